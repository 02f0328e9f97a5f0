package unnamed;

/**
 * Receives the commands of an item.
 */
public interface ItemCommandHandler {

    void handleCommand(Command cmd, Item item);
}
