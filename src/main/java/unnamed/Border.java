/*
 * Paints a one-colour frame as four filled strips inside the given rectangle; the show, hide and
 * animation hooks do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A frame of one colour; left, top, right and bottom are its widths in pixels.
 */
public class Border {
    public int left;
    public int top;
    public int right;
    public int bottom;
    private final int color;

    public Border(int color, int width) {
        this.color = color;
        left = top = right = bottom = width;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color);
        // The top and bottom strips span the full width and the side strips the full height, so
        // each corner is filled twice in the same colour.
        g.fillRect(x, y, width, top);
        g.fillRect(x, y + height - bottom, width, bottom);
        g.fillRect(x, y, left, height);
        g.fillRect(x + width - right, y, right, height);
    }

    public void show() {
    }

    public void hide() {
    }

    public void updateAnimation(AbstractScreenItem screen, Item item, long time, Painter painter) {
    }
}
