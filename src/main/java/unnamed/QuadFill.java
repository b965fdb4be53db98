/*
 * Fills a rectangle with an ARGB colour through DirectGraphics.fillPolygon, drawing it as a
 * four-corner polygon. The corner arrays are kept between calls and rewritten only when the
 * position or size changes.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class QuadFill extends Background
{
    private int color;
    private transient int[] xPoints, yPoints;

    public QuadFill(int color)
    {
        this.color = color;
    }

    public void draw(int x, int y, int width, int height, Graphics g)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        if (xPoints == null || yPoints == null)
        {
            xPoints = new int[4];
            // MIN_VALUE marks fresh arrays as unset, so the first draw rewrites them for any
            // ordinary x and y.
            xPoints[0] = Integer.MIN_VALUE;

            yPoints = new int[4];
            yPoints[0] = Integer.MIN_VALUE;
        }

        // Corners run top-left, top-right, bottom-right, bottom-left across both arrays.
        if (xPoints[0] != x || xPoints[1] != x + width)
        {
            xPoints[0] = x;
            xPoints[1] = x + width;
            xPoints[2] = x + width;
            xPoints[3] = x;
        }

        if (yPoints[0] != y || yPoints[2] != y + height)
        {
            yPoints[0] = y;
            yPoints[1] = y;
            yPoints[2] = y + height;
            yPoints[3] = y + height;
        }

        dg.fillPolygon(xPoints, 0, yPoints, 0, 4, color);
    }

    public void onEnter()
    {

    }

    public QuadFill()
    {

    }
}
