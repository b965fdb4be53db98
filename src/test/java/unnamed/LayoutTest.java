package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The toolkit's layout: widths the styles and FlowLayout ask for, and changes made while a layout runs. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LayoutTest {
    @BeforeClass
    public static void startApp() throws Exception {
        App.start();
        App.await("the map", () -> App.current() instanceof MapCanvas && MainMenuScreen.mapScreen.mapView != null);
    }

    /** An item added from another thread while its form is being laid out is laid out and painted too. */
    @Test
    public void b_itemsAddedDuringALayoutAreLaidOutAndPainted() throws Exception {
        ItemListScreen screen = new ItemListScreen("t");
        Form inner = new Form(false, Theme.defaultStyle);
        TextItem late = new TextItem(null, "late");
        boolean[] armed = {false};
        inner.addItem(new BaseItem() {
            public int measure(int firstWidth, int availWidth) {
                if (armed[0]) {
                    armed[0] = false;
                    Thread t = new Thread(() -> inner.addItem(late));
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return super.measure(firstWidth, availWidth);
            }
        });
        screen.addItem(inner);
        ScreenManager.show(GlobalConfig.display, screen);
        App.await("the form painted", () -> inner.getScreenY() > 0);
        armed[0] = true;
        inner.addItem(new TextItem(null, "next"));
        App.await("the item added during the layout painted", () -> late.getScreenY() > 0);
    }
}
