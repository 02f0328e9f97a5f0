package unnamed;

/**
 * Receives the commands chosen on a screen.
 */
public interface CommandHandler {

    void onCommand(Command cmd, ScreenListener screen);
}
