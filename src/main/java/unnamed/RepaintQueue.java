package unnamed;

/**
 * Takes screens that asked for a repaint.
 */
public interface RepaintQueue {

    void enqueue(AbstractScreenItem screen);
}
