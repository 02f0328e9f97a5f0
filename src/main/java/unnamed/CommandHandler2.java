package unnamed;

/**
 * Receives the commands of an item.
 */
public interface CommandHandler2 {

    void handleCommand(Command cmd, Item item);
}
