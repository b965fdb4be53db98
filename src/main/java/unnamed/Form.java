package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * Container item: its items are laid out, painted and focused by a FlowLayout of its own. The
 * root form of a Surface knows that surface.
 */
public class Form extends BaseItem {
    public boolean wrapAround;
    protected Vector items = new Vector();
    int focusIndex = -1;
    BaseItem focusedItem;
    Surface surface;
    private Form previous;
    private ItemContainer container = new FlowLayout();

    public Form(boolean wrapAround, StyleSpec style) {
        this(null, wrapAround, style, 0);
    }

    public Form(String label, boolean wrapAround, StyleSpec style, int itemKind) {
        super(label, 0, itemKind, style);
        this.wrapAround = wrapAround;
        container.form_ = this;
    }

    public void addItem(BaseItem item) {
        items.addElement(item);
        item.setParent(this);
        invalidate();
    }

    public BaseItem[] getItems() {
        // One lock for size and copy: an item added meanwhile on another thread would not fit.
        synchronized (items) {
            BaseItem[] a = new BaseItem[items.size()];
            items.copyInto(a);
            return a;
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public BaseItem getItem(int index) {
        return (BaseItem) items.elementAt(index);
    }

    // With layout, one at a time: a reset while the old items are laid out would hand them the focus.
    public synchronized void resetContent() {
        items.removeAllElements();
        focusIndex = container.focusIndex = -1;
        focusedItem = null;
        container.focusPending = true;
        invalidate();
    }

    public void setPrevious(Form f) {
        previous = f;
    }

    public Form getPrevious() {
        return previous;
    }

    public void focus(int index) {
        container.focusItem(index, getItem(index));
    }

    /**
     * Replaces %INDEX% with the position of the child, as in "/0%INDEX%.png".
     */
    public String resolveUrl(String url, BaseItem child) {
        return TextUtil.replace(url, "%INDEX%", String.valueOf(items.indexOf(child)));
    }

    /**
     * The top of this form's content relative to the top of the surface's viewport.
     */
    public int getContentTop() {
        Surface s = getSurface();
        return s == null ? 0 : screenY + top() - s.viewTop;
    }

    protected synchronized void layout(int firstWidth, int width) {
        container.itemGap = hGap;
        container.lineGap = vGap;
        container.layoutItems(this, firstWidth, width);
        // Lines are as wide as their items once FlowLayout has filled them (0x800); a form that
        // fills its line or fits its width takes the width it is given, so right-to-left lines
        // start at the left edge.
        BaseItem[] laid = getItems();
        for (int i = 0; i < laid.length; i++) {
            container.maxLineWidth = Math.max(container.maxLineWidth, laid[i].innerX + laid[i].width);
        }
        if (fillAvailable || container.fitWidth) {
            container.maxLineWidth = width;
        }
        contentWidth = container.maxLineWidth;
        contentHeight = container.contentHeight;
        selectable = selectable || container.layoutMode != 0;
    }

    protected void paint(int x, int y, int leftX, int rightX, Graphics g) {
        container.paintItems(this, x, y, leftX, rightX, g);
    }

    public void setFocused(boolean f) {
        super.setFocused(f);
        if (focusedItem != null) {
            focusedItem.setFocused(f);
        } else if (f && ready) {
            container.findNextItem(0, 0);
        }
    }

    protected boolean handleKeyPress(int keyCode, int action) {
        if (focusedItem != null && focusedItem.handleKeyPress(keyCode, action)) {
            return true;
        }
        return ready && container.findNextItem(keyCode, action) != null;
    }

    protected boolean processKey(int keyCode, int action) {
        if (focusedItem != null && focusedItem.processKey(keyCode, action)) {
            return true;
        }
        return super.processKey(keyCode, action);
    }

    protected boolean handleCommand(Command c) {
        return focusedItem != null && focusedItem.handleCommand(c);
    }

    public void update(long ms, Bounds b) {
        super.update(ms, b);
        for (int i = 0; i < items.size(); i++) {
            getItem(i).update(ms, b);
        }
    }

    protected void onShow() {
        super.onShow();
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onShow();
        }
    }

    protected void onHide() {
        super.onHide();
        for (int i = 0; i < items.size(); i++) {
            getItem(i).onHide();
        }
    }
}
