package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Test helper: starts com.melvator.GPACalc in MicroEmulator headless with a memory record store,
 * as the emulator starts it, presses the phone's keys and reads what the current screen shows.
 */
public final class Phone {
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int FIRE = -5;
    public static final int UP = -1;
    public static final int DOWN = -2;

    /** The URLs the program asked the phone to open. */
    public static final List<String> requests = new ArrayList<String>();

    static {
        System.setProperty("java.awt.headless", "true");
        Message.addListener((level, title, text, error) -> {
            if (text != null && text.contains("handle the following URL:")) {
                requests.add(text.substring(text.indexOf("URL:") + 4).trim());
            }
        });
    }

    private Phone() {
    }

    /** A new install: a new emulator with an empty record store. */
    public static void start() {
        Headless.main(new String[] {"--appclassloader", "system", "com.melvator.GPACalc"});
        waitIdle();
    }

    /** Starts the MIDlet again in the same emulator, so its record store is kept. */
    public static void restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitIdle();
    }

    /** A new install, on through the trial notice to the main form. */
    public static void startToMainForm() {
        start();
        command("Continue");
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static boolean running() {
        return midlet() != null && !MIDletBridge.getMIDletContext().isLauncher()
                && midlet().getClass().getName().equals("com.melvator.GPACalc");
    }

    public static Displayable current() {
        return access().getCurrent();
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until the display has handled every event sent so far, or the program ended. */
    public static void waitIdle() {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            try {
                javax.microedition.lcdui.Display.getDisplay(midlet()).callSerially(done::countDown);
            } catch (NullPointerException ended) {
                // The program ended after the last event: its MIDlet has no context left.
                return;
            }
            try {
                // A program that ended leaves its display with no events to run.
                for (int wait = 0; !done.await(20, TimeUnit.MILLISECONDS); wait++) {
                    if (!running()) {
                        return;
                    }
                    if (wait == 250) {
                        throw new IllegalStateException("the display did not answer");
                    }
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            DisplayAccess access = access();
            access.keyPressed(keyCode);
            access.keyReleased(keyCode);
            waitIdle();
        }
    }

    public static void tap(int x, int y) {
        DisplayAccess access = access();
        access.pointerPressed(x, y);
        access.pointerReleased(x, y);
        waitIdle();
    }

    /** The toolkit screen on the canvas, or null while an lcdui screen is shown. */
    public static AbstractScreenItem screen() {
        return current() instanceof MainCanvas ? (AbstractScreenItem) Display.screenManager.getCurrent() : null;
    }

    /** The title of the current screen. */
    public static String title() {
        AbstractScreenItem screen = screen();
        return screen != null ? screen.getTitle() : current().getTitle();
    }

    /** Every text the current screen shows, one entry an item, in order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<String>();
        AbstractScreenItem screen = screen();
        if (screen != null) {
            collect(screen.scroller, texts);
        } else if (current() instanceof javax.microedition.lcdui.Form) {
            javax.microedition.lcdui.Form form = (javax.microedition.lcdui.Form) current();
            for (int i = 0; i < form.size(); i++) {
                javax.microedition.lcdui.Item item = form.get(i);
                String text = item instanceof StringItem ? ((StringItem) item).getText()
                        : item instanceof TextField ? ((TextField) item).getString() : null;
                texts.add(item.getLabel() != null ? item.getLabel() + " " + text : text);
            }
        } else if (current() instanceof TextBox) {
            texts.add(((TextBox) current()).getString());
        }
        return texts;
    }

    private static void collect(Item item, List<String> texts) {
        if (item instanceof ChoiceGroup && (Boolean) field(ChoiceGroup.class, item, "collapsed")) {
            collect(((ItemContainer) item).header, texts);
            collect((Item) field(ChoiceGroup.class, item, "innerList"), texts);
        } else if (item instanceof ItemContainer) {
            ItemContainer container = (ItemContainer) item;
            if (container.header != null) {
                collect(container.header, texts);
            }
            for (int i = 0; i < container.size(); i++) {
                collect(container.itemAt(i), texts);
            }
        } else if (item instanceof TextItem) {
            TextItem text = (TextItem) item;
            String shown = text.labelText != null ? text.labelText : "";
            if (text.text != null) {
                shown = shown.isEmpty() ? text.text : shown + " " + text.text;
            }
            texts.add(shown);
        }
    }

    /**
     * Chooses a command of the toolkit screen as a user does: by its soft key, or from the
     * «Опции» menu, moving down to it and pressing fire.
     */
    public static void choose(String label) {
        Object bar = field(AbstractScreenItem.class, screen(), "commandBar");
        if (label.equals(label(field(CommandBar.class, bar, "rightCommand")))) {
            press(SOFT_RIGHT);
            return;
        }
        if (label.equals(label(field(CommandBar.class, bar, "leftCommand")))) {
            press(SOFT_LEFT);
            return;
        }
        Command[] menu = (Command[]) field(CommandBar.class, bar, "menu");
        for (int i = 0; i < menu.length; i++) {
            if (menu[i].getLabel().equals(label)) {
                press(SOFT_LEFT);
                for (int down = 0; down < i; down++) {
                    press(DOWN);
                }
                press(FIRE);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + title());
    }

    private static String label(Object command) {
        return command != null ? ((Command) command).getLabel() : null;
    }

    /** Chooses a command of an lcdui screen, as its soft key or menu does. */
    public static void command(String label) {
        Displayable shown = current();
        for (Object cmd : (Vector<?>) call(Displayable.class, shown, "getCommands")) {
            javax.microedition.lcdui.Command command = (javax.microedition.lcdui.Command) cmd;
            if (command.getLabel().equals(label)) {
                access().commandAction(command, shown);
                waitIdle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown.getTitle());
    }

    /** Types into the open text editor and keeps the text with its OK. */
    public static void type(String text) {
        ((TextBox) current()).setString(text);
        command(Display.okCommand.getLabel());
    }

    /** Types into a field of an lcdui Form, which tells the form's listener as the phone does. */
    public static void typeInto(TextField field, String text) {
        field.setString(text);
        ItemStateListener listener = (ItemStateListener) field(javax.microedition.lcdui.Form.class, current(),
                "itemStateListener");
        listener.itemStateChanged(field);
        waitIdle();
    }

    static Object field(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object call(Class<?> type, Object target, String name) {
        try {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
