/*
 * Shared bold system fonts in three sizes. They are created once when the class loads, so every
 * screen draws with the same small, medium and large Font instances.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
    // 小字体，粗体样式，小尺寸
    public static final Font smallFont = Font.getFont(
            Font.FACE_SYSTEM,      // 使用系统字体
            Font.STYLE_BOLD,       // 粗体样式
            Font.SIZE_SMALL        // 字体大小为小
    );

    // 中字体，粗体样式，中等尺寸
    public static final Font mediumFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_MEDIUM       // 字体大小为中等
    );

    // 大字体，粗体样式，大尺寸
    public static final Font largeFont = Font.getFont(
            Font.FACE_SYSTEM,
            Font.STYLE_BOLD,
            Font.SIZE_LARGE        // 字体大小为大
    );
}
