/*
 * Rounded rectangle background: fills with one color, then outlines in another, repeating the
 * outline inward for thicker strokes, all with the same corner arcs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class RoundBorder
		extends Background
{
	private int fillColor;
	private int arcWidth;
	private int arcHeight;
	private int borderColor;

	/**
	 *
	 * @param fillColor 填充色
	 * @param arcWidth 圆角的水平直径
	 * @param arcHeight 圆角的垂直直径
	 * @param borderColor 边框颜色
	 * @param strokeWidth 边框宽度
	 */
	public RoundBorder(int fillColor, int arcWidth, int arcHeight, int borderColor, int strokeWidth)
	{
		this.fillColor = fillColor;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		this.borderColor = borderColor;
		this.strokeWidth = strokeWidth;
	}

	public void draw(int x, int y, int width, int height,
			Graphics g)
	{
		g.setColor(fillColor);
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);

		// A rounded outline spans one pixel more than its size, so width and height drop by one;
		// with strokeWidth 3, extra outlines sit 2 and 1 pixels inside.
		width--;
		height--;
		g.setColor(borderColor);
		g.drawRoundRect(x, y, width, height,
						arcWidth, arcHeight);
		if (strokeWidth > 1)
		{
			for (int i = strokeWidth - 1; i > 0; i--)
			{
				g.drawRoundRect(x + i, y + i,
								width - 2 * i, height - 2 * i, arcWidth, arcHeight);
			}
		}
	}

	public RoundBorder()
	{
	}
}
