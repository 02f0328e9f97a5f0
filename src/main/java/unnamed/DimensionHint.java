package unnamed;

/**
 * A size given in pixels, or in percent of the space it is resolved against.
 */
public class DimensionHint {
    private final int value;
    private final boolean percent;

    public DimensionHint(int value, boolean percent) {
        this.value = value;
        this.percent = percent;
    }

    public int resolve(int available) {
        return percent ? available * value / 100 : value;
    }
}
