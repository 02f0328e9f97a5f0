/*
 * Shows one toolkit screen at a time full-screen, forwards each key, pointer and size event to it,
 * and runs a thread that steps its animation. Every handler reads the screen field once into a
 * local, so a setScreen call from another thread between the null check and the call cannot leave
 * it calling a null screen. showNotify starts the animation thread and hideNotify clears the field
 * that keeps it alive. Each frame the screen reports changed areas through setClip; the canvas
 * merges them into one dirty rectangle and repaints that rectangle once, then empties it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas: it shows the current toolkit screen, hands it the key, pointer and
 * size events, and steps its animation (a blinking cursor, a ticker, a timed alert).
 */
public class MainCanvas extends Canvas implements Painter, RepaintQueue, Runnable {
    // The soft keys' codes on the emulator and most phones.
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    private static final int FRAME_MILLIS = 50;

    /**
     * Set by the constructor, so the static getters only work after a canvas has been built; until
     * then they throw a NullPointerException.
     */
    private static MainCanvas instance;
    private BaseScreen screen;
    private Thread animator;
    /**
     * Integer.MAX_VALUE in dirtyLeft marks an empty dirty rectangle, and the other three bounds
     * are meaningless while it holds.
     */
    private int dirtyLeft = Integer.MAX_VALUE;
    private int dirtyTop;
    private int dirtyRight;
    private int dirtyBottom;

    public MainCanvas() {
        setFullScreenMode(true);
        instance = this;
    }

    public static MainCanvas getInstance() {
        return instance;
    }

    public static int getCanvasHeight() {
        return instance.getHeight();
    }

    void setScreen(BaseScreen screen) {
        this.screen = screen;
        repaint();
    }

    protected void paint(Graphics g) {
        BaseScreen current = screen;
        if (current != null) {
            current.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        BaseScreen current = screen;
        if (current != null) {
            current.onKeyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        BaseScreen current = screen;
        if (current != null) {
            current.onKeyReleased(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        BaseScreen current = screen;
        if (current != null) {
            current.onKeyRepeated(keyCode);
        }
    }

    protected void pointerPressed(int x, int y) {
        BaseScreen current = screen;
        if (current != null) {
            current.onPointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        BaseScreen current = screen;
        if (current != null) {
            current.onPointerReleased(x, y);
        }
    }

    protected void pointerDragged(int x, int y) {
        BaseScreen current = screen;
        if (current != null) {
            current.onPointerDragged(x, y);
        }
    }

    protected void sizeChanged(int width, int height) {
        BaseScreen current = screen;
        if (current != null) {
            current.sizeChanged(width, height);
        }
    }

    protected void showNotify() {
        // Each show starts a fresh thread; a thread left over from an earlier show ends on its
        // next frame because the field no longer refers to it.
        animator = new Thread(this);
        animator.start();
    }

    protected void hideNotify() {
        // Clearing the field is what stops the loop in run; the thread may still sleep up to one
        // frame and step the animation once more before it exits.
        animator = null;
    }

    /**
     * Steps the current screen's animation every frame and repaints what it changed, while the
     * canvas is shown.
     */
    public void run() {
        Thread self = Thread.currentThread();
        // Each frame: sleep 50 ms, step the screen's animation, then repaint the merged dirty
        // area. Only screens that are AbstractScreenItem instances get stepped.
        while (animator == self) {
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            BaseScreen current = screen;
            if (current instanceof AbstractScreenItem) {
                ((AbstractScreenItem) current).updateAnimation(System.currentTimeMillis(), this);
            }
            // Locked like setClip, so an area added by another thread cannot be lost between the
            // repaint and the reset.
            synchronized (this) {
                if (dirtyLeft != Integer.MAX_VALUE) {
                    repaint(dirtyLeft, dirtyTop, dirtyRight - dirtyLeft, dirtyBottom - dirtyTop);
                    dirtyLeft = Integer.MAX_VALUE;
                }
            }
        }
    }

    /**
     * Grows the dirty rectangle to cover the new area, stored as left, top, right, bottom. For
     * example, (0, 0, 10, 10) and then (20, 5, 5, 5) give left 0, top 0, right 25, bottom 10, so
     * run repaints (0, 0, 25, 10).
     */
    public synchronized void setClip(int x, int y, int width, int height) {
        if (dirtyLeft == Integer.MAX_VALUE) {
            dirtyLeft = x;
            dirtyTop = y;
            dirtyRight = x + width;
            dirtyBottom = y + height;
        } else {
            dirtyLeft = Math.min(dirtyLeft, x);
            dirtyTop = Math.min(dirtyTop, y);
            dirtyRight = Math.max(dirtyRight, x + width);
            dirtyBottom = Math.max(dirtyBottom, y + height);
        }
    }

    /**
     * A screen that is not the one shown gets no repaint; it is painted in full when setScreen
     * shows it.
     */
    public void enqueue(AbstractScreenItem screen) {
        if (screen == this.screen) {
            repaint();
        }
    }

    public void requestRepaint() {
        repaint();
    }

    public void repaintRegion(int x, int y, int width, int height) {
        repaint(x, y, width, height);
    }

    /**
     * The action argument is ignored here; only the key code is compared.
     */
    public boolean matchesCommandKey(int keyCode, int action) {
        return keyCode == SOFT_LEFT;
    }

    public boolean matchesAlternateKey(int keyCode, int action) {
        return keyCode == SOFT_RIGHT;
    }

    /**
     * The keys that pick from the command bar: both soft keys.
     */
    public boolean matchesSelectKey(int keyCode, int action) {
        return keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT;
    }
}
