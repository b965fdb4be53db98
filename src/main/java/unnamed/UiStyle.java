package unnamed;

import javax.microedition.lcdui.Font;

/**
 * All values are fixed when the class loads, from Fonts.smallFont.
 */
public class UiStyle {

    /** 对齐方式：left 左对齐；right 右对齐 */
    public static String alignment = "right";

    /** 默认字体 */
    public static final Font font = Fonts.smallFont;

    /** 单行高度 = 字体高度 */
    public static final int lineHeight = font.getHeight();

    /** 底部栏高度 = 字体高度 + 6 */
    public static final int barHeight = lineHeight + 6;

    /** 菜单行高 = 字体高度 + 5 */
    public static final int rowHeight = lineHeight + 5;
}
