/*
 * Holds a replaceable Vector of items, starting empty with capacity one.
 */
package unnamed;

import java.util.Vector;

public class ItemList {

    private Vector items = new Vector(1);

    public Vector getItems() {

        return items;

    }

    public void setItems(Vector items) {

        this.items = items;

    }

}
