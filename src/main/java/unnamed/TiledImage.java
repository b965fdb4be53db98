/*
 * Background that can fill its rectangle with a colour and then repeats one image across it. Mode
 * 1 tiles a grid, mode 2 a single row, and any other mode a single column. The image is loaded
 * through Theme.loadImage on the first draw and kept; onEnter drops it so the next draw loads it
 * again. Tile counts come from the image size plus the gaps, and the anchor bits shift the whole
 * run for centre, right or bottom alignment.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledImage extends Background {
    private Image image;           // 平铺使用的图片
    private int fillColor;         // 填充颜色
    private int fillMode;          // 填充模式
    private boolean loaded;        // 图片是否已加载
    private String path;           // 图片路径
    private int anchor;            // 图片or平铺方向对齐方式
    private int gapx, gapy;        // 水平和垂直间距
    /**
     * When true, one more tile is added if the counted tiles fall short of the width or height, so
     * the run may overhang the edge instead of stopping short.
     */
    private boolean round;         // 是否补足一张以覆盖剩余区域
    private int xoffset, yoffset;  // x 和 y 偏移值

    /**
     * 构造函数，设置平铺图像的各种参数。
     *
     * @param fill         填充颜色；-1 表示不填充
     * @param imagePath    图片路径
     * @param mode         填充模式；1 表示二维平铺，2 表示水平平铺，其他表示垂直平铺
     * @param anchor       图片对齐
     * @param gapX         平铺时水平间距
     * @param gapY         平铺时垂直间距
     * @param round        是否补足一张以覆盖剩余区域
     * @param xoffset      x 偏移值
     * @param yoffset      y 偏移值
     */
    public TiledImage(int fill, String imagePath, int mode,
                      int anchor, int gapX, int gapY, boolean round, int xoffset, int yoffset) {
        this.gapx = gapX;
        this.gapy = gapY;
        fillColor = fill;             // 填充颜色
        fillMode = mode;              // 填充模式
        this.path = imagePath;        // 图片路径
        this.anchor = anchor;         // 图片方向（对齐）
        this.round = round;           // 是否补足
        this.xoffset = xoffset;       // x 偏移值
        this.yoffset = yoffset;       // y 偏移值
    }

    /**
     * This form leaves fillColor at 0 rather than -1, so draw fills with 0x000000.
     */
    public TiledImage() {
    }

    /**
     * 绘制边框
     * 重写 Background 的 draw 方法，实现平铺效果的边框绘制
     *
     * @param x        当前组件或容器的水平坐标
     * @param y        当前组件或容器的垂直坐标
     * @param width    当前组件或容器的宽度
     * @param height   当前组件或容器的高度
     * @param graphics 绘图上下文
     */
    public void draw(int x, int y, int width, int height,
                     Graphics graphics) {
        // 如果图片未加载，则尝试加载
        if (!loaded) {
            try {
                // loaded is set even when loading throws, so a failed load is not retried on every
                // paint. image then stays null and only the fill is drawn.
                image = Theme.loadImage(path, this, false);
            } catch (IOException e) {
                // 如果图片加载失败，不抛异常
            }
            loaded = true;
        }

        // 如果定义了填充颜色，则填充背景
        if (fillColor != -1) {
            graphics.setColor(fillColor);
            // The fill is one pixel wider and taller than the given size.
            graphics.fillRect(x, y, width + 1, height + 1);
        }

        // 应用偏移值
        x += xoffset;
        y += yoffset;

        // 当图片加载成功时，绘制平铺图片
        if (image != null) {
            int iw = image.getWidth();
            int ih = image.getHeight();
            int stepX = gapx + iw;
            int stepY = gapy + ih;
            // This is the number of tiles that fit fully, minus one, because the loops run from 0
            // to this count inclusive. With width 100, an image 30 wide and gap 5, it is
            // (100+5)/35-1 = 2, giving three tiles.
            int imageCnt_x = (width + gapx) / stepX - 1;
            // Clamped at 0 so that one tile is still drawn when the area is smaller than the
            // image.
            if (imageCnt_x < 0) {
                imageCnt_x = 0;
            }
            // cur_x is the span of those tiles without the final gap: 30+2*35 = 100 in the
            // example. With width 110 the span stays 100, so round adds a fourth tile and the span
            // becomes 135.
            int cur_x = stepX - gapx + imageCnt_x * stepX;
            if (cur_x < width && round == true) {
                cur_x += stepX;
                imageCnt_x++;
            }

            int imageCnt_y = (height + gapy) / stepY - 1;
            if (imageCnt_y < 0) {
                imageCnt_y = 0;
            }
            int cur_y = stepY - gapy + imageCnt_y * stepY;
            if (cur_y < height && round == true) {
                cur_y += stepY;
                imageCnt_y++;
            }

            // 设置水平对齐和垂直对齐
            if (fillMode == 1) {
                // Grid alignment uses the whole span. Centring a span of 135 in width 110 moves x
                // by (110-135)/2 = -12, so the overhang falls on both sides.
                if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
                    y += (height - cur_y) / 2;
                } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
                    y += (height - cur_y);
                }
                if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    x += (width - cur_x) / 2;
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    x += width - cur_x;
                }

                // 在填充区域平铺图片
                int xpos = x;
                int ypos = y;
                for (int i = 0; i <= imageCnt_y; i++) {
                    for (int k = 0; k <= imageCnt_x; k++) {
                        // Grid tiles are always drawn top-left. The anchor has only shifted the
                        // starting point.
                        graphics.drawImage(image, xpos, ypos,
                                Graphics.TOP | Graphics.LEFT);
                        xpos += stepX;
                    }
                    ypos += stepY;
                    xpos = x;
                }
            } else if (fillMode == 2) {
                if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    // Row tiles are drawn with the anchor itself. The extra half or whole image
                    // width offsets the HCENTER or RIGHT anchor, so each tile lands where the grid
                    // case would put it.
                    x += (width - cur_x) / 2 + (stepX - gapx) / 2;
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    x += (width - cur_x) + (stepX - gapx);
                }
                if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
                    // A single row needs no span, so it sits on the area's middle or bottom edge
                    // directly.
                    y += height / 2;
                } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
                    y += height;
                }

                // x 方向平铺
                for (int i = 0; i <= imageCnt_x; i++) {
                    graphics.drawImage(image, x, y, anchor);
                    x += stepX;
                }
            } else {
                // 其他模式为垂直方向平铺
                if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
                    // Column mode mirrors row mode. x goes to the middle or right edge, and y gets
                    // the half-image or whole-image shift that suits the VCENTER or BOTTOM anchor.
                    x = x + width / 2;
                } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
                    x = x + width;
                }
                if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
                    y = y + (height - cur_y) / 2 + (stepY - gapy) / 2;
                } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
                    y = y + (height - cur_y) + (stepY - gapy);
                }

                // y 方向平铺
                for (int i = 0; i <= imageCnt_y; i++) {
                    graphics.drawImage(image, x, y, anchor);
                    y += stepY;
                }
            }
        }
    }

    /**
     * Clearing loaded and image makes the next draw load the image again, which also retries a
     * load that failed.
     */
    public void onEnter() {
        // 重置图片，下次绘制时重新加载
        loaded = false;
        image = null;
    }
}
