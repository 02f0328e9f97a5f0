package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The editor of a text field: the phone's own TextBox. Its commands go to the field.
 */
public class TextPeer extends TextBox implements CommandListener, ScreenListener {
    private CommandHandler handler;

    public TextPeer(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
        setCommandListener(this);
    }

    /**
     * MIDP lets null empty the editor; the emulator's TextBox would throw on it.
     */
    public void setString(String text) {
        super.setString(text != null ? text : "");
    }

    public void setHandler(CommandHandler handler) {
        this.handler = handler;
    }

    public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
        if (handler != null && c instanceof Command) {
            handler.onCommand((Command) c, this);
        }
    }
}
