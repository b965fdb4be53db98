/*
 * Draws a vertical bar of barWidth by barHeight pixels in fillColor, sized from a position within
 * a total. update recomputes the bar geometry and hides the item once position reaches total.
 * applyStyle reads the bar width from style key 119 and the colour from key 120.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BarItem extends BaseItem {

    protected int fillColor;
    protected int barWidth = 2;
    protected boolean visible = true;
    protected int offsetY;
    protected int barHeight;
    protected int value;

    private boolean hasValue;
    protected boolean dirty;

    private int rawValue;
    private int maxValue;

    public BarItem() {
    }

    public BarItem(StyleSpec ss) {
        super(ss);
    }

    /**
     * Example: length 100, position 20 and total 200 give offsetY -10 and barHeight 2. The item is
     * re-measured only when it is not ready or its value differs from the current height, and
     * height then takes that value. A hidden item returns 0.
     */
    public int update(int parentWidth, int position, int total, int length, int param1, int param2, int trX, int trY) {

        maxValue = total;
        rawValue = position;
        
        if (position >= total) {
            hasValue = false;
            return 0;
        } 
        hasValue = true;
        value = position;
        offsetY = -length * position / total;
        barHeight = position * position / total;
        if (!ready || value != height) {
            invalidate();
            measure(parentWidth, parentWidth);
        }
        height = value;
        
        return width;
    }

    public void reset() {
    }

    protected void layout(int parentWidth, int parentHeight) {
        contentWidth = barWidth;
        // Subtracting vertical padding, margins and both borders from value leaves a content
        // height whose outer height equals value.
        contentHeight = value - (paddingTop + paddingBottom + marginTop + marginBottom + (borderWidth << 1));
    }

    public void paintAt(int trX, int trY, int clipX, int clipY, Graphics g) {
        if (!hasValue) {
            return;
        }
        super.paintAt(trX, trY, clipX, clipY, g);
    }

    protected void paint(int trX, int trY, int clipX, int clipY, Graphics g) {
        g.setColor(fillColor);
        g.fillRect(trX, trY + offsetY, barWidth, barHeight);
    }

    public void applyStyle(StyleSpec ss) {
        super.applyStyle(ss);
        Integer widthValue = ss.getInteger(119);
        if (widthValue != null) {
            barWidth = widthValue.intValue();
        }
        Integer colorValue = ss.getInteger(120);
        if (colorValue != null) {
            fillColor = colorValue.intValue();
        }
    }
}
