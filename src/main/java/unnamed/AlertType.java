/*
 * Three distinct instances, told apart by identity; the private constructor allows no others.
 */
package unnamed;

/**
 * The kind of an alert.
 */
public class AlertType {
    public static final AlertType ERROR = new AlertType();
    public static final AlertType INFO = new AlertType();
    public static final AlertType WARNING = new AlertType();

    private AlertType() {
    }
}
