/*
 * Filled rectangle with an outline whose two colors come from ColorValue sources, resolved on the
 * first draw and then kept as ints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class RectBorder extends Background
{
	private int fillColor;
	private ColorValue fillSource;
	private int borderColor;
	private ColorValue borderSource;
	private boolean resolved;

	public RectBorder(ColorValue fillColor, ColorValue borderColor,
					  int strokeWidth)
	{
		fillSource = fillColor;
		this.borderSource = borderColor;
		this.strokeWidth = strokeWidth;
		resolved = false;
	}

	public void draw(int x, int y, int width, int height,
					 Graphics g)
	{
		// The sources are dropped after resolving, so each ColorValue is resolved only once.
		if (resolved == false)
		{ //解析颜色
			fillColor = fillSource.resolveRgb();
			borderColor = borderSource.resolveRgb();
			resolved = true;
			fillSource = null;
			borderSource = null;
		}
		g.setColor(fillColor);
		g.fillRect(x, y, width, height);
		// drawRect covers width + 1 pixels, so shrinking by one keeps the outline inside the fill;
		// with strokeWidth 3, extra outlines are inset by 2 and 1.
		width--;
		height--;
		g.setColor(borderColor);
		g.drawRect(x, y, width, height);
		if (strokeWidth > 1)
		{
			for (int i = strokeWidth - 1; i > 0; i--)
			{
				g.drawRect(x + i, y + i, width - (i << 1),
						   height - (i << 1));
			}
		}
	}

	public RectBorder()
	{
	}
}
