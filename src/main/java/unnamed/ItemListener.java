package unnamed;

/**
 * Told when the user changes the state of an item on a screen.
 */
public interface ItemListener {

    void itemChanged(Item item);
}
