/*
 * Lays items out in a column under an optional TextItem header and keeps one of them focused. Each
 * measure runs updateLayout, which measures the header and every item, stacks the items and
 * records contentHeight. Painting shifts everything by scrollPosition, draws only the items that
 * meet the clip, and puts a highlight behind the focused one. Keys and taps reach the focused
 * entry first. Otherwise up and down move the focus, and the scrolling container scrolls by a
 * quarter of the viewport when no focusable item lies that way. When the container is its owner's
 * scroller, focusing an item hands that item's commands to the owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical list of items under an optional label: a form's body, or a ChoiceGroup's entries.
 * Up and down move the focus, the focused item gets the keys first, and the screen's own
 * container scrolls to keep the focused item in sight and hands its commands to the screen.
 */
public class ItemContainer extends Item {
    protected final CommandList items = new CommandList();
    protected TextItem header;
    /**
     * A value of -1 means no focus. focus sets this together with focusedEntry, and removeItem
     * lowers it when an earlier item is removed.
     */
    protected int focusedIndex = -1;
    protected Item focusedEntry;
    protected boolean fillSpace;
    protected boolean cyclic;
    // The container a screen scrolls, and the part of it in sight.
    private final boolean scrolling;
    /**
     * Set by setHeight. While it is 0, showFocused does nothing and key scrolling moves by 0
     * pixels.
     */
    protected int viewportHeight;
    protected int scrollPosition;
    /**
     * Written by paintContent: the index of the last item that lay wholly within the clip.
     */
    protected int lastIndex;
    protected int contentHeight;
    protected int headerHeight;
    protected int contentTop;
    protected int contentLeft;
    /**
     * The last pointer y, from a press or a drag, so each drag scrolls by the distance moved since
     * the previous event.
     */
    protected int pressY;
    // Gaps around the label and the content.
    protected int gapTop;
    protected int gapSide;
    protected int gapMid;
    protected int gapBottom;
    protected int gapAfter;
    protected int labelSpace;
    protected int paddingBottom;
    protected boolean inlineLabel;
    // Where the content was laid out, and the geometry of the entry shown in place of the list.
    protected int originX;
    protected int originY;
    protected int altX;
    protected int altY;
    protected int altWidth;
    protected int altHeight;
    protected boolean needsLayout;
    protected boolean needsRebuild;
    protected int pendingIndex;
    // A list shown on its own over the screen, taking its pointer events.
    protected ItemContainer nestedScreen;
    protected boolean fullHeight;

    public ItemContainer(boolean scrolling) {
        this(null, scrolling, null, -1);
    }

    public ItemContainer(String label, boolean scrolling, Style style, int focusedIndex) {
        this.scrolling = scrolling;
        this.focusedIndex = focusedIndex;
        // The screen's own container always shows its focus.
        focused = scrolling;
        focusFlags = 1;
        if (label != null) {
            header = new TextItem(label, null, 0, style);
        }
        if (style != null) {
            setStyle(style);
        }
    }

    public void addItem(Item item) {
        items.add(item);
        // The item takes the container's owner now; show sets it again, which covers an owner
        // assigned later.
        item.owner = owner;
        item.attached = true;
        invalidateSize();
    }

    public void removeItem(Item item) {
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        items.remove(item);
        item.attached = false;
        // Removing the focused item clears the focus. Removing an earlier item lowers the index so
        // it still points at the same item.
        if (index == focusedIndex) {
            focusedIndex = -1;
            focusedEntry = null;
        } else if (index < focusedIndex) {
            focusedIndex--;
        }
        invalidateSize();
    }

    public int size() {
        return items.size();
    }

    public Item itemAt(int index) {
        return (Item) items.get(index);
    }

    public Item[] getItems() {
        Item[] result = new Item[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = itemAt(i);
        }
        return result;
    }

    public void show() {
        for (int i = 0; i < items.size(); i++) {
            itemAt(i).owner = owner;
            itemAt(i).show();
        }
        if (header != null) {
            header.owner = owner;
        }
        // moveFocus starts at focusedIndex + 1, which is item 0 for the default -1. Later shows
        // refocus the same index, which also hands its commands back to the screen.
        if (focusedEntry == null) {
            moveFocus(1);
        } else {
            focus(focusedIndex);
        }
    }

    public void hide() {
        for (int i = 0; i < items.size(); i++) {
            itemAt(i).hide();
        }
    }

    public void applyStyle(Style style, boolean inherit) {
        super.applyStyle(style, inherit);
        if (inherit) {
            for (int i = 0; i < items.size(); i++) {
                itemAt(i).applyStyle(style, true);
            }
        }
    }

