package unnamed;

/**
 * A screen that may take the whole canvas on each animation step.
 */
public interface Focusable {

    boolean isFocusable();
}
