package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything a screen lays out: its place and size, the screen that holds it, focus,
 * its own commands and the key and pointer hooks that the items override.
 */
public class Item {
    // x and y are relative to the container; the paint methods get absolute coordinates.
    public int x;
    public int y;
    public int itemWidth;
    public int itemHeight;
    public int totalWidth;
    public int totalHeight;
    protected int layoutWidth;
    protected int layoutHeight;
    protected int offsetX;
    protected int offsetY;
    protected int padding;

    // The screen that holds the item, and the item this one is drawn for (a pop-up's closed view).
    AbstractScreenItem owner;
    Item parent;
    // Who handles the item's own commands.
    protected ItemCommandHandler commandOwner;
    protected final CommandList commands = new CommandList();
    protected Command defaultCommand;

    protected Style style;
    protected Style baseStyle;
    protected Style focusStyle;
    protected Style itemStyle;
    // Horizontal alignment bits (3 centre, 2 right) and the style's layout flags.
    public int anchor;
    protected int alignment;
    boolean centerAlign;
    boolean rightAlign;
    public int appearanceMode;
    int focusFlags;
    boolean focused;

    // dirty: the layout is stale; attached: the item belongs to a screen.
    boolean dirty;
    protected boolean sizeValid;
    protected boolean repaintPending;
    protected boolean attached;
    private int measuredWidth;

    /**
     * Lays the item out for the width given, when its layout is stale or the width changed, and
     * returns its height.
     */
    public int measure(int width, int availableWidth, int height) {
        if (!sizeValid || width != measuredWidth) {
            updateLayout(width - (padding << 1), availableWidth - (padding << 1), height);
            measuredWidth = width;
            sizeValid = true;
            dirty = false;
        }
        centerAlign = (anchor & 3) == 3;
        rightAlign = !centerAlign && (anchor & 2) == 2;
        itemWidth = layoutWidth + (padding << 1);
        itemHeight = layoutHeight + (padding << 1);
        totalWidth = itemWidth;
        totalHeight = itemHeight;
        return itemHeight;
    }

    protected void updateLayout(int width, int availableWidth, int height) {
        layoutWidth = 0;
        layoutHeight = 0;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
    }

    public void show() {
    }

    public void hide() {
    }

    public AbstractScreenItem getOwner() {
        return owner;
    }

    public void setOwner(ItemCommandHandler handler) {
        commandOwner = handler;
    }

    public void addCommand(Command cmd) {
        if (!commands.contains(cmd)) {
            commands.add(cmd);
            commandsChanged();
        }
    }

    public void removeCommand(Command cmd) {
        if (commands.contains(cmd)) {
            commands.remove(cmd);
            commandsChanged();
        }
    }

    /**
     * The focused item's commands stand on the screen's command bar, so a change goes there too.
     */
    private void commandsChanged() {
        if (owner != null && owner.focusedItem == this) {
            owner.setChildren(commands, this);
        }
    }

    /**
     * The item's own commands go to its command owner; any other is offered to handleCommand.
     */
    public boolean processCommand(Command cmd) {
        if (commandOwner != null && commands.contains(cmd)) {
            commandOwner.handleCommand(cmd, this);
            return true;
        }
        return handleCommand(cmd);
    }

    protected boolean handleCommand(Command cmd) {
        return false;
    }

    protected boolean handleKeyPressed(int keyCode, int action) {
        return acceptKey(keyCode, action) || handleClear(keyCode, action);
    }

    protected boolean handleKeyRepeated(int keyCode, int action) {
        return false;
    }

    protected boolean handleKeyReleased(int keyCode, int action) {
        return false;
    }

    protected boolean acceptKey(int keyCode, int action) {
        return false;
    }

    protected boolean handleSelect(int keyCode, int action) {
        return false;
    }

    protected boolean handleClear(int keyCode, int action) {
        return false;
    }

    public boolean pointerPressed(int x, int y) {
        return handlePointerPressed(x, y);
    }

    public boolean pointerReleased(int x, int y) {
        return handlePointerReleased(x, y);
    }

    public boolean pointerDragged(int x, int y) {
        return handleDrag(x, y);
    }

    protected boolean handlePointerPressed(int x, int y) {
        return isInside(x, y);
    }

    /**
     * A tap works as the select key: key code 0 with the fire action.
     */
    protected boolean handlePointerReleased(int x, int y) {
        return isInside(x, y) && (handleSelect(0, 8) || handleKeyPressed(0, 8));
    }

    protected boolean handleDrag(int x, int y) {
        return false;
    }

    public boolean isInside(int x, int y) {
        return x >= 0 && y >= 0 && x < totalWidth && y < totalHeight;
    }

    public boolean isAlternateKey(int keyCode, int action) {
        return owner != null && owner.isAlternateKey(keyCode, action);
    }

    public void updateAnimation(long time, Painter painter) {
    }

    /**
     * Places the item's content at the offsets given. An item drawn for its parent (a pop-up's
     * closed view) is laid out in the parent's width and becomes the parent's content.
     */
    protected void moveContent(int offsetX, int offsetY, int containerHeight) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (parent instanceof ItemContainer) {
            ItemContainer container = (ItemContainer) parent;
            container.contentHeight = measure(container.layoutWidth, container.layoutWidth, containerHeight);
        }
    }

    protected void activate() {
        repaint();
    }

    protected void onFocusLost() {
    }

    /**
     * Takes the item's commands off the screen's command bar.
     */
    protected void dismissCommands() {
        if (owner != null) {
            owner.onChildRemoved(this);
        }
    }

    /**
     * Tells the screen's ItemListener that the user changed this item.
     */
    protected void updateCommandArea() {
        if (owner != null) {
            owner.notifyItemChanged(this);
        }
    }

    public void setOrientation(int anchor) {
        this.anchor = anchor;
        invalidateSize();
    }

    public void setStyle(Style style) {
        baseStyle = style;
        applyStyle(style, false);
    }

    public void setBaseStyle(Style style) {
        baseStyle = style;
        this.style = style;
    }

    public void applyStyle(Style style, boolean inherit) {
        this.style = style;
        anchor = style.flags & 3;
        updateStyle(style, true);
    }

    public void updateStyle(Style style, boolean force) {
        alignment = style.flags;
        if (force) {
            invalidateSize();
        }
    }

    /**
     * Puts on the style for the item's new focus state and returns the one it had.
     */
    protected Style swapStyle(Style style, int inherit) {
        Style old = this.style;
        if (style != null && style != old) {
            applyStyle(style, inherit != 0);
        }
        return old;
    }

    protected void invalidateSize() {
        sizeValid = false;
        dirty = true;
        repaint();
    }

    protected void refreshItem() {
        onRefresh();
        repaint();
    }

    protected void onRefresh() {
    }

    public void repaint() {
        repaintPending = true;
        if (owner != null) {
            owner.refresh();
        }
    }
}