    public void setHeight(int height) {
        viewportHeight = height;
        // Setting the position again clamps it to the new viewport.
        setScrollPosition(scrollPosition, false);
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * The position is 0 at the top and negative as the content moves up; it is kept within the
     * content.
     */
    public void setScrollPosition(int position, boolean smooth) {
        // With a viewport of 200 and an item height of 500, the lowest position is -300. Content
        // shorter than the viewport gives 0, so it cannot scroll.
        int lowest = Math.min(0, viewportHeight - itemHeight);
        scrollPosition = Math.max(lowest, Math.min(0, position));
        repaint();
    }

    protected void scrollToIndex(int index) {
        if (index >= 0 && index < items.size()) {
            focus(index);
        }
    }

    protected int getHeaderHeight() {
        return headerHeight;
    }

    protected int getFooterHeight() {
        return 0;
    }

    public int measure(int width, int availableWidth, int height) {
        // Clearing sizeValid makes every measure call run updateLayout, even at an unchanged
        // width.
        sizeValid = false;
        return super.measure(width, availableWidth, height);
    }

    protected void updateLayout(int width, int availableWidth, int height) {
        layoutWidth = width;
        headerHeight = header != null ? header.measure(width, availableWidth, height) : 0;
        labelSpace = headerHeight;
        contentTop = gapTop + gapMid;
        // layoutContent stacks the items from 0, so each item's y is relative to the content top,
        // below the header and gaps.
        layoutContent(0, headerHeight + contentTop, height);
        needsLayout = false;
        layoutHeight = headerHeight + contentTop + contentHeight + gapBottom + paddingBottom;
        // Without fillSpace, the width shrinks to the widest of the header and the items (each
        // plus contentLeft), never beyond the width given.
        if (!fillSpace) {
            int widest = header != null ? header.itemWidth : 0;
            for (int i = 0; i < items.size(); i++) {
                widest = Math.max(widest, itemAt(i).itemWidth + contentLeft);
            }
            layoutWidth = Math.min(width, widest);
        }
        // moveContent records the content offsets and re-measures an item drawn for a parent
        // container as that parent's content.
        moveContent(contentLeft, headerHeight + contentTop, height);
    }

    /**
     * Stacks the items one under another; contentHeight is the height they take.
     */
    protected void layoutContent(int offsetX, int offsetY, int containerHeight) {
        int top = 0;
        for (int i = 0; i < items.size(); i++) {
            Item item = itemAt(i);
            layoutItem(i, item, top);
            top += item.totalHeight;
        }
        contentHeight = top;
        originX = offsetX;
        originY = offsetY;
    }

    protected void layoutItem(int index, Item item, int top) {
        // Each item gets the container width minus contentLeft, with the viewport height as its
        // height.
        item.measure(layoutWidth - contentLeft, layoutWidth - contentLeft, viewportHeight);
        item.x = contentLeft;
        item.y = top;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        // scrollPosition is never above 0, so adding it moves the content up.
        y += scrollPosition;
        if (header != null) {
            header.paint(x, y, left, right, g);
        }
        paintContent(x, y + headerHeight + contentTop, left, right, g);
    }

    /**
     * Paints the items that meet the clip, the focused one on a highlight, and notes the last
     * one in sight.
     */
    protected void paintContent(int x, int y, int left, int right, Graphics g) {
        int clipBottom = g.getClipY() + g.getClipHeight();
        for (int i = 0; i < items.size(); i++) {
            Item item = itemAt(i);
            int top = y + item.y;
            // Items lie in order of y, so the first one starting below the clip ends the loop.
            if (top >= clipBottom) {
                break;
            }
            if (top + item.totalHeight > g.getClipY()) {
                if (item == focusedEntry && focused) {
                    // A nested container gets a paler fill than other items; it then paints its
                    // own focused entry's fill over this.
                    g.setColor(item instanceof ItemContainer ? 0xe0e8ff : 0xb8c8f0);
                    g.fillRect(left, top, right - left, item.totalHeight);
                }
                item.paint(x + item.x, top, left, right, g);
                // Only an item that ends inside the clip counts as shown.
                if (top + item.totalHeight <= g.getClipY() + g.getClipHeight()) {
                    lastIndex = i;
                }
            }
        }
    }

    public void updateAnimation(long time, Painter painter) {
        if (focusedEntry != null) {
            focusedEntry.updateAnimation(time, painter);
        }
    }

    protected boolean handleKeyPressed(int keyCode, int action) {
        Item entry = focusedEntry;
        // The focused entry gets the key first, as a select and then as a plain key press. When it
        // uses the key, the view scrolls so that its focus, for example a nested list's entry,
        // stays in sight.
        if (entry != null && (entry.handleSelect(keyCode, action) || entry.handleKeyPressed(keyCode, action))) {
            showFocused();
            return true;
        }
        // Game actions 1 and 6 are up and down.
        if (action == 1 || action == 6) {
            int step = action == 1 ? -1 : 1;
            if (moveFocus(step)) {
                return true;
            }
            if (scrolling) {
                int before = scrollPosition;
                // Scrolls by a quarter of the viewport, for example 50 pixels for 200; down lowers
                // the position. It returns true only if the position moved, so at either end the
                // key goes unused.
                setScrollPosition(scrollPosition - step * (viewportHeight >> 2), false);
                return scrollPosition != before;
            }
        }
        return false;
    }

    protected boolean handleKeyRepeated(int keyCode, int action) {
        return focusedEntry != null && focusedEntry.handleKeyRepeated(keyCode, action);
    }

    protected boolean handleKeyReleased(int keyCode, int action) {
        return focusedEntry != null && focusedEntry.handleKeyReleased(keyCode, action);
    }

    /**
     * Focuses the next focusable item in the direction given, if there is one.
     */
    private boolean moveFocus(int step) {
        // Skips items whose focusFlags is 0 and stops at either end without wrapping.
        for (int i = focusedIndex + step; i >= 0 && i < items.size(); i += step) {
            if (itemAt(i).focusFlags != 0) {
                focus(i);
                return true;
            }
        }
        return false;
    }

    protected void focus(int index) {
        Item entry = itemAt(index);
        Item old = focusedEntry;
        if (old != null && old != entry) {
            old.focused = false;
            old.onFocusLost();
            // The old item goes back to its baseStyle. The new one gets its focusStyle, or is
            // restyled with its current style when it has none.
            if (old.baseStyle != null) {
                old.swapStyle(old.baseStyle, 0);
            }
        }
        focusedIndex = index;
        focusedEntry = entry;
        entry.focused = true;
        Style style = entry.focusStyle != null ? entry.focusStyle : entry.style;
        if (style != null) {
            entry.swapStyle(style, 0);
        }
        // Only the screen's scroller puts commands on the screen's bar; focus changes inside a
        // nested list do not.
        if (owner != null && owner.scroller == this) {
            owner.setChildren(entry.commands, entry);
        }
        showFocused();
        repaint();
    }

    /**
     * Scrolls so that the focused item, or the focused entry inside it, is in sight.
     */
    private void showFocused() {
        if (!scrolling || focusedEntry == null || viewportHeight <= 0) {
            return;
        }
        // Measures again so that item positions are current before the scroll check.
        measure(layoutWidth, layoutWidth, viewportHeight);
        Item entry = focusedEntry;
        int top = headerHeight + contentTop + entry.y;
        int height = entry.totalHeight;
        // Inside a nested container, the rectangle to keep in sight is that container's focused
        // entry.
        if (entry instanceof ItemContainer && ((ItemContainer) entry).focusedEntry != null) {
            ItemContainer inner = (ItemContainer) entry;
            top += inner.headerHeight + inner.contentTop + inner.focusedEntry.y;
            height = inner.focusedEntry.totalHeight;
        }
        // With a viewport of 200, an entry at top 300 and 40 high, and position 0, the bottom 340
        // lies past 200, so the position becomes -140. The top check runs second, so an entry
        // taller than the viewport shows its top.
        if (top + height + scrollPosition > viewportHeight) {
            setScrollPosition(viewportHeight - top - height, false);
        }
        if (top + scrollPosition < 0) {
            setScrollPosition(-top, false);
        }
    }

    protected boolean hitsEntry(int x, int y, Item entry) {
        return entry != null && x >= entry.x && x < entry.x + entry.totalWidth
                && y >= entry.y && y < entry.y + entry.totalHeight;
    }

    private int entryAt(int x, int y) {
        for (int i = 0; i < items.size(); i++) {
            if (hitsEntry(x, y, itemAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A tap focuses the item under it; its release selects it.
     */
    protected boolean handlePointerPressed(int x, int y) {
        pressY = y;
        // Converts the tap into content coordinates by taking off the scroll, the header and the
        // gaps.
        int top = scrollPosition + headerHeight + contentTop;
        int index = entryAt(x, y - top);
        if (index < 0 || itemAt(index).focusFlags == 0) {
            return false;
        }
        if (index != focusedIndex) {
            focus(index);
        }
        Item entry = itemAt(index);
        // The entry gets the point relative to its own top-left corner.
        entry.pointerPressed(x - entry.x, y - top - entry.y);
        return true;
    }

    protected boolean handlePointerReleased(int x, int y) {
        int top = scrollPosition + headerHeight + contentTop;
        Item entry = focusedEntry;
        // A release counts only on the focused entry, which the press focused; a release anywhere
        // else is ignored.
        if (entry == null || !hitsEntry(x, y - top, entry)) {
            return false;
        }
        return entry.pointerReleased(x - entry.x, y - top - entry.y);
    }

    protected boolean handleDrag(int x, int y) {
        if (!scrolling) {
            return false;
        }
        // Scrolls by the movement since the last pointer event, clamped to the content.
        setScrollPosition(scrollPosition + y - pressY, false);
        pressY = y;
        return true;
    }

    protected boolean handleCommand(Command cmd) {
        // Commands go to the focused entry, which passes its own commands to its command owner.
        return focusedEntry != null && focusedEntry.processCommand(cmd);
    }

    public boolean onPointerReleased(int x, int y) {
        return pointerReleased(x, y);
    }
}
