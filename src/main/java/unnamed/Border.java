/*
 * Base for item and screen borders: subclasses draw a frame in draw, while paint draws nothing and
 * only enlarges a repaint region, and does so just when isVisible returns true, which this base
 * never does.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Border {
    public int lineWidth = 1;

    public abstract void draw(int x, int y, int w, int h, Graphics g);

    public void paint(Surface screen, BaseItem listItem, long timeSinceLastEvent, Bounds paintBounds) {
        if (isVisible()) {
            if (listItem != null) {
                // Grows paintBounds by the item's whole area in its own coordinates; with no item
                // the full screen viewport is used instead.
                listItem.includeBounds(paintBounds, 0, 0, listItem.width, listItem.height);
            } else {
                paintBounds.include(0, 0, screen.getWidth(), screen.getViewportHeight());
            }
        }
    }

    public boolean isVisible() {
        return false;
    }

    public void reset() {
    }

    public void release() {
    }
}
