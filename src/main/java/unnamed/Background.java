package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills the area behind a screen or an item with one colour.
 */
public class Background {
    private final int color;

    public Background(int color) {
        this.color = color;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public void show() {
    }

    public void hide() {
    }

    /**
     * A plain colour does not change over time, so there is nothing to repaint.
     */
    public void updateAnimation(AbstractScreenItem screen, Item item, long time, Painter painter) {
    }
}
