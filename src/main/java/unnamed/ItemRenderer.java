/*
 * Base for renderers that measure and paint a BaseItem; subclasses supply measureItem and
 * paintItem. Gaps and layout flags come from a StyleSpec through readStyle, which activate and
 * applyStyle both call. processEvent adds the target item's screen rectangle to a Bounds only when
 * isFocusable() is true, and here it returns false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ItemRenderer {
    protected int x;
    protected int y;
    protected int hGap;
    protected int vGap;
    protected int layoutFlags;
    protected boolean mayFocus;
    protected boolean modeMarquee;
    protected transient BaseItem renderTarget;
    protected boolean measured;

    protected abstract void measureItem(BaseItem item, int width, int height);

    protected abstract void paintItem(BaseItem item, int left, int top, int right, int bottom, Graphics g);

    /**
     * activate sets measured to true and applyStyle clears it. Both read the spec only when it is
     * non-null, and keep the previous values otherwise.
     */
    public void activate(StyleSpec spec, int mode) {
        this.measured = true;
        if (spec != null) {
            this.readStyle(spec);
        }

    }

    protected void applyStyle(StyleSpec spec) {
        this.measured = false;
        if (spec != null) {
            this.readStyle(spec);
        }

    }

    protected void readStyle(StyleSpec spec) {
        this.vGap = spec.vGap;
        this.hGap = spec.hGap;
        this.layoutFlags = spec.layoutFlags;
        // Flags with bits 1 and 2 both set enable focus and no marquee. Bit 2 alone enables
        // marquee. For example, 3 gives mayFocus, 2 gives modeMarquee, and 1 gives neither.
        if ((this.layoutFlags & 3) == 3) {
            this.mayFocus = true;
            this.modeMarquee = false;
        } else {
            this.mayFocus = false;
            if ((this.layoutFlags & 2) == 2) {
                this.modeMarquee = true;
            } else {
                this.modeMarquee = false;
            }
        }

    }

    /**
     * A subclass whose isFocusable returns true needs renderTarget set, since notifyEvent reads
     * its position and size.
     */
    public void processEvent(long event, Bounds box) {
        if (this.isFocusable()) {
            this.notifyEvent(this.renderTarget, box);
        }

    }

    protected void notifyEvent(BaseItem item, Bounds box) {
        box.include(item.getScreenX(), item.getScreenY(), item.width, item.height);
    }

    public boolean isFocusable() {
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    protected boolean canApply(BaseItem item, StyleSpec spec) {
        return true;
    }

    public void paintGroup(Background painter, int x, int y, int w, int h, Graphics g) {
        painter.draw(x, y, w, h, g);
    }

    public void paintContainer(Border painter, int x, int y, int w, int h, Graphics g) {
        painter.draw(x, y, w, h, g);
    }
}
