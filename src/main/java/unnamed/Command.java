package unnamed;

/**
 * A command of the toolkit: an lcdui Command, so screens can also hand it to the canvas.
 */
public class Command extends javax.microedition.lcdui.Command {

    public Command(String label, int commandType, int priority) {
        super(label, commandType, priority);
    }
}
