/*
 * Holds a bold label and a text, wraps each into lines when the layout is updated, and paints
 * those lines at the position it is given. updateLayout records the widest line and the total
 * height of all lines, measured with the normal font even for the bold label lines. paint draws
 * from the line arrays that the last updateLayout built, so a changed text shows only after a new
 * layout. paint also remembers where it drew, and handleEvent uses that position to ask for the
 * cursor area to be repainted. The appearance mode doubles as the focus flags, so mode 0 leaves
 * the item unfocusable.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A label over a text, each wrapped in the width it is given. Appearance mode 0 is plain text;
 * any other mode makes the item focusable, and mode 1 draws it as a link.
 */
public class TextItem extends Item {
    protected String labelText;
    protected String text;
    protected Font font;
    protected int foreground;
    protected AbstractScreenItem screen;
    protected DimensionHint widthHint;
    protected DimensionHint heightHint;
    // Space between an image and the text, and below a stacked image.
    protected int gap = 2;
    protected int spacing = 2;
    protected boolean stretched;
    private String[] labelLines = new String[0];
    private String[] textLines = new String[0];
    private int paintX;
    private int paintY;

    public TextItem(String label, String text, int appearanceMode) {
        this(label, text, appearanceMode, null);
    }

    public TextItem(String label, String text, Style style) {
        this(label, text, 0, style);
    }

    public TextItem(String label, String text, int appearanceMode, Style style) {
        this.labelText = label;
        this.text = text;
        this.appearanceMode = appearanceMode;
        focusFlags = appearanceMode;
        // Without a style the shared default style is used, so font and foreground are set before
        // any layout.
        setFont(style != null ? style : Display.defaultStyle);
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        setTextValue(s);
    }

    protected void setTextValue(String s) {
        text = s;
        invalidateSize();
    }

    public void setFont(Style style) {
        itemStyle = style;
        applyStyle(style, false);
    }

    public void applyStyle(Style style, boolean inherit) {
        font = style.font;
        foreground = style.foreground;
        padding = style.padding;
        widthHint = (DimensionHint) style.getDimension(-1);
        heightHint = (DimensionHint) style.getDimension(-3);
        super.applyStyle(style, inherit);
    }

    public void setStyleFlag(Style style, boolean flag) {
        updateStyle(style, flag);
    }

    protected int getLineHeight() {
        return (font != null ? font : Font.getDefaultFont()).getHeight();
    }

    /**
     * Both blocks are wrapped to availableWidth; the width argument is not used here.
     */
    protected void updateLayout(int width, int availableWidth, int height) {
        Font f = font != null ? font : Font.getDefaultFont();
        Font bold = boldOf(f);
        labelLines = wrap(labelText, bold, availableWidth);
        textLines = wrap(text, f, availableWidth);
        layoutWidth = 0;
        for (int i = 0; i < labelLines.length; i++) {
            layoutWidth = Math.max(layoutWidth, bold.stringWidth(labelLines[i]));
        }
        for (int i = 0; i < textLines.length; i++) {
            layoutWidth = Math.max(layoutWidth, f.stringWidth(textLines[i]));
        }
        // A label and text of two lines each, in a 16-pixel font, give a height of 64. Padding is
        // not counted here, although paint moves the first line down by it.
        layoutHeight = (labelLines.length + textLines.length) * f.getHeight();
    }

    /**
     * Breaks the text at spaces and line ends so that each line fits the width; a word longer
     * than the width is broken where it runs out.
     */
    private static String[] wrap(String s, Font f, int width) {
        Vector lines = new Vector();
        if (s != null && s.length() > 0) {
            int start = 0;
            int length = s.length();
            while (start < length) {
                int end = start;
                int lastSpace = -1;
                while (end < length && s.charAt(end) != '\n'
                        && f.substringWidth(s, start, end - start + 1) <= width) {
                    if (s.charAt(end) == ' ') {
                        lastSpace = end;
                    }
                    end++;
                }
                // lastSpace must lie beyond start, so a space at the very start of a line is never
                // used as its break point.
                if (end < length && s.charAt(end) != '\n' && lastSpace > start) {
                    end = lastSpace;
                } else if (end == start && s.charAt(end) != '\n') {
                    end++;
                }
                lines.addElement(s.substring(start, end));
                // Only one space or newline is skipped, so a second space at a break begins the
                // next line. A final newline adds no empty line, while a newline at the start of a
                // line does give an empty line.
                start = end < length && (s.charAt(end) == ' ' || s.charAt(end) == '\n') ? end + 1 : end;
            }
        }
        // Null or empty input gives an empty array, so paint draws no lines for that block.
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        repaintPending = false;
        paintX = x;
        paintY = y;
        Font f = font != null ? font : Font.getDefaultFont();
        int lineHeight = f.getHeight();
        y += padding;
        g.setColor(foreground);
        Font bold = boldOf(f);
        g.setFont(bold);
        for (int i = 0; i < labelLines.length; i++, y += lineHeight) {
            // 20 is Graphics.TOP | Graphics.LEFT, so y is the top of the line.
            g.drawString(labelLines[i], lineX(x, left, right, bold.stringWidth(labelLines[i])), y, 20);
        }
        g.setFont(f);
        if (appearanceMode == 1) {
            g.setColor(0x0000cc);
        }
        for (int i = 0; i < textLines.length; i++, y += lineHeight) {
            int w = f.stringWidth(textLines[i]);
            int lx = lineX(x, left, right, w);
            g.drawString(textLines[i], lx, y, 20);
            if (appearanceMode == 1) {
                g.drawLine(lx, y + lineHeight - 2, lx + w, y + lineHeight - 2);
            }
        }
    }

    private static Font boldOf(Font f) {
        return Font.getFont(f.getFace(), Font.STYLE_BOLD, f.getSize());
    }

    /**
     * Centring uses left and right and ignores padding. Right alignment keeps padding from the
     * right edge. Otherwise the line starts at x plus padding. With left 0, right 100 and a
     * 40-pixel line, the centred line starts at 30.
     */
    private int lineX(int x, int left, int right, int width) {
        if (centerAlign) {
            return left + (right - left - width) / 2;
        }
        return rightAlign ? right - padding - width : x + padding;
    }

    /**
     * Blinks the cursor of an editable item: the area is repainted when toggleCursor says so.
     */
    public void handleEvent(long time, Painter painter) {
        // The area is the item's size widened by 4 pixels, at the spot paint last used; before the
        // first paint that spot is 0,0.
        if (toggleCursor()) {
            painter.setClip(paintX, paintY, itemWidth + 4, itemHeight);
        }
    }

    public void updateAnimation(long time, Painter painter) {
        handleEvent(time, painter);
    }

    /**
     * Always false here, so for this class handleEvent and updateAnimation never ask for a
     * repaint.
     */
    public boolean toggleCursor() {
        return false;
    }

    /**
     * The key that selects the item: the fire key, or a tap.
     */
    protected boolean matchesKey(int keyCode, int action) {
        // An item with no owning screen never matches a key.
        AbstractScreenItem s = getOwner();
        return s != null && s.isMenuKey(keyCode, action);
    }

    protected boolean select() {
        // With no default command, selecting does nothing and reports false.
        return defaultCommand != null && processCommand(defaultCommand);
    }

    /**
     * Resets what the item holds besides its text before its editor opens; plain text holds
     * nothing more.
     */
    protected void clearValue() {
    }

    protected void updateCaret() {
        repaint();
    }
}
