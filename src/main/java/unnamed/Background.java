/*
 * Base for rectangle backgrounds: subclasses implement draw() for a fixed rectangle, and paint()
 * grows the given Bounds to the painted region only when a subclass overrides isVisible(), which
 * returns false here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 边框基类。和Canvas或BaseItem配合使用，提供矩形区域的基本绘制手段。
 * 必须实现draw()函数。paint()函数提供了用一个控件画出整个区域的框架，通常不需要重载。
 */
public abstract class Background
{
	public int strokeWidth = 0;

	public void paint(Surface r, BaseItem item, long position, Bounds area)
	{
		if (isVisible())
		{
			paintArea(area, r, item, 0, 0, 0, 0);
		}
	}

	public void onEnter()
	{
	}

	public void onExit()
	{
	}

	public void reset()
	{
	}

	public boolean isVisible()
	{
		return false;
	}

	/**    画出边界的方法（定长矩形）     */
	public abstract void draw(int x, int y, int width, int height,
			Graphics g);

	/**    画出整个边界的外观（变长矩形）     */
	protected void paintArea (Bounds area, Surface r, BaseItem item, int xOff1, int xOff2, int yOff1, int yOff2)
	{
		// Offsets stretch the item box, for example width becomes item.width - xOff1 + xOff2;
		// without an item the whole surface width and viewport height are included.
		if (item != null)
			item.includeBounds(area, xOff1, yOff1, item.width - xOff1 + xOff2, item.height - yOff1 + yOff2);
		else
			area.include(0, 0, r.getWidth(), r.getViewportHeight());
	}
}
