package unnamed;

/**
 * Hands a chosen command to its screen: the focused item's own command first, else the
 * screen's CommandHandler.
 */
public class CommandDispatcher {
    private final AbstractScreenItem screen;

    public CommandDispatcher(AbstractScreenItem screen) {
        this.screen = screen;
    }

    public void dispatch(Command cmd, AbstractScreenItem source) {
        AbstractScreenItem target = source != null ? source : screen;
        target.dispatchCommand(cmd);
    }
}
