package unnamed;

/**
 * Anything Display can show: a toolkit screen, or the text editor.
 */
public interface ScreenListener {
}
