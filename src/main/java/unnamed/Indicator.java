package unnamed;

/**
 * An extra item an alert may carry under its text, such as an activity mark; it is animated with
 * the alert.
 */
public class Indicator extends Item {
}
