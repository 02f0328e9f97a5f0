package unnamed;

/**
 * The kind of an alert.
 */
public class Layout {
    public static final Layout ERROR = new Layout("error");
    public static final Layout INFO = new Layout("info");
    public static final Layout WARNING = new Layout("warning");

    private final String name;

    private Layout(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
