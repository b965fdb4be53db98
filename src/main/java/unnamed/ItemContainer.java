/*
 * Base for a Form's layout strategy. Subclasses implement layoutItems() and paintItems() and set
 * contentHeight and maxLineWidth, which Form copies into its content size. focusItem() keeps this
 * focusIndex and the form's focusIndex and focusedItem equal.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out, paints and moves the focus through the items of one Form.
 */
public abstract class ItemContainer {
    protected Form form_;
    boolean fitWidth;
    int contentHeight, maxLineWidth, layoutMode, itemGap, lineGap;
    boolean focusPending = true;
    int focusIndex = -1;
    boolean linear;

    protected abstract void layoutItems(BaseItem parent, int firstWidth, int width);

    protected abstract void paintItems(BaseItem parent, int dx, int dy, int clipLeft, int clipRight, Graphics g);

    protected BaseItem findNextItem(int keyCode, int action) {
        return null;
    }

    protected BaseItem findNextIn(BaseItem[] items, boolean forward, int step, boolean wrap) {
        // Starts one step from focusIndex and skips items that are not selectable. From focusIndex
        // -1 a forward scan begins at index 0, while a backward scan never enters the loop and
        // yields null.
        for (int i = focusIndex + (forward ? step : -step); i >= 0 && i < items.length; i += forward ? step : -step) {
            if (items[i].selectable) {
                return items[i];
            }
        }
        return null;
    }

    protected void focusItem(int index, BaseItem item) {
        focusItem(index, item, 0);
    }

    /**
     * Items of a nested form show their focus only while that form is focused.
     */
    protected void focusItem(int index, BaseItem item, int direction) {
        BaseItem old = form_.focusedItem;
        // The old item is unfocused only when focus moves to a different item.
        if (old != null && old != item) {
            old.setFocused(false);
        }
        focusIndex = form_.focusIndex = index;
        form_.focusedItem = item;
        if (item != null) {
            item.setFocused(form_.parent == null || form_.focused);
        }
        // Every focus change repaints the form, even one that re-focuses the same item.
        form_.repaint();
    }

    protected Surface getSurface() {
        return form_ == null ? null : form_.getSurface();
    }

    protected void paintItem(BaseItem item, int line, int x, int y, int clipLeft, int clipRight,
            int clipX, int clipY, int clipWidth, int clipHeight, Graphics g) {
        // The clip is narrowed to the item's column, intersected with the current clip, and
        // afterwards reset to the given rectangle so that the next item starts from the full clip.
        g.clipRect(clipLeft, clipY, clipRight - clipLeft, clipHeight);
        // The item's own span is passed as its left and right limits.
        item.paintAt(x, y, x, x + item.width, g);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
