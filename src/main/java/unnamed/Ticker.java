/*
 * Scrolls one line of text leftward across a strip at 40 pixels a second, with the offset worked
 * out from the elapsed time instead of being counted per frame. paint records the strip's position
 * and width, and updateAnimation uses them both to compute the offset and to ask for that strip to
 * be repainted. show resets the clock, so the text starts again from the right edge.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A line of text that moves from right to left along the bottom of a screen, over and over.
 */
public class Ticker extends Item {
    // Pixels the text moves each second.
    private static final int SPEED = 40;
    private final String text;
    private Font font = Font.getDefaultFont();
    private int foreground;
    private long startTime;
    private int shift;
    private int paintX;
    private int paintY;
    private int paintWidth;

    public Ticker(String text) {
        this.text = text;
        setStyle(Display.defaultStyle);
    }

    public void applyStyle(Style style, boolean inherit) {
        font = style.font;
        foreground = style.foreground;
        super.applyStyle(style, inherit);
    }

    protected void updateLayout(int width, int availableWidth, int height) {
        layoutWidth = width;
        layoutHeight = font.getHeight() + 2;
    }

    public void show() {
        startTime = System.currentTimeMillis();
        shift = 0;
    }

    public void updateAnimation(long time, Painter painter) {
        // The cycle is the strip width plus the text width, so the text enters at the right edge,
        // leaves fully at the left and then starts over. With a 200-pixel strip, 100 pixels of
        // text and 2.5 s elapsed, the shift is 2500 × 40 / 1000 = 100, taken modulo 300 = 100.
        // Before the first paint the strip width is 0, so the cycle is only the text width.
        int cycle = paintWidth + font.stringWidth(text);
        if (cycle > 0) {
            shift = (int) ((time - startTime) * SPEED / 1000 % cycle);
            painter.setClip(paintX, paintY, paintWidth, itemHeight);
        }
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        paintX = left;
        paintY = y;
        paintWidth = right - left;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // The clip is narrowed to the strip so the sliding text cannot draw outside it, and it is
        // restored at the end for the items painted after this one.
        g.clipRect(left, y, paintWidth, itemHeight);
        g.setColor(0xf0f0f0);
        g.fillRect(left, y, paintWidth, itemHeight);
        g.setColor(foreground);
        g.setFont(font);
        g.drawString(text, right - shift, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
