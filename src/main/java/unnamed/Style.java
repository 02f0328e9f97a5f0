package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * What screens and items read of their look: font, colours, background, border, padding, margin
 * and the layout flags (bits 3: horizontal alignment, 0x30: vertical, 0x400: stretch, 0x1000:
 * scrollable background).
 */
public class Style {
    public final Font font;
    public final int foreground;
    public final Background background;
    public final Border border;
    public final int flags;
    public final int padding;
    public int margin;
    public String name;
    // Size hints by key: 32712 all paddings, -2 the left and -4 the top one, -1 the width and
    // -3 the height of an item.
    public final Hashtable dimensions = new Hashtable();

    public Style(Font font, int foreground, Background background, Border border, int flags, int padding) {
        this.font = font;
        this.foreground = foreground;
        this.background = background;
        this.border = border;
        this.flags = flags;
        this.padding = padding;
    }

    public int getLeftPadding(int width) {
        return padding;
    }

    public int getRightPadding(int width) {
        return padding;
    }

    public int getTopPadding(int height) {
        return padding;
    }

    public int getBottomPadding(int height) {
        return padding;
    }

    public int getExtraStart(int width) {
        return margin;
    }

    public int getExtraEnd(int width) {
        return margin;
    }

    public Object getDimension(int key) {
        return dimensions.get(new Integer(key));
    }

    /**
     * A style holds no resources of its own, so a screen that drops it has nothing to free.
     */
    public void release() {
    }
}
