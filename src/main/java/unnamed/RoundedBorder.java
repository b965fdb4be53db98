/*
 * Border drawn as a rounded rectangle outline, thickened inward by nesting smaller outlines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 圆角边框模型
 */
public class RoundedBorder extends Border {
    protected int color;
    private int arcWidth, arcHeight;

    public RoundedBorder(int color, int lineWidth, int arcWidth, int arcHeight) {
        this.color = color;
        this.lineWidth = lineWidth;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void draw(int x, int y, int w, int h, Graphics g) {
        g.setColor(color);
        // drawRoundRect covers width+1 by height+1 pixels, so shrinking by one keeps the outline
        // inside the w by h box.
        h--;
        w--;

        g.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
        if (lineWidth > 1) {
            // Each step insets by i on every side: x=0, w=20, lineWidth=2 gives outlines at x 0
            // with width 19 and at x 1 with width 17.
            for (int i = lineWidth - 1; i > 0; i--) {
                g.drawRoundRect(x + i, y + i, w - (2 * i), h - (2 * i), arcWidth, arcHeight);
            }
        }
    }

    public RoundedBorder() {
    }
}
