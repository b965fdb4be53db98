package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Border that paints a solid color.
 */
public class SolidFill extends Background {

    private int color;             // 边框颜色（RGB格式）
    private ColorValue colorSource; // 颜色值来源
    private boolean colorResolved; // 是否已解析颜色值

    /**
     * 构造函数，初始化颜色来源
     *
     * @param source 颜色值的来源
     */
    public SolidFill(ColorValue source) {
        this.colorSource = source;  // 初始化颜色来源
        this.colorResolved = false; // 标记颜色尚未解析
    }

    /**
     * Leaves color at 0, already resolved, as there is no source to resolve it from.
     */
    public SolidFill() {
        this.colorResolved = true;
    }

    /**
     * 绘制边框
     *
     * @param x        x 坐标
     * @param y        y 坐标
     * @param width    宽度
     * @param height   高度
     * @param graphics 图形上下文
     */
    public void draw(int x, int y, int width, int height,
                     Graphics graphics) {
        // The color is resolved only on the first draw and the source is dropped afterwards. Later
        // changes to the source are therefore not seen.
        if (!colorResolved) {
            // 如果颜色尚未解析，则从源中获取颜色值
            color = colorSource.resolveRgb();
            colorResolved = true; // 标记颜色为已解析
            colorSource = null;   // 解析后释放颜色来源
        }

        // 设置绘制颜色并填充矩形
        graphics.setColor(color);
        // The whole given rectangle is filled; the colour comes from the cached value, not the
        // source.
        graphics.fillRect(x, y, width, height);
    }

}
