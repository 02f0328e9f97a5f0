package unnamed;

/**
 * The kind of an alert.
 */
public class Layout {
    public static final Layout ERROR = new Layout();
    public static final Layout INFO = new Layout();
    public static final Layout WARNING = new Layout();

    private Layout() {
    }
}
