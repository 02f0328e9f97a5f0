/*
 * Choice list of ChoiceElement entries, run in a mode picked by choiceType. Type 1 is single
 * selection, tracked by selectedIndex. Type 2 is multiple selection, where each entry carries the
 * mark and unmark commands. Type 4 is a drop-down that shows only the current choice through
 * innerList until it is expanded. Type 3 is accepted only when nested and acts as a popup that
 * forwards a select command to the owner. Key presses, pointer events and commands all lead into
 * setSelected, setItemSelected, expand and collapse, which swap the owner's commands and save and
 * restore the parent's scroll position.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceGroup extends ItemContainer implements ItemCommandHandler
	{
	/**
	 * -1 means nothing is selected; multiple mode never sets it, and getSelectedIndex reports -1
	 * there anyway.
	 */
	private int selectedIndex = -1;
	private boolean multiple;
	protected int choiceType;
	private boolean popup;
	private Command selectCommand;
	/**
	 * Static, so it is shared by every instance and drawn once, with the colors of whichever
	 * instance first calls createCheckImage.
	 */
	private static Image checkImage;
	private boolean dropDown;
	private int foregroundColor;
	private int backgroundColor;
	/**
	 * Created only in drop-down mode; while collapsed it shows the selected entry's image and text
	 * in place of the list.
	 */
	private IconItem innerList;
	private boolean collapsed;
	/**
	 * Parent scroll position saved by expand and restored by collapse.
	 */
	private int savedScroll;
	/**
	 * Origin captured by layoutContent while expanded; moveContent and isInside use the difference
	 * from the current origin.
	 */
	private int savedX;
	private int savedY;
	private int expandedY;
	private ItemCommandHandler listener;
	private boolean commandsSet;
	/**
	 * Set by a pointer press over an entry and consumed by the following release.
	 */
	private boolean pendingPress;
	/**
	 * Shared by every group; handleCommand compares commands by identity, so these exact instances
	 * must be used.
	 */
	public static final Command markCommand;
	public static final Command unmarkCommand;
	static
		{
		markCommand = new Command("Отметить", Command.ITEM, 9);
		unmarkCommand = new Command("Снять", Command.ITEM, 10);
		}
	
	{
		// Used only to draw the check image; 16777215 is 0xFFFFFF, white in the RGB form
		// Graphics.setColor takes, and 0 is black.
		foregroundColor = 0;
		backgroundColor = 16777215;
	}

	public ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements)
		{
		// Passes isNesting as false, so choiceType 3 throws from this constructor.
		this(label, choiceType, stringElements, imageElements, null, false);
		}

	public ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements, Style style, boolean isNesting)
		{
		this(label, choiceType, createItems(stringElements, imageElements, choiceType, style), style, isNesting);
		}

	public ChoiceGroup(String label, int choiceType, ChoiceElement[] items, Style style, boolean isNesting)
		{
		super(label, false, style, -1);
		// Type 1 sets no flag. Types 2 and 4 set their mode, and type 3 is allowed only with
		// isNesting. Any other value, including 3 when not nesting, throws
		// IllegalArgumentException.
		if(choiceType != 1)
			if(choiceType == 2)
				multiple = true;
			else if(choiceType == 4)
				{
				dropDown = true;
				collapsed = true;
				innerList = new IconItem(null, null, style);
				innerList.setLayout(8);
				innerList.setOrientation(2);
				innerList.parent = this;
				}
			else if(choiceType == 3 && isNesting)
				{
				popup = true;
				needsLayout = true;
				}
			else
				throw new IllegalArgumentException();
		this.choiceType = choiceType;
		// Each entry goes through append, so selection state and per-entry commands are set up as
		// if added one by one.
		if(items != null)
			for(int i = 0; i < items.length; i++)
				append(items[i]);

		}

	protected static ChoiceElement[] createItems(String[] stringElements, Image[] imageElements, int choiceType, Style style)
		{
		// A given image array must match the strings one to one; with a null array every element
		// gets a null image.
		if(imageElements != null && imageElements.length != stringElements.length)
			throw new IllegalArgumentException();
		ChoiceElement items[] = new ChoiceElement[stringElements.length];
		for(int i = 0; i < stringElements.length; i++)
			{
			Image image = null;
			if(imageElements != null)
				image = imageElements[i];
			items[i] = new ChoiceElement(stringElements[i], image, choiceType, style);
			}

		return items;
		}

	protected Image createCheckImage()
		{
		if(checkImage == null)
			{
			checkImage = Image.createImage(9, 12);
			Graphics g = checkImage.getGraphics();
			g.setColor(backgroundColor);
			g.fillRect(0, 0, 10, 13);
			g.setColor(foregroundColor);
			g.drawLine(0, 0, 9, 0);
			g.drawLine(3, 3, 3, 9);
			g.drawLine(4, 3, 4, 10);
			g.drawLine(5, 3, 5, 9);
			g.drawLine(2, 8, 6, 8);
			g.drawLine(1, 7, 7, 7);
			}
		return checkImage;
		}

	public ChoiceElement getItem(int index)
		{
		return (ChoiceElement)items.get(index);
		}

	public int append(ChoiceElement item)
		{
		return append(item, null);
		}

	public int append(ChoiceElement item, Style style)
		{
		addItem(item);
		if(style != null)
			item.setBaseStyle(style);
		// New entries always go at the end, so their index is size minus one.
		int index = items.size() - 1;
		// In single mode a preselected entry takes over and the earlier one is cleared. For
		// example, appending entries flagged true, false, true leaves only index 2 selected.
		if(choiceType == 1 && item.selected)
			{
			if(selectedIndex != -1)
				((ChoiceElement)itemAt(selectedIndex)).setSelected(false);
			selectedIndex = index;
			}
		// Reapplying the flag gives the entry the primary and secondary commands that match its
		// state.
		if(multiple)
			{
			setItemSelected(item, item.selected);
			item.setOwner(this);
			}
		// Only the first append into an empty drop-down fills the collapsed display and sets
		// selectedIndex to 0; later appends find it no longer -1.
		if(dropDown && collapsed && selectedIndex == -1)
			{
			innerList.setImage(item.image);
			innerList.setText(item.getText());
			selectedIndex = 0;
			}
		return index;
		}

	public int getSelectedIndex()
		{
		// Popup mode reports the focused entry rather than the stored selection while something
		// has focus.
		if(multiple || items.size() == 0)
			return -1;
		if(popup && focusedIndex != -1)
			return focusedIndex;
		else
			return selectedIndex;
		}

	public void setSelected(int index, boolean selected)
		{
		if(multiple)
			{
			// Multiple mode changes only this entry and leaves the others as they are.
			setItemSelected(getItem(index), selected);
			} else
			{
			// Outside multiple mode deselecting is ignored; selecting clears the previous entry
			// first, and index -1 clears it without choosing a new one.
			if(!selected)
				return;
			if(selectedIndex != -1)
				((ChoiceElement)items.get(selectedIndex)).setSelected(false);
			if(index != -1)
				{
				selectedIndex = index;
				ChoiceElement element = (ChoiceElement)items.get(index);
				element.setSelected(true);
				// A pending rebuild is laid out at once when dirty; otherwise it is deferred
				// through needsLayout and pendingIndex.
				if(needsRebuild)
					if(dirty)
						layoutItem(index, element, 0);
					else
						{
						needsLayout = true;
						pendingIndex = index;
						}
				// Keeps the collapsed display showing the newly selected entry.
				if(dropDown)
					{
					innerList.setImage(element.getImage());
					innerList.setText(element.getText());
					}
				}
			}
		if(dirty)
			{
			dirty = false;
			repaint();
			}
		}

	protected void onFocusLost()
		{
		// Losing focus closes an open drop-down.
		if(dropDown && !collapsed)
			collapse();
		}

	protected void paintContent(int x0, int y0, int width, int height, Graphics g)
		{
		// A nested screen paints through the base class even in drop-down mode.
		if(nestedScreen != null)
			{
			super.paintContent(x0, y0, width, height, g);
			return;
			}
		if(dropDown && collapsed)
			innerList.paint(x0, y0, width, height, g);
		else
			super.paintContent(x0, y0, width, height, g);
		}

	protected void moveContent(int offsetX, int offsetY, int containerHeight)
		{
		super.moveContent(offsetX, offsetY, containerHeight);
		if(nestedScreen != null)
			return;
		// While collapsed, offsets shift by how far the origin has moved since the expanded layout
		// saved it.
		if(dropDown && collapsed)
			{
			this.offsetX += savedX - originX;
			this.offsetY += savedY - originY;
			}
		}

	protected void layoutContent(int offsetX, int offsetY, int containerHeight)
		{
		super.layoutContent(offsetX, offsetY, containerHeight);
		if(nestedScreen != null)
			return;
		if(dropDown)
			{
			// Falls back to the check image when innerList has none.
			if(innerList.image == null)
				innerList.setImage(createCheckImage());
			if(collapsed)
				{
				if(innerList.getImage() == null && items.size() > 0)
					{
					ChoiceElement first = (ChoiceElement)items.get(0);
					innerList.setImage(first.getImage());
					}
				// Adds the top gap, header, side and middle gaps, footer and bottom gap, in that
				// order, so innerList sits below them.
				offsetY = offsetY + gapTop;
				offsetY += getHeaderHeight();
				offsetY += gapSide + gapMid;
				offsetY += getFooterHeight();
				offsetY += gapBottom;
				innerList.moveContent(offsetX, offsetY, containerHeight);
				altY = -9999;
				} else
				{
				savedX = originX;
				savedY = originY;
				}
			// expandedY is where expanded content starts: origin plus label space and padding,
			// plus margin and gap when the label is not inline. expand moves offsetY here, so a
			// layout must have run first.
			expandedY = originY + labelSpace + paddingBottom;
			if(!inlineLabel && style != null)
				expandedY += style.margin + gapAfter;
			// The origin follows innerList; x only ever moves right, y always follows.
			if(innerList.x > originX)
				originX = innerList.x;
			originY = innerList.y;
			}
		}

	protected String getTypeName()
		{
		return "choicegroup";
		}

	private void collapse()
		{
		if(collapsed)
			return;
		// Clears the commands expand gave the owner, then detaches this group from an
		// ItemContainer parent and restores the scroll position saved at expand.
		AbstractScreenItem manager = getOwner();
		manager.clearCommands();
		collapsed = true;
		altY = -9999;
		if(parent instanceof ItemContainer)
			{
			ItemContainer container = (ItemContainer)parent;
			container.removeItem(this);
			container.setScrollPosition(savedScroll, false);
			}
		dirty = false;
		}

	private void expand()
		{
		if(!collapsed)
			return;
		AbstractScreenItem manager = getOwner();
		// While expanded, the owner offers only cancel and close: handleCommand turns cancel into
		// "take the focused entry and close" and close into a plain close.
		Command cmds[] = {
			Display.cancelCommand, Display.closeCommand
			};
		manager.setCommands(cmds);
		// Saved before scrollToIndex moves the parent.
		if(parent instanceof ItemContainer)
			savedScroll = ((ItemContainer)parent).getScrollPosition();
		collapsed = false;
		scrollToIndex(selectedIndex);
		// The alt fields record the selected entry's bounds.
		if(selectedIndex != -1)
			{
			Item item = (Item)items.get(selectedIndex);
			altX = item.x;
			altHeight = item.totalHeight;
			altY = item.y;
			altWidth = item.totalWidth;
			}
		dirty = false;
		offsetY = expandedY;
		}

	protected boolean handleKeyPressed(int keyCode, int action)
		{
		// An empty group leaves all keys to the base class.
		if(items.size() == 0)
			return super.handleKeyPressed(keyCode, action);
		AbstractScreenItem manager = getOwner();
		boolean menuKey = manager.isMenuKey(keyCode, action);
		boolean handled = false;
		// A collapsed drop-down skips base navigation, so focus cannot move among hidden entries.
		if(!dropDown || !collapsed)
			handled = super.handleKeyPressed(keyCode, action);
		if(!handled)
			{
			ChoiceElement item = (ChoiceElement)focusedEntry;
			// The menu key on a collapsed drop-down only activates the group.
			if(dropDown && collapsed && menuKey)
				{
				activate();
				return true;
				}
			if(menuKey && item != null)
				{
				item.activate();
				return true;
				}
			// number keys 1..9 pick an entry directly
			if(keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9)
				{
				// KEY_NUM1 through KEY_NUM9 are consecutive codes, so this gives 0 to 8; for
				// example key 3 picks index 2.
				int index = keyCode - Canvas.KEY_NUM1;
				if(index < items.size())
					{
					Item obj = getItem(index);
					// Ignored on a collapsed drop-down and for entries whose appearanceMode is 0.
					if((!dropDown || !collapsed) && obj.appearanceMode != 0)
						{
						setSelected(index, true);
						if(dropDown)
							collapse();
						// Popup mode forwards the custom select command, or the shared one, to the
						// owner; other modes refresh the command area.
						if(popup)
							{
							manager = getOwner();
							if(manager != null)
								{
								Command c = selectCommand != null ? selectCommand : SelectList.selectCommand;
								manager.handleCommand(c);
								}
							} else
							{
							updateCommandArea();
							}
						activate();
						return true;
						}
					}
				}
			}
		return handled;
		}

	protected boolean handleDrag(int x, int y)
		{
		// A collapsed drop-down refuses drags.
		if(dropDown && collapsed)
			return false;
		else
			return super.handleDrag(x, y);
		}

	protected void setItemSelected(ChoiceElement item, boolean selected)
		{
		item.setSelected(selected);
		// Selected entries get mark as primary and unmark as secondary; unselected entries get the
		// reverse.
		if(multiple)
			if(selected)
				{
				item.setPrimaryCommand(markCommand);
				item.setSecondaryCommand(unmarkCommand);
				} else
				{
				item.setPrimaryCommand(unmarkCommand);
				item.setSecondaryCommand(markCommand);
				}
		}

	protected boolean handleSelect(int keyCode, int action)
		{
		// Captured before any call below changes collapsed, so the toggle at the end acts on the
		// state on entry.
		boolean savedState = collapsed;
		AbstractScreenItem manager = getOwner();
		if(manager.isMenuKey(keyCode, action))
			{
			ChoiceElement item = (ChoiceElement)focusedEntry;
			// Entries react only when the group is not a collapsed drop-down.
			if(item != null && (!dropDown || !savedState))
				{
				if(multiple)
					setItemSelected(item, !item.selected);
				else
					setSelected(focusedIndex, true);
				if(choiceType != 3)
					updateCommandArea();
				// Entries with a command fire it; in popup mode the select command is also
				// forwarded to the owner.
				if(item.hasCommand)
					{
					item.fire();
					if(popup)
						{
						manager = getOwner();
						if(manager != null)
							{
							Command cmd = selectCommand != null ? selectCommand : SelectList.selectCommand;
							manager.handleCommand(cmd);
							}
						}
					}
				}
			// In drop-down mode select toggles: a collapsed list dismisses commands and expands,
			// an open one collapses.
			if(dropDown)
				if(savedState)
					{
					dismissCommands();
					expand();
					} else
					{
					collapse();
					}
			return true;
			} else
			{
			return super.handleSelect(keyCode, action);
			}
		}

	protected boolean handlePointerPressed(int touchX, int touchY)
		{
		// Focus before base handling, used to tell whether the press moved it.
		int focused = focusedIndex;
		boolean handled = super.handlePointerPressed(touchX, touchY);
		// Converts to content coordinates by removing the header height, contentTop and
		// contentLeft.
		int y = touchY - (headerHeight + contentTop);
		int x = touchX - contentLeft;
		// A press on an entry counts as key code 0 with action 8 only if focus did not move, there
		// is no nested screen, or the nested screen is full height; pendingPress then lets the
		// release pick the entry.
		if((handled || hitsEntry(x, y, focusedEntry)) && (focused == focusedIndex || nestedScreen == null || nestedScreen.fullHeight))
			{
			pendingPress = true;
			handled |= handleKeyPressed(0, 8);
			}
		return handled;
		}

	protected boolean handlePointerReleased(int touchX, int touchY)
		{
		boolean savedState = collapsed;
		boolean isTap = false;
		// A collapsed drop-down expands on a release inside it and ignores releases elsewhere.
		if(dropDown && savedState)
			{
			if(isInside(touchX, touchY))
				{
				expand();
				return true;
				} else
				{
				return false;
				}
			}
		// A tap is under 15 pixels of vertical travel: pressed at 100, a release at 112 is a tap
		// and one at 120 is not.
		isTap = Math.abs(pressY - touchY) < 15;
		if(pendingPress)
			{
			pendingPress = false;
			// Tries the alternate-key area first, then the nested screen with coordinates shifted
			// as on press, then select if it was a tap.
			boolean handled = isAlternateKey(touchX, touchY);
			if(!handled)
				{
				if(nestedScreen != null)
					handled = nestedScreen.onPointerReleased(touchX - contentLeft, (touchY - contentTop) - headerHeight);
				if(!handled && isTap)
					handled = handleSelect(0, 8);
				}
			if(handled)
				return true;
			}
		boolean handled = super.handlePointerReleased(touchX, touchY);
		// A tap on an open drop-down that nothing else handled closes it.
		if(!handled && dropDown && !savedState && isTap)
			{
			collapse();
			handled = true;
			}
		return handled;
		}

	public boolean isInside(int x, int y)
		{
		// While expanded, the hit area grows by how far the origin moved from the saved values.
		if(dropDown && !collapsed)
			return y >= 0 && y <= totalHeight + (savedY - originY) && x >= 0 && x <= totalWidth + (savedX - originX);
		else
			return super.isInside(x, y);
		}

	public void setSelectCommand(Command command)
		{
		// Multiple mode removes markCommand; other modes remove the shared select command and any
		// earlier custom one. The new command then becomes the default.
		if(choiceType == 2)
			removeCommand(markCommand);
		else
			{
			removeCommand(SelectList.selectCommand);
			if(selectCommand != null)
				removeCommand(selectCommand);
			}
		addCommand(command);
		selectCommand = command;
		defaultCommand = command;
		setOwner(this);
		}

	public void setStyle(Style style)
		{
		if(dropDown)
			{
			// A collapsed drop-down only restyles innerList's font; an open one is collapsed
			// first. Either way the owner is notified and needsRebuild is cleared.
			if(collapsed)
				innerList.setFont(style);
			else
				collapse();
			setBaseStyle(style);
			AbstractScreenItem manager = getOwner();
			if(manager != null)
				manager.onChildRemoved(this);
			needsRebuild = false;
			} else
			{
			super.setStyle(style);
			}
		}

	protected Style swapStyle(Style style, int inherit)
		{
		if(dropDown && collapsed)
			{
			// focusStyle is preferred when set; the old base style is returned so the caller can
			// restore it.
			if(focusStyle != null)
				style = focusStyle;
			Style oldStyle = baseStyle;
			innerList.setFont(style);
			setBaseStyle(style);
			invalidateSize();
			needsRebuild = true;
			return oldStyle;
			} else
			{
			return super.swapStyle(style, inherit);
			}
		}

	public void applyStyle(Style style, boolean inherit)
		{
		super.applyStyle(style, inherit);
		if(dropDown && innerList != null)
			innerList.setFont(style);
		if(dropDown && innerList.image == null && !commandsSet && choiceType == 1 && nestedScreen == null)
			{
			if(selectCommand != null)
				setSelectCommand(selectCommand);
			else
				setSelectCommand(SelectList.selectCommand);
			commandsSet = true;
			}
		// Single-selection groups outside a nested screen get the shared select command each time
		// a style is applied, which replaces any custom one.
		if(choiceType != 2 && choiceType == 1 && nestedScreen == null)
			setSelectCommand(SelectList.selectCommand);
		setOwner(this);
		updateStyle(style, true);
		}

	public void updateStyle(Style style, boolean force)
		{
		super.updateStyle(style, force);
		// innerList gets the style flag only when not forced.
		if(!force && dropDown && innerList != null)
			innerList.setStyleFlag(style, force);
		}

	public void handleCommand(Command command, Item source)
		{
		// Only commands from this group or one of its entries are handled; any other source is
		// ignored.
		if(source == this || items.contains(source))
			handleCommand(command);
		}

	protected boolean handleCommand(Command cmd)
		{
		// In an open drop-down, cancel commits the focused entry and closes, and close only
		// closes.
		if(dropDown && !collapsed)
			if(cmd == Display.cancelCommand)
				{
				ChoiceElement item = (ChoiceElement)focusedEntry;
				if(item != null)
					{
					setSelected(focusedIndex, true);
					updateCommandArea();
					}
				collapse();
				return true;
				} else
			if(cmd == Display.closeCommand)
				{
				collapse();
				return true;
				}
		// Select, mark or the custom command commit the focused entry and toggle a drop-down.
		// Popup mode then returns false, reporting the command as unhandled.
		if(cmd == SelectList.selectCommand || cmd == markCommand || cmd == selectCommand)
			{
			if(focusedIndex != -1)
				{
				setSelected(focusedIndex, true);
				if(choiceType != 3 && (!dropDown || !collapsed))
					updateCommandArea();
				if(dropDown)
					{
					if(collapsed)
						expand();
					else
						collapse();
					repaint();
					}
				if(popup)
					return false;
				else
					return true;
				}
			// With no focused entry, a collapsed drop-down just opens.
			if(dropDown && collapsed)
				{
				expand();
				return true;
				}
			} else
		if(cmd == unmarkCommand)
			{
			if(focusedIndex != -1)
				{
				setSelected(focusedIndex, false);
				if(choiceType != 3 && (!dropDown || !collapsed))
					updateCommandArea();
				return true;
				}
			} else
		if(listener != null && listener != this)
			{
			listener.handleCommand(cmd, this);
			return true;
			}
		return super.handleCommand(cmd);
		}

	public void setListener(ItemCommandHandler listener)
		{
		this.listener = listener;
		}
	}
