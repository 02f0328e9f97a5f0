/*
 * Lays out a screen with a title label, an optional scrolling item container, a ticker and a
 * footer above a command bar, paints them, and routes key and pointer input to the command bar and
 * the container. layout measures the command bar and fixes bodyY, the bar's top edge.
 * layoutContent then places each item inside the padded, bordered area and hands the leftover
 * inner rectangle to layoutScrollBar. paint, updateAnimation, onKeyPressed and onKeyRepeated run
 * under one shared lock, so drawing and animation do not interleave with those handlers. While an
 * input handler runs, handlingInput is set and refresh only records repaintRequested, which the
 * handler turns into a repaint at its end. Layout runs on first show or paint, after a size
 * change, and again from paint once dispatchCommand has requested it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractScreenItem extends BaseScreen implements Focusable {

    /**
     * Title item. setLabel creates it as a TextItem, and getTitle returns text only while it is
     * one.
     */
    protected Item label;

    private boolean labelInline;

    /**
     * Second item placed directly under the label. After the command bar, it gets the next chance
     * at pointer presses and drags.
     */
    private Item secondary;
    protected int secondaryHeight;
    protected int labelHeight;

    protected Background background;

    protected int contentX;
    protected int contentY;
    protected int contentWidth;
    protected int contentHeight;

    protected Border border;
    protected Style style;

    /**
     * bodyY is the y of the command bar's top edge and the height passed to layoutContent.
     * bodyHeight keeps the value setFullScreen restores.
     */
    protected int bodyY;
    protected int bodyHeight;
    protected int width;

    private Ticker ticker;

    protected String styleName;

    private CommandDispatcher commandDispatcher;

    /**
     * Container for the scrolling body. It is created only when the constructor's scrollable
     * argument is true, and the code that uses it checks it for null.
     */
    protected ItemContainer scroller;

    private boolean horizontalCenter;
    private boolean horizontalRight;
    private boolean verticalCenter;
    private boolean verticalBottom;

    private boolean stretchToFit;
    /**
     * Set from style flag 0x1000 by setStyle. This is separate from the constructor argument that
     * decides whether a scroller exists.
     */
    private boolean scrollable;

    /**
     * Set at the end of layout. Until then, onShow and paint run layout and updateAnimation does
     * nothing.
     */
    boolean initialized;

    /**
     * fullHeight is the whole screen height. commandHeight is the last height the command bar
     * reported.
     */
    protected int fullHeight;
    protected int commandHeight;

    /**
     * The type-4 command with the lowest priority value. onKeyRepeated runs it when action 8 goes
     * unhandled.
     */
    private Command defaultCommand;

    private final CommandBar commandBar;

    Item focusedItem;

    /**
     * paintScrollBar and paintArrows set these three flags. layout and placeArrows fix the
     * geometry that onPointerPressed hit-tests.
     */
    private boolean showArrows;
    private boolean arrowUp;
    private boolean arrowDown;

    private int arrowColor;
    private int arrowX;
    private int arrowY;
    private int arrowSize;
    private int arrowSpan;

    /**
     * False in full-screen mode, which also stops paintLabels from drawing the title label.
     */
    private boolean paintBackground = true;

    private Item footer;
    protected int footerHeight;

    /**
     * Rectangle left for the scroller after label, secondary and ticker. layoutContent writes it,
     * and layoutScrollBar and paintScrollBar read it.
     */
    protected int innerX;
    protected int innerY;
    protected int innerWidth;
    protected int innerHeight;

    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;

    protected RepaintQueue repaintQueue;
    private boolean repaintPending;
    protected ItemListener itemListener;

    /**
     * Shared monitor for paint, updateAnimation, onKeyPressed and onKeyRepeated. It is assigned
     * last in the constructor.
     */
    private final Object lock;

    /**
     * Commands that setChildren added for the focused child, kept so that onChildRemoved can take
     * exactly those off the command bar again.
     */
    private CommandList pendingCommands;

    protected long lastInputTime;
    /**
     * True while an input handler runs. refresh and invalidate read it to hold back repaints until
     * the handler ends.
     */
    protected boolean handlingInput;
    protected boolean repaintRequested;
    protected boolean layoutRequested;

    private CommandHandler fallbackHandler;
    private boolean suspended;

    /**
     * repeatKeyCode and keyHoldStart mark a command-bar key press being timed. updateAnimation
     * fires onKeyRepeated once the hold passes 400 ms, and keyHoldStart set to zero marks that it
     * has fired.
     */
    protected int repeatKeyCode;
    protected long keyHoldStart;
    protected long frameTime = -1;
    protected boolean keyRepeatEnabled = false;
    /**
     * One bit per game action. onKeyPressed sets the bit in pressedKeys and clears it in
     * releasedKeys, and onKeyRepeated sets it in releasedKeys.
     */
    private int pressedKeys;
    private int releasedKeys;

    /**
     * The scroller exists only when scrollable is true. It takes this screen as owner and fills
     * the space it is given.
     */
    public AbstractScreenItem(String title, Style style, boolean scrollable) {
        if (scrollable) {
            this.scroller = new ItemContainer(true);
            this.scroller.owner = this;
            this.scroller.fillSpace = true;
        }

        this.style = style;
        this.commandDispatcher = new CommandDispatcher(this);
        this.commandBar = new CommandBar(this, Display.commandStyle);

        // setTitle runs while initialized is still false, so it only creates the label, without
        // measuring or laying out.
        setTitle(title);

        // lock is assigned last, so sizeChanged can tell from a null lock that construction has
        // not finished.
        this.lock = new Object();
    }

    protected void layout(int width, int height) {

        // A zero dimension skips layout entirely and leaves initialized false, so the next onShow
        // or paint tries again.
        if (height == 0 || width == 0) {
            return;
        }
        // bodyY and bodyHeight both start at the full height, so addHeight below works out to 0 on
        // this path.
        this.fullHeight = height;
        this.bodyY = height;
        this.bodyHeight = height;
        this.width = width;

        // A given style is applied again, so background, border and alignment flags follow it
        // before anything is measured.
        if (style != null) {
            setStyle(style);
        }

        // Without a style, the style name comes from getTypeName() and the style from
        // Display.getStyle(this).
        if (style == null) {
            this.styleName = getTypeName();
            setStyle(Display.getStyle(this));
        } else {
            this.styleName = style.name;
        }

        // Left and right padding scale with the screen width, and top and bottom with bodyY, which
        // is still the full height here.
        if (style != null) {
            leftPadding = style.getLeftPadding(width);
            rightPadding = style.getRightPadding(width);
            topPadding = style.getTopPadding(bodyY);
            bottomPadding = style.getBottomPadding(bodyY);
        }

        int commandWidth = width;
        commandHeight = commandBar.calcHeight(commandWidth, fullHeight);

        // The arrow box's side is the command bar's top inset plus spacing plus bottom inset,
        // centred horizontally. For width 240 and a side of 8, arrowX is 120 - 4 = 116.
        int arrowL = commandBar.topInset + commandBar.spacing + commandBar.bottomInset;
        arrowSpan = arrowL;
        arrowSize = arrowL;
        arrowX = (width >> 1) - (arrowL >> 1);
        // Two arrows plus a one-pixel gap need 2 * arrowSize + 1 pixels. d is the slack left in
        // the command bar, halved to centre them: with commandHeight 30 and arrowSize 8, d is 13
        // and arrowY sits 6 below the bar's top.
        int d = (commandHeight >= ((arrowSize << 1) + 1)) ? (commandHeight - ((arrowSize << 1) + 1)) : 0;
        arrowY = (height - commandHeight) + (d >> 1);
        // With height 320 and commandHeight 30, bodyHeight and bodyY both become 290, the bar's
        // top.
        int addHeight = bodyHeight - bodyY;
        bodyHeight = height - commandHeight;
        bodyY = bodyHeight - addHeight;
        if (scroller != null) {
            scroller.owner = this;
        }

        int fullBodyWidth = width - (leftPadding + rightPadding);
        if (border != null) {
            fullBodyWidth -= (border.left + border.right);
        }

        // The label is measured against the width inside padding and border, so labelHeight is
        // known before layoutContent runs.
        if (label != null) {
            labelHeight = label.measure(fullBodyWidth, fullBodyWidth, bodyY);
        }
        this.commandBar.y = bodyY;

        // Content is laid out across the full width and the whole area above the command bar.
        layoutContent(0, 0, width, bodyY);

        // The bar is measured again after content layout. If its height differs, commandHeight,
        // bodyY, the arrows and the content are redone once with the new value.
        int newCmdHeight = commandBar.calcHeight(commandWidth, fullHeight);
        if (newCmdHeight != commandHeight) {
            commandHeight = newCmdHeight;
            bodyY = height - newCmdHeight;
            this.commandBar.y = bodyY;
            placeArrows();
            layoutContent(0, 0, width, bodyY);
        }

        this.initialized = true;
    }

    /**
     * Sets a flag that paint handles by running layoutContent again before drawing.
     * dispatchCommand calls this after every command.
     */
    protected void requestLayout() {
        layoutRequested = true;
    }

    /**
     * During input handling the repaint is only recorded. The handler repaints once at its end if
     * repaintRequested is set.
     */
    public void refresh() {
        if (handlingInput) {
            repaintRequested = true;
            return;
        }

        super.repaint();
    }

    /**
     * Region repaints asked for during input handling are dropped, not recorded as refresh records
     * them.
     */
    public void invalidate(int x, int y, int width, int height) {
        if(handlingInput) {
            return;
        }
        MainCanvas.getInstance().repaintRegion(x, y, width, height);
    }

    /**
     * A width or height below 1 does nothing and leaves earlier positions in place.
     */
    protected void layoutContent(int contentX, int contentY, int width, int height) {
        if (width < 1 || height < 1) {
            return;
        }

        int borderLeft = 0;
        int borderTop = 0;
        int borderRight = 0;
        int borderBottom = 0;
        // Border insets shift the origin and shrink the area on both axes before padding is taken
        // off.
        if (border != null) {
            borderLeft = border.left;
            contentX += borderLeft;
            width -= (borderLeft + border.right);

            borderTop = border.top;
            contentY += borderTop;
            height -= (borderTop + border.bottom);
        }

        // colX and colY give the padded top-left corner. display is the width items are measured
        // with, and prevWidth keeps the padded width for alignment. For width 240, no border and
        // paddings of 4, colX is 4 and display is 232.
        int colX = contentX + leftPadding;
        int display = width - (leftPadding + rightPadding);
        int colY = contentY + topPadding;
        int curHeight = height - (topPadding + bottomPadding);

        int bodyH = 0;

        int scrollerH = 0;
        int prevWidth = display;

        // The scroller is measured first. With stretchToFit, the measure width for the items below
        // becomes the value scroller.measure returned, while alignment still uses prevWidth.
        if (scroller != null) {

            bodyH = scroller.measure(display, display, curHeight);
            scrollerH = scroller.itemHeight;
            if (stretchToFit) {
                display = bodyH;
            }
        }

        // labelOnTop is always true here, so the label's height always counts toward labelBottom.
        boolean labelOnTop = true;
        if (label != null) {
            labelHeight = label.measure(display, display, curHeight);
            this.label.x = colX;
            this.label.y = colY;
            int labelW = label.itemWidth;
            // A label narrower than the column is aligned by its own flags when stretchToFit is
            // off, and by the screen's horizontal flags when it is on. For prevWidth 232 and
            // labelW 100, centring moves it 66 to the right.
            if (labelW < prevWidth) {
                if ((label.rightAlign && !stretchToFit) || stretchToFit && horizontalRight) {
                    label.x = colX + (prevWidth - labelW);
                } else if ((label.centerAlign && !stretchToFit) || (stretchToFit && horizontalCenter)) {
                    label.x = colX + (prevWidth - labelW) / 2;
                }
            }
        }

        if (labelOnTop && labelInline) {
            this.contentY += labelHeight;
            this.contentHeight -= labelHeight;
        }

        // The secondary item sits just below the label and is aligned by its own flags only.
        boolean secondaryOnTop = true;
        if (secondary != null) {
            secondary.x = colX;
            secondary.y = colY + labelHeight;

            secondaryHeight = secondary.measure(display, display, curHeight);

            int secondaryW = secondary.itemWidth;
            if (secondaryW < prevWidth) {
                if (secondary.rightAlign) {
                    secondary.x += (prevWidth - secondaryW);
                } else if (secondary.centerAlign) {
                    secondary.x += (prevWidth - secondaryW) / 2;
                }
            }
        }

        // The footer is measured and aligned like the secondary item. Its y is set further down.
        if (footer != null) {
            footerHeight = footer.measure(display, display, curHeight);
            footer.x = colX;
            int footerW = footer.itemWidth;
            if (footerW < prevWidth) {
                if (footer.rightAlign) {
                    footer.x += (prevWidth - footerW);
                } else if (footer.centerAlign) {
                    footer.x += (prevWidth - footerW) / 2;
                }
            }

        }

        // labelBottom is the height taken at the top by label and secondary item. secondaryOnTop
        // is also always true.
        int labelBottom = 0;

        if (labelOnTop) {
            labelBottom += labelHeight;
        } else {
            curHeight -= labelHeight;
        }
        if (secondaryOnTop) {
            labelBottom += secondaryHeight;
        } else {
            curHeight -= secondaryHeight;
        }

        int remainingHeight = curHeight;
        int top = colY + labelBottom;

        // footer.y is set to labelBottom alone, without colY added.
        if (footer != null) {
            footer.y = labelBottom;
        }

        // The ticker is placed directly above bodyY, the top of the command bar.
        int tickerH = 0;
        Ticker ticker = this.ticker;
        if (ticker != null) {
            tickerH = ticker.measure(display, display, curHeight);
            ticker.x = colX;
            ticker.y = bodyY - tickerH;
        }

        // remainingHeight ends as the padded height minus the label, secondary and ticker heights.
        // For curHeight 282, labelHeight 20, no secondary and tickerH 16, it is 246.
        int currentHeight = labelBottom + tickerH;
        remainingHeight -= currentHeight;

        // When the scroller's content is shorter than the space left, the label moves down with
        // the screen's vertical alignment. It moves by the full leftover for bottom alignment and
        // half of it for centre.
        if (scroller != null && scroller.itemHeight < remainingHeight && scrollable && label != null) {
            if (verticalBottom && labelOnTop) {
                label.y += remainingHeight - scroller.itemHeight;
            } else if (verticalCenter) {

                label.y += (remainingHeight - scroller.itemHeight) / 2;
            }
        }

        // The scroller's box starts under the label and secondary item and spans the remaining
        // height.
        innerX = colX;
        innerY = top;
        innerWidth = prevWidth;
        innerHeight = remainingHeight;

        layoutScrollBar(scroller);
    }

    /**
     * contentX, contentY, contentWidth and contentHeight form the rectangle paintBackground fills
     * and frames with the border. They are rebuilt here from padding and border before the
     * scroller is placed.
     */
    protected void layoutScrollBar(ItemContainer contentS) {

        int borderLeft = 0;
        int borderRight = 0;
        int borderTop = 0;
        int borderBottom = 0;

        if (border != null) {
            borderLeft = border.left;
            borderRight = border.right;
            borderTop = border.top;
            borderBottom = border.bottom;
        }

        // Example: width 240, leftPadding 4, border left and right of 1 and rightPadding 4 give
        // contentX 5 and contentWidth 230.
        this.contentX = leftPadding + borderLeft;
        this.contentY = topPadding + borderTop;
        contentWidth = width - contentX - borderRight - rightPadding;
        contentHeight = fullHeight - contentY - borderBottom - bottomPadding;

        // A scrollable style removes the command bar height, less one pixel, from the painted
        // area.
        if (this.scrollable) {
            contentHeight -= (commandHeight - 1);
        }

        int x = innerX;
        int y = innerY;
        int w = innerWidth;
        int h = innerHeight;

        if (contentS != null) {
            contentS.x = x;
            contentS.y = y;
            contentS.setHeight(h);
            int contentH = contentS.itemHeight;
            int contentW = contentS.itemWidth;
            int scrollbarWidth = 0;

            // Short content is centred or dropped to the bottom of the box, and in scrollable mode
            // the background rectangle follows it and shrinks to the content. With h 200 and
            // contentH 120, centring adds 40 to the scroller's y.
            if (contentH < h) {
                if (verticalCenter) {
                    contentS.y = y + ((h - contentH) / 2);
                    if (scrollable) {
                        this.contentY += (h - contentH) / 2;
                    }
                } else if (verticalBottom) {
                    contentS.y = y + (h - contentH);
                    if (scrollable) {
                        this.contentY += (h - contentH);
                    }
                }
                if (scrollable) {
                    this.contentHeight -= (h - contentH);
                }

            } else {
                contentS.y = y;
            }

            // Content taller than the box reserves getScrollOffset() pixels. The expression
            // reduces to that value, which is 0 here unless a subclass overrides it.
            if (contentH > h) {
                scrollbarWidth = w - (w - getScrollOffset());
            }

            // Narrow content is aligned within the width left beside the reserved strip. With
            // stretchToFit, the background rectangle moves and narrows to the content, less the
            // style's extra start and end.
            if (contentW < w - scrollbarWidth) {
                int extra = 0;
                if (stretchToFit) {

                    if (style != null) {
                        extra = style.getExtraStart(w - scrollbarWidth) + style.getExtraEnd(w - scrollbarWidth);
                    }
                }

                if (horizontalCenter) {

                    contentS.x = x + (w - scrollbarWidth - contentW) / 2;
                    if (stretchToFit) {
                        this.contentX += (w - scrollbarWidth - contentW - extra) / 2;
                    }
                } else if (horizontalRight) {

                    contentS.x = x + (w - scrollbarWidth - contentW);

                    if (stretchToFit) {
                        this.contentX += w - scrollbarWidth - contentW - extra;
                    }
                }
                if (stretchToFit) {
                    this.contentWidth -= w - scrollbarWidth - contentW - extra;
                }
            } else {
                contentS.x = x;
            }
        }
    }

    /**
     * Lays out on first show, gives the children this screen as owner and shows them along with
     * scroller, ticker, label and command bar. Any exception in that block is swallowed, so the
     * screen still becomes Display.currentScreen and its background and border still show.
     */
    public void onShow() {

        try {

            if (!initialized) {
                layout(getScreenWidth(), getScreenHeight());
            }

            Item[] children = getChildren();
            for (int i = 0; i < children.length; i++) {
                Item child = children[i];
                child.owner = this;
                child.show();
            }

            if (scroller != null) {
                scroller.show();
            }

            if (ticker != null) {
                ticker.show();
            }

            if (label != null) {
                label.show();
            }
            this.commandBar.show();
        } catch (Exception e) {

        }

        Display.currentScreen = this;

        if (background != null) {
            background.show();
        }

        if (border != null) {
            border.show();
        }
        // Showing counts as input for lastInputTime. It also clears suspended, the flag that makes
        // paint draw nothing.
        lastInputTime = System.currentTimeMillis();
        suspended = false;
    }

    public void onHide() {
        // Zeroing the key-hold state stops updateAnimation from firing a repeat for a key pressed
        // before hiding.
        repeatKeyCode = 0;
        keyHoldStart = 0;

        // currentScreen is cleared only while it still points here. Hiding an old screen after a
        // new one is shown leaves the new one set.
        if (Display.currentScreen == this) {
            Display.currentScreen = null;
        }

        Item[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            Item child = children[i];
            child.hide();
        }
        if (scroller != null) {
            scroller.hide();
        }
        if (ticker != null) {
            ticker.hide();
        }
        if (label != null) {
            label.hide();
        }
        if (background != null) {
            background.hide();
        }
        if (border != null) {
            border.hide();
        }

        this.commandBar.hide();
    }

    /**
     * The previous style is released only when a different one replaces it. Background, border and
     * alignment flags come from the new style, which must not be null.
     */
    public void setStyle(Style style) {

        if (style != this.style && this.style != null) {
            this.style.release();
        }
        this.style = style;
        this.background = style.background;
        this.border = style.border;

        if (scroller != null) {
            scroller.applyStyle(style, true);
        }

        // Bits 0x30 both set mean vertical centre, and 0x20 alone means bottom. Bits 0x3 both set
        // mean horizontal centre, and 0x2 alone means right. So flags 0x32 give vertical centre
        // with right alignment.
        verticalCenter = (style.flags & 0x30) == 48;
        verticalBottom = !verticalCenter &&
                ((style.flags & 0x20)) == 32;
        horizontalCenter = (style.flags & 3) == 3;
        horizontalRight = !horizontalCenter
                && (style.flags & 2) == 2;

        stretchToFit = (style.flags & 0x400) == 1024;
        scrollable = (style.flags & 0x1000) == 4096;

        // A label marked dirty is measured again with the new style once layout has run. The flag
        // is cleared either way.
        if (label != null && label.dirty) {
            label.dirty = false;
            if (initialized) {
                int width2 = width - (leftPadding + rightPadding);
                labelHeight = label.measure(width2, width2, bodyY);
            }
        }
        // Called with root true, so the padding overrides in applyStyle are skipped on this path.
        applyStyle(style, true);
    }

    /**
     * Only a non-root call after layout changes padding here. The first hint sets all four sides,
     * then later hints override left and top, resolved against width and bodyY respectively.
     */
    public void applyStyle(Style style, boolean root) {
        if (!root && initialized) {
            DimensionHint hint = (DimensionHint) style.getDimension(32712);
            if (hint != null) {
                leftPadding = rightPadding = topPadding = bottomPadding = hint.resolve(width);
            }
            hint = (DimensionHint) style.getDimension(-2);
            if (hint != null) {
                leftPadding = hint.resolve(width);
            }
            hint = (DimensionHint) style.getDimension(-4);
            if (hint != null) {
                topPadding = hint.resolve(bodyY);
            }
        }
    }

    /**
     * Runs only after layout. It records the frame time and, under the shared lock, advances
     * background, border, command bar, label and ticker animations. The scroller does not animate
     * while the command bar is active, and exceptions are swallowed.
     */
    public void updateAnimation(long time, Painter painter) {

        if (!initialized) {
            return;
        }

        frameTime = time;
        synchronized (lock) {
            try {
                // isFocusable returns false here, so the clip is set only by subclasses that
                // return true.
                if (isFocusable()) {
                    painter.setClip(0, 0, width, fullHeight);
                }
                if (background != null) {
                    background.updateAnimation(this, null, time, painter);
                }

                if (border != null) {
                    border.updateAnimation(this, null, time, painter);
                }

                boolean isCommandBarVisible = isCommandBarVisible();
                commandBar.updateAnimation(time, painter);
                if (scroller != null && !isCommandBarVisible) {
                    scroller.updateAnimation(time, painter);
                }

                if (label != null) {
                    label.updateAnimation(time, painter);
                }

                if (ticker != null) {
                    ticker.updateAnimation(time, painter);
                }

                // a key held down for more than 400 ms is handled before it is let go
                int keyCode = repeatKeyCode;
                long pressTime = keyHoldStart;
                // Example: keyHoldStart 1000 and time 1450 is a 450 ms hold, so onKeyRepeated runs
                // for the held key. That call zeroes keyHoldStart, so the repeat fires once.
                if (pressTime != 0 && keyCode != 0 && (time - pressTime) > 400) {
                    onKeyRepeated(keyCode);
                }
            }catch (Exception e){

            }
        }
    }

    public boolean isFocusable() {
        return false;
    }

    /**
     * Nothing is drawn while suspended. Layout runs on the first paint, and later a pending
     * requestLayout lays out the content again in the area above the bar.
     */
    public void paint(Graphics g) {
        if (suspended) {
            return;
        }

        if (!initialized) {
            layout(getScreenWidth(), getScreenHeight());
        } else {
            if (layoutRequested) {
                layoutContent(0, 0, width, bodyY);
                layoutRequested = false;
            }
        }

        // The draw order sets the stacking: background and border, labels, ticker, the clipped
        // scroller, the subclass overlay, the footer, then command bar and arrows on top.
        synchronized (lock) {
            paintBackground(g);
            paintLabels(g);

            if (ticker != null) {
                ticker.paint(ticker.x, ticker.y, 0, width, g);
            }
            paintScrollBar(g);
            paintOverlay(g);
            if (footer != null) {
                footer.paint(footer.x, footer.y, leftPadding, width - rightPadding, g);
            }

            paintArrows(g);
        }
    }

    protected void paintOverlay(Graphics g) {
    }

    /**
     * Draws the command bar, then the scroll arrows. While the bar is active, its own flags decide
     * the arrows; otherwise the values paintScrollBar set this frame are used.
     */
    protected void paintArrows(Graphics g) {
        int startX = leftPadding;

        Border border = this.border;
        if (border != null) {
            startX += border.left;
        }

        int color = 0;
        int width2 = width;
        int y = bodyY;

        Item commandBar = this.commandBar;
        commandBar.paint(commandBar.x, commandBar.y, commandBar.x, commandBar.x + commandBar.itemWidth, g);
        if (this.commandBar.active) {
            showArrows = this.commandBar.hasMore;
            arrowUp = this.commandBar.hasUp;
            arrowDown = this.commandBar.hasDown;
        }

        if (showArrows) {

            g.setColor(arrowColor);

            // Both triangles share a box of side arrowSize. With arrowSize 8, half is 4: the up
            // arrow's base is at y+3 with its tip at y, and the down arrow's base is at y+5 with
            // its tip at y+8, leaving a gap between them.
            int x2 = arrowX;
            y = arrowY;
            int arrowSize = this.arrowSize;
            int half = arrowSize / 2;
            if (arrowUp) {
                g.fillTriangle(x2, y + half - 1, x2 + arrowSize,
                        y + half - 1, x2 + half, y);
            }

            if (arrowDown) {
                g.fillTriangle(x2, y + half + 1, x2 + arrowSize,
                        y + half + 1, x2 + half, y + arrowSize);
            }
        }
    }

    /**
     * The title label is skipped in full-screen mode.
     */
    protected void paintLabels(Graphics g) {
        if (label != null && paintBackground) {
            Item label = this.label;
            label.paint(label.x, label.y, label.x, label.x + label.itemWidth, g);
        }

        if (secondary != null) {
            secondary.paint(secondary.x, secondary.y, secondary.x, secondary.x + secondary.itemWidth, g);
        }
    }

    /**
     * Without a background, the content rectangle is filled white. The border is drawn around that
     * rectangle, grown by the border insets.
     */
    protected void paintBackground(Graphics g) {

        if (background != null) {
            background.paint(contentX, contentY, contentWidth, contentHeight, g);
        } else {
            g.setColor(0xffffff);
            g.fillRect(contentX, contentY, contentWidth, contentHeight);
        }

        Border border = this.border;
        if (border != null) {
            border.paint(contentX - border.left, contentY - border.top,
                    contentWidth + border.left + border.right,
                    contentHeight + border.top + border.bottom, g);
        }
    }

    /**
     * An absent or empty scroller draws nothing and leaves the arrow flags as they were.
     */
    protected void paintScrollBar(Graphics g) {

        ItemContainer scroller = this.scroller;
        if (scroller == null || scroller.size() == 0) {
            return;
        }

        // The caller's clip is saved so it can be restored after clipping to the inner box.
        int x = g.getClipX();
        int y = g.getClipY();
        int clipWidth = g.getClipWidth();
        int height = g.getClipHeight();

        int itemY = innerY;
        int itemX = innerX;
        int itemH = innerHeight;
        int itemW = innerWidth;

        // When content overflows the box, it is measured again, narrower by getScrollOffset,
        // matching the strip reserved in layoutScrollBar.
        int scrollerHeight;
        if (scroller.itemHeight > itemH) {
            int offset = getScrollOffset();
            scrollerHeight = scroller.measure(itemW - offset, itemW - offset, itemH);
        } else {
            scrollerHeight = scroller.measure(itemW, itemW, itemH);
        }


        g.clipRect(itemX, itemY, itemW, itemH);

        // Arrows are worked out only if the box shows within the clip. The up arrow shows when the
        // scroll position is not 0. The down arrow shows when more items or an oversized focused
        // entry lie below and the content still reaches past the viewport.
        if (g.getClipHeight() > 0) {

            showArrows = false;
            if (scrollerHeight > scroller.viewportHeight) {
                showArrows = true;
                arrowUp = scroller.scrollPosition != 0;
                arrowDown = ((scroller.lastIndex != (scroller.size() - 1) || (scroller.focusedEntry != null && scroller.focusedEntry.itemHeight > scroller.viewportHeight)))
                        && ((scroller.getScrollPosition() + scrollerHeight) > scroller.viewportHeight);
            }

            scroller.paint(scroller.x, scroller.y, scroller.x, scroller.x + scroller.itemWidth, g);
        }

        g.setClip(x, y, clipWidth, height);
    }

    /**
     * Returns null unless the label is a TextItem.
     */
    public String getTitle() {

        if (label == null) {
            return null;
        }

        if (!(label instanceof TextItem)) {
            return null;
        }

        return ((TextItem) label).getText();
    }

    public void setTitle(String title) {
        setLabel(title, null);
    }

    /**
     * A null text keeps the current label. Otherwise a TextItem label gets the new text, and any
     * other label is replaced by a new TextItem in the default text style. Measuring, layout and
     * refresh happen only when laid out and shown.
     */
    public void setLabel(String label, Style style) {

        if (label != null) {

            if (this.label != null && this.label instanceof TextItem) {
                ((TextItem) this.label).setText(label);
            } else {

                this.label = new TextItem(null, label, Display.textStyle);
                this.label.owner = this;
            }

            if (style != null) {
                this.label.setStyle(style);
            }
        }

        if (initialized && super.isShown()) {

            if (this.label != null) {
                int fullWidth = width - leftPadding - rightPadding;
                if (border != null) {
                    fullWidth -= (border.left + border.right);
                }
                labelHeight = this.label.measure(fullWidth, fullWidth, bodyY);
            }
            layoutContent(0, 0, width, bodyY);
            refresh();
        }
    }

    public void setTicker(Ticker ticker) {
        setTicker(ticker, null);
    }

    /**
     * The old ticker is hidden before it is replaced, and passing null removes it. Layout and
     * showing the new ticker happen only while the screen is shown.
     */
    public void setTicker(Ticker ticker, Style style) {

        if (this.ticker != null) {
            this.ticker.hide();
        }
        this.ticker = ticker;

        if (ticker != null) {
            if (style != null) {
                ticker.setStyle(style);
            }
            ticker.owner = this;
        }

        if (super.isShown()) {
            layoutContent(0, 0, width, bodyY);
            if (ticker != null) {
                ticker.show();
            }
            this.refresh();
        }
    }

    /**
     * Records the action bits, tries the scroller unless the bar is active, then offers the key to
     * the command bar. A command or alternate key that the bar handles starts the hold timer. The
     * finally block clears handlingInput and repaintPending even on the early returns.
     */
    public void onKeyPressed(int keyCode) {
        lastInputTime = System.currentTimeMillis();
        synchronized (lock) {
            repeatKeyCode = 0;
            try {
                handlingInput = true;
                int action = -1;
                try {
                    action = getGameAction(keyCode);
                } catch (Exception e) {
                }

                if (action != 0) {
                    // If getGameAction throws, action stays -1, and 1 << -1 sets bit 31 because
                    // Java uses only the low five bits of a shift count. Action 0 changes neither
                    // mask.
                    int mask = 1 << action;
                    pressedKeys |= mask;
                    releasedKeys &= ~mask;
                }
                boolean handled = false;

                boolean commandActive = commandBar.active;
                // A select key reporting action 8 bypasses the scroller and goes to the command
                // bar as action 0.
                if (action == 8 && isSelectKey(keyCode, action)) {
                    commandActive = true;
                    action = 0;
                }
                if (!commandActive) {
                    handled = handleScrollKey(keyCode, action);
                }

                if (!handled) {

                    if (commandBar.handleKeyPressed(keyCode, action)) {
                        if (isCommandKey(keyCode, action) || isAlternateKey(keyCode, action)) {
                            repeatKeyCode = keyCode;
                            keyHoldStart = System.currentTimeMillis();
                        }
                        repaint();
                        return;
                    }

                    // While the bar's label is visible, an unhandled key ends here with no
                    // repaint.
                    if (commandBar.labelVisible) {
                        return;
                    }
                }

                // Handled input, or a refresh deferred during handling, gives a queued repaint
                // when a queue is set and then a direct repaint.
                if (handled || repaintRequested) {
                    repaintRequested = false;
                    scheduleRepaint();
                    repaint();
                }
            } finally {
                handlingInput = false;
                repaintPending = false;
            }
        }
    }

    /**
     * Returns at once for the timed key once its hold repeat has fired. Otherwise the command
     * bar's handleKeyRepeated goes first, an active bar stops the key there, and only then does
     * the scroller's repeat handling run. This handler does not take the lock.
     */
    public void onKeyReleased(int keyCode) {
        if (keyCode == repeatKeyCode && keyHoldStart == 0) {
            return;
        }

        try {
            handlingInput = true;
            lastInputTime = System.currentTimeMillis();

            int action = 0;
            try {
                action = getGameAction(keyCode);
            } catch (Exception e) {
            }

            if (commandBar.handleKeyRepeated(keyCode, action)) {
                repaint();
                return;
            }

            if (commandBar.active) {
                return;
            }

            if (handleScrollRepeat(keyCode, action) || repaintRequested) {
                repaintRequested = false;
                repaint();
            }
        } finally {
            handlingInput = false;
        }
    }

    /**
     * For the timed key, a call with keyHoldStart already zero only clears repeatKeyCode, so a key
     * whose hold has fired is not handled again. Otherwise, zeroing keyHoldStart stops
     * updateAnimation from firing it later.
     */
    public void onKeyRepeated(int keyCode) {
        int action = 0;
        try {
            synchronized (lock) {

                if (keyCode == repeatKeyCode) {
                    if (keyHoldStart == 0) {
                        repeatKeyCode = 0;
                        return;
                    } else {
                        keyHoldStart = 0;
                    }
                }

                handlingInput = true;
                lastInputTime = System.currentTimeMillis();

                action = 0;
                try {
                    action = getGameAction(keyCode);
                } catch (Exception e) {
                }

                if (action != 0) {
                    releasedKeys |= (1 << action);
                }
                // While the bar is active, only the bar's handleKeyReleased sees the key.
                if (isCommandBarVisible()) {
                    if (commandBar.handleKeyReleased(keyCode, action)) {
                        repaint();
                    }
                    return;
                }

                // The scroller goes first, then the bar. An action 8 still unhandled, other than
                // key code 53, runs the default command.
                boolean handled = handleScrollPress(keyCode, action);

                if (!handled && !isCommandBarVisible()) {
                    handled = commandBar.handleKeyReleased(keyCode, action);
                }

                if (!handled && action == 8 && keyCode != 53 && defaultCommand != null && !isCommandBarVisible()) {
                    handleCommand(defaultCommand);
                    handled = true;
                }

                if (handled || repaintRequested) {
                    repaintRequested = false;
                    repaint();
                }
            }
        } finally {
            handlingInput = false;
        }
    }

    /**
     * Pointer presses go to the scroll arrows first, then the command bar, the secondary item and
     * the scroller, each in its own coordinates. Exceptions are swallowed.
     */
    public void onPointerPressed(int x, int y) {
        lastInputTime = System.currentTimeMillis();
        try {
            handlingInput = true;
            // The hit box excludes its edges: x lies strictly between arrowX and arrowX +
            // arrowSize, and y strictly between arrowY and arrowY + 2 * arrowSpan + 1.
            if (showArrows && x > arrowX && y > arrowY
                    && x < (arrowX + arrowSize)
                    && y < (arrowY + (arrowSpan << 1) + 1)) {

                int action;
                // The upper half picks action 1 when the up arrow shows, and 1 is also chosen when
                // there is no down arrow; otherwise the action is 6. With arrowY 296 and arrowSpan
                // 8 and both arrows shown, y 300 is up and y 310 is down. Key code 0 stands for no
                // physical key.
                if (arrowUp && y <= (arrowY + arrowSpan) || !arrowDown) {
                    action = 1;
                } else {
                    action = 6;
                }

                if (commandBar.active) {
                    commandBar.handleKeyPressed(0, action);
                } else {
                    handleScrollKey(0, action);
                }
                repaint();
                return;
            }

            if (commandBar.pointerPressed(x - commandBar.x, y - commandBar.y)) {
                repaint();
                return;
            }

            if (secondary != null && secondary.pointerPressed(x - secondary.x, y - secondary.y)) {
                repaint();
                return;
            }
            boolean handled = handleScrollPointer(x, y);
            if (handled || repaintRequested) {
                repaintRequested = false;
                scheduleRepaint();
                repaint();
            }
        } catch (Exception e) {
        } finally {
            handlingInput = false;
            repaintPending = false;
        }
    }

    /**
     * A release goes to the command bar first and reaches the scroller only if the bar did not
     * handle it. lastInputTime is not updated here.
     */
    public void onPointerReleased(int x, int y) {
        try {
            handlingInput = true;
            if (commandBar.pointerReleased(x - commandBar.x, y - commandBar.y)) {
                repaint();
            } else if (releaseScrollBar(x, y)) {
                repaint();
            }
        } finally {
            handlingInput = false;
        }
    }

    /**
     * Drags follow the same order as presses: command bar, secondary item, then scroller.
     */
    public void onPointerDragged(int x, int y) {
        try {
            handlingInput = true;
            lastInputTime = System.currentTimeMillis();
            if (commandBar.pointerDragged(x - commandBar.x, y - commandBar.y)) {
                repaint();
                return;
            }

            if (secondary != null && secondary.pointerDragged(x - secondary.x, y - secondary.y)) {
                repaint();
                return;
            }

            boolean scrolled = false;
            scrolled = dragScrollBar(x, y);
            if (scrolled || repaintRequested) {
                repaintRequested = false;
                repaint();
            }
        } finally {
            handlingInput = false;
        }
    }

    /**
     * Converts screen coordinates into the scroller's own by subtracting its position.
     */
    protected boolean handleScrollPointer(int x, int y) {
        if (scroller == null) {
            return false;
        }
        return scroller.pointerPressed(x - scroller.x, y - scroller.y);
    }

    protected boolean dragScrollBar(int x, int y) {
        if (scroller == null) {
            return false;
        }
        return scroller.pointerDragged(x - scroller.x, y - scroller.y);
    }

    protected boolean releaseScrollBar(int x, int y) {
        if (scroller == null) {
            return false;
        }
        return scroller.pointerReleased(x - scroller.x, y - scroller.y);
    }

    /**
     * Offers the command to the scroller, or to the focused item when there is no scroller, then
     * to the fallback handler, which counts as handled once called. Layout is requested in every
     * case, even when an exception is thrown.
     */
    protected boolean dispatchCommand(Command cmd) {

        try {

            Item receiver = scroller;
            if (receiver == null) {
                receiver = getFocusedItem();
            }

            if (receiver != null) {

                if (receiver.processCommand(cmd)) {
                    return true;
                }
            }

            if (fallbackHandler == null) {
                return false;
            }

            fallbackHandler.onCommand(cmd, this);
            return true;
        } finally {
            requestLayout();
        }
    }

    /**
     * Full screen stops the title label from being painted and moves bodyY to the full height, so
     * the next content layout uses the whole height. Leaving full screen restores bodyY from
     * bodyHeight.
     */
    public void setFullScreen(boolean fullScreen) {

        paintBackground = !fullScreen;
        if (fullScreen) {
            bodyY = fullHeight;
        } else {
            bodyY = bodyHeight;
        }
        this.refresh();
    }

    /**
     * lock is null only before the constructor's last line runs, so calls during construction are
     * ignored.
     */
    public void sizeChanged(int newWidth, int newHeight) {
        if (lock == null) {
            return;
        }
        boolean diff = newWidth != width || newHeight != fullHeight;

        if (diff) {

            // A taller screen moves the scroll position by the growth, capped at 0. For example,
            // position -50 with growth 30 gives -20, and growth 80 gives 0. This is skipped while
            // fullHeight is still 0.
            if (fullHeight != 0) {
                int delta = newHeight - fullHeight;
                if (delta > 0 && scroller != null) {
                    int scrollPos = scroller.getScrollPosition() + delta;
                    if (scrollPos > 0) {
                        scrollPos = 0;
                    }
                    scroller.setScrollPosition(scrollPos, false);
                }
            }

            fullHeight = newHeight;
            bodyY = newHeight - commandHeight;
            bodyHeight = bodyY;

            width = newWidth;
        }

        if (diff) {

            // Clears the label's and command bar's dirty flags before the full layout. For the
            // label, this stops setStyle from measuring it again, since layout measures it anyway.
            if (label != null) {
                label.dirty = false;
            }
            commandBar.dirty = false;
            layout(newWidth, newHeight);
        }
    }

    public int getFullHeight() {
        return fullHeight;
    }

    /**
     * With a cyclic scroller, returns the first item at or after focusedIndex whose focusFlags are
     * nonzero, falling back to focusedEntry. Without a scroller, returns the item set by
     * setChildren.
     */
    public Item getFocusedItem() {
        if (scroller != null) {
            if (scroller.cyclic) {
                Item[] children = scroller.getItems();
                for (int i = 0; i < children.length; i++) {
                    Item child = children[i];
                    if (i >= scroller.focusedIndex && child.focusFlags != 0) {
                        return child;
                    }
                }
            }
            return scroller.focusedEntry;
        } else {
            return focusedItem;
        }
    }

    public boolean isCommandBarVisible() {
        int i = 0;
        return commandBar.active;
    }

    public void setItemListener(ItemListener itemListener2) {
        this.itemListener = itemListener2;
    }

    /**
     * Listener exceptions are swallowed so they do not reach the caller.
     */
    protected void notifyItemChanged(Item item) {
        if (itemListener != null) {
            try {
                itemListener.itemChanged(item);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Width reserved beside overflowing content. It is 0 here.
     */
    protected int getScrollOffset() {
        return 0;
    }

    public int getScreenHeight() {
        return MainCanvas.getInstance().getHeight();
    }

    public int getScreenWidth() {
        return MainCanvas.getInstance().getWidth();
    }

    /**
     * Action 8 counts as the menu key unless the key code is 53 or the key is a command or
     * alternate key.
     */
    public boolean isMenuKey(int keyCode, int action) {
        return action == 8
                && keyCode != 53
                && !isCommandKey(keyCode, action)
                && !isAlternateKey(keyCode, action);
    }

    /**
     * Actions 1, 2, 5 and 6 never count. For any other action, the canvas decides from the key
     * code.
     */
    final public boolean isCommandKey(int keyCode, int action) {
        if ((action == 2) || (action == 5) || (action == 1) || (action == 6)) {
            return false;
        }
        return MainCanvas.getInstance().matchesCommandKey(keyCode, action);
    }

    final public boolean isAlternateKey(int keyCode, int action) {
        if ((action == 2) || (action == 5) || (action == 1) || (action == 6)) {
            return false;
        }
        return MainCanvas.getInstance().matchesAlternateKey(keyCode, action);
    }

    public boolean isSelectKey(int keyCode, int action) {
        return MainCanvas.getInstance().matchesSelectKey(keyCode, action);
    }

    protected abstract String getTypeName();

    protected Item[] getChildren() {
        return new Item[0];
    }

    protected boolean handleScrollKey(int keyCode, int action) {
        if (scroller == null) {
            return false;
        }
        return scroller.handleKeyPressed(keyCode, action);
    }

    protected boolean handleScrollRepeat(int keyCode, int action) {
        if (scroller == null) {
            return false;
        }
        return scroller.handleKeyRepeated(keyCode, action);
    }

    protected boolean handleScrollPress(int keyCode, int action) {
        if (scroller == null) {
            return false;
        }
        return scroller.handleKeyReleased(keyCode, action);
    }

    /**
     * Allows at most one enqueue per input event, because repaintPending blocks repeats until the
     * key-press or pointer-press handler clears it in its finally block. Nothing is queued when no
     * repaintQueue is set.
     */
    public void scheduleRepaint() {

        if (repaintQueue == null || repaintPending) {
            return;
        }
        repaintPending = true;
        repaintQueue.enqueue(this);
    }

    public void setManager(CommandHandler manager) {
        this.fallbackHandler = manager;
    }

    public CommandHandler getManager() {
        return this.fallbackHandler;
    }

    public void addCommand(Command cmd) {

        Style style = commandBar.getStyle();

        if (style != null) {
            addCommand(cmd, style);
        } else {
            addCommand(cmd, Display.defaultStyle);
        }
    }

    /**
     * A type-4 command becomes the default when none exists or its priority value is lower; ties
     * keep the earlier one. An existing priority of 2 is replaced by a new 1, but not by a new 2.
     * After layout, the command area is resized, and a shown screen is refreshed.
     */
    public void addCommand(Command command, Style style) {

        if (command.getCommandType() == 4) {
            if (defaultCommand == null || defaultCommand.getPriority() > command.getPriority()) {
                defaultCommand = command;
            }
        }
        commandBar.addCommand(command, style);

        if (initialized) {
            updateCommandArea();
        }

        if (super.isShown()) {
            refresh();
        }
    }

    public void removeCommand(Command command) {

        // Removing the default command leaves no default; no other type-4 command takes its place.
        if (defaultCommand == command) {
            defaultCommand = null;
        }
        commandBar.removeCommand(command);

        if (initialized) {
            updateCommandArea();
        }

        if (super.isShown()) {
            refresh();
        }
    }

    /**
     * Compares the bar's newly calculated height with its current itemHeight. On a change it moves
     * bodyY, the bar and the arrows, but does not lay out the content again.
     */
    private void updateCommandArea() {

        int width2 = width;
        int currentH = commandBar.itemHeight;
        int newCmdHeight = commandBar.calcHeight(width2, fullHeight);

        if (newCmdHeight != currentH) {
            commandHeight = newCmdHeight;
            bodyY = fullHeight - newCmdHeight;
            commandBar.y = bodyY;
            placeArrows();
        }
    }

    /**
     * Centres the scroll arrows in the command bar that stands at bodyY, as layout does first.
     */
    private void placeArrows() {
        // When the bar is shorter than 2 * arrowSize + 1, d is 0 and the arrows start at bodyY;
        // commandHeight 15 with arrowSize 8 is such a case.
        int d = (commandHeight >= ((arrowSize << 1) + 1)) ? (commandHeight - ((arrowSize << 1) + 1)) : 0;
        arrowY = bodyY + (d >> 1);
    }

    public void setCommands(Command[] comms) {
        commandBar.setCommands(comms);
    }

    public void clearCommands() {
        commandBar.clear();
    }

    /**
     * Puts a child's commands on the bar. Commands added for the previous child are removed first,
     * then each command not already on the bar is added and remembered, and the scan stops at the
     * first null entry. A null list only forgets the remembered commands without removing them,
     * and the item then becomes focusedItem.
     */
    protected void setChildren(CommandList commands, Item item) {

        if (commands != null) {

            Object[] items = commands.toArray();
            if (pendingCommands == null) {
                pendingCommands = new CommandList(items.length);
            } else {
                if (pendingCommands.size() > 0) {
                    onChildRemoved(item);
                }
                pendingCommands.clear();
            }

            for (int i = 0; i < items.length; i++) {
                Command cmd = (Command) items[i];
                if (cmd == null) {
                    break;
                }
                boolean found = commandBar.hasCommand(cmd);

                if (!found) {

                    addCommand(cmd);
                    pendingCommands.add(cmd);
                }
            }
        } else if (pendingCommands != null) {
            pendingCommands.clear();
        }

        focusedItem = item;

        if (isShown()) {
            refresh();
        }
    }

    public void onCommandSelected(Command cmd) {
    }

    /**
     * Removes the commands setChildren added, zeroes commandHeight when the bar ends up empty, and
     * drops focus from the removed item.
     */
    protected void onChildRemoved(Item item) {

        if (pendingCommands != null) {
            Object[] items = pendingCommands.toArray();
            for (int i = 0; i < items.length; i++) {
                Command command = (Command) items[i];
                if (command == null) {
                    break;
                }
                commandBar.removeCommand(command);
            }
            pendingCommands.clear();
        }

        if (commandBar.size() == 0) {
            commandHeight = 0;
        }

        if (focusedItem == item) {
            focusedItem = null;
        }

        if (super.isShown()) {
            this.refresh();
        }
    }

    /**
     * Closes the command bar before dispatch. Exceptions from the dispatcher are swallowed.
     */
    protected void handleCommand(Command command) {
        commandBar.setActive(false);

        if (commandDispatcher != null) {
            try {
                commandDispatcher.dispatch(command, this);
            } catch (Exception e) {
            }
        }
    }
}
