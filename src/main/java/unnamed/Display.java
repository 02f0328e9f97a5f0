package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's display: it shows a toolkit screen on the one MainCanvas (the old screen is
 * hidden, the new one shown) or an lcdui screen such as the text editor. It also holds the shared
 * commands and the default styles.
 */
public class Display {
    public static final Command okCommand = new Command("ОК", Command.OK, 0);
    public static final Command backCommand = new Command("Назад", Command.BACK, 0);
    public static final Command cancelCommand = new Command("Отмена", Command.CANCEL, 0);
    public static final Command closeCommand = new Command("Закрыть", Command.EXIT, 1);

    public static final Style defaultStyle = new Style(Font.getDefaultFont(), 0x000000, null, null, 0, 2);
    public static final Style textStyle = new Style(
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0x203080, null, null, 3, 2);
    public static final Style commandStyle = new Style(
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0xffffff,
            new Background(0x303848), null, 0, 2);
    public static final Style alertStyle = new Style(Font.getDefaultFont(), 0x000000,
            new Background(0xfff8d8), new Border(0x806020, 2), 0, 4);

    public static Display screenManager;
    public static AbstractScreenItem currentScreen;

    private final MIDlet midlet;
    private final javax.microedition.lcdui.Display display;
    private final MainCanvas canvas = new MainCanvas();
    private ScreenListener current;

    private Display(MIDlet midlet) {
        this.midlet = midlet;
        display = javax.microedition.lcdui.Display.getDisplay(midlet);
    }

    public static Display getDisplay(MIDlet midlet) {
        if (screenManager == null || screenManager.midlet != midlet) {
            screenManager = new Display(midlet);
        }
        return screenManager;
    }

    public ScreenListener getCurrent() {
        return current;
    }

    /**
     * The new screen is shown before it becomes current, so while its onShow runs getCurrent()
     * still answers the screen it covers.
     */
    public void setCurrent(ScreenListener next) {
        if (current instanceof BaseScreen && current != next) {
            ((BaseScreen) current).shown = false;
            ((BaseScreen) current).onHide();
        }
        if (next instanceof BaseScreen) {
            BaseScreen screen = (BaseScreen) next;
            screen.onShow();
            screen.shown = true;
            current = next;
            if (screen instanceof AbstractScreenItem) {
                ((AbstractScreenItem) screen).repaintQueue = canvas;
            }
            canvas.setScreen(screen);
            // Setting the canvas again would hide it after showing it, which stops its animation.
            if (display.getCurrent() != canvas) {
                display.setCurrent(canvas);
            }
        } else {
            current = next;
            display.setCurrent((Displayable) next);
        }
    }

    /**
     * The style of a screen made without one.
     */
    public static Style getStyle(AbstractScreenItem screen) {
        return defaultStyle;
    }
}
