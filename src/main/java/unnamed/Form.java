package unnamed;

/**
 * A scrolling screen of items and texts, with an optional ticker.
 */
public class Form extends AbstractScreenItem {

    public Form(String title) {
        super(title, null, true);
    }

    public void append(Item item) {
        scroller.addItem(item);
    }

    public void append(String text) {
        append(new TextItem(null, text, 0));
    }

    protected String getTypeName() {
        return "form";
    }
}
