package unnamed;

/**
 * A Surface whose content form takes the items added to it.
 */
public class ItemListScreen extends Surface {

    public ItemListScreen(String title) {
        this(title, Theme.defaultStyle);
    }

    public ItemListScreen(String title, StyleSpec style) {
        super(title, style, false);
    }

    public void addItem(BaseItem item) {
        content.addItem(item);
    }
}
