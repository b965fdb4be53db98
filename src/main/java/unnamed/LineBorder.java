/*
 * Border drawn as a horizontal line along the bottom edge, thickened upward by stacking extra
 * lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 线形边框线模型
 */
public class LineBorder extends Border {
    private int color;

    public LineBorder(int color, int lineWidth) {
        this.color = color;
        this.lineWidth = lineWidth;
    }

    /**
     * Example: y=10, h=20, lineWidth=3 draws rows 30, 29 and 28 from x to x+w; a lineWidth of 1 or
     * less draws row 30 only.
     */
    public void draw(int x, int y, int w, int h, Graphics g) {
        g.setColor(color);
        int b = y + h;
        int r = x + w;
        g.drawLine(x, b, r, b);

        // 手动加粗
        if (lineWidth > 1) {
            for (int i = lineWidth - 1; i > 0; i--) {
                g.drawLine(x, b - i, r, b - i);
            }
        }
    }

    public LineBorder() {
    }
}
