/*
 * An item that word-wraps a string and draws it line by line in one font and colour. layout()
 * splits the text with TextUtil.wrapText into lineTexts, and sizes the content from the widest
 * line and the total line height. paint() draws those stored lines, so layout must run after a
 * text change before the next paint. Font and colour come from applyStyle, and getFont falls back
 * to the current style's font and then to the platform default.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextItem extends BaseItem {
    protected String formText;
    protected String[] lineTexts;
    protected int textColor;
    protected Font renderFont;

    /**
     * Each constructor chains to the four-argument one, with item kind 0 and no style by default.
     */
    public TextItem(String label, String text) {
        this(label, text, 0);
    }

    public TextItem(String label, String text, StyleSpec style) {
        this(label, text, 0, style);
    }

    public TextItem(String label, String text, int itemKind) {
        this(label, text, itemKind, null);
    }

    public TextItem(String label, String text, int itemKind, StyleSpec spec) {
        super(label, 0, itemKind, spec);
        this.formText = text;
    }

    public String getText() {
        return this.formText;
    }

    public void setText(String text) {
        this.setText(text, (StyleSpec) null);
    }

    /**
     * A non-null spec is applied before the text is stored. Null text clears the wrapped lines at
     * once, but new non-null text keeps the old lines until the next layout.
     */
    public void setText(String text, StyleSpec spec) {
        if (spec != null) {
            this.applyStyle(spec);
        }

        this.formText = text;
        if (text == null) {
            this.lineTexts = null;
        }

        this.invalidate();
    }

    /**
     * The font found is cached in renderFont, and later style changes reach it only through
     * applyStyle, which overwrites it.
     */
    public Font getFont() {
        if (this.renderFont == null) {
            if (this.currentStyle != null) {
                this.renderFont = this.currentStyle.font;
            }

            if (this.renderFont == null) {
                this.renderFont = Font.getDefaultFont();
            }
        }

        return this.renderFont;
    }

    public void paint(int offsetX, int offsetY, int leftX, int rightX, Graphics g) {
        if (this.formText != null) {
            // Anchors 40, 33 and 36 are BOTTOM combined with RIGHT, HCENTER or LEFT. So lineY is a
            // line's bottom edge, and the first one lies one font height below offsetY.
            int lineY = offsetY + this.renderFont.getHeight();
            g.setFont(this.renderFont);
            g.setColor(this.textColor);
            // Lines step down by the font height plus vGap.
            int h = this.getLineHeight() + this.vGap;
            int centerX = 0;
            if (this.centered) {
                // Centred lines sit midway between leftX and rightX.
                centerX = leftX + (rightX - leftX) / 2;
            }

            for (int i = 0; i < this.lineTexts.length; ++i) {
                String line = this.lineTexts[i];
                int x = offsetX;
                int y = lineY;
                int anchor;
                if (this.rightAligned) {
                    x = rightX;
                    anchor = 40;
                } else if (this.centered) {
                    x = centerX;
                    anchor = 33;
                } else {
                    anchor = 36;
                }

                g.drawString(line, x, y, anchor);
                // Only the first line starts at offsetX. Later lines start at leftX, so the first
                // line can be indented.
                offsetX = leftX;
                lineY += h;
            }

        }
    }

    public int getStringWidth(String s) {
        return this.getFont().stringWidth(s);
    }

    public int getLineHeight() {
        return this.getFont().getHeight();
    }

    protected void layout(int firstWidth, int availWidth) {
        // A null font, for example one cleared by a style without a font, is replaced by the
        // default font before wrapping.
        if (this.formText != null && this.renderFont == null) {
            this.renderFont = Font.getDefaultFont();
        }

        if (this.formText == null) {
            this.contentHeight = 0;
            this.contentWidth = 0;
            this.lineTexts = null;
        } else {
            String[] s = TextUtil.wrapText(this.formText, this.renderFont, firstWidth, availWidth);
            int lineHeight = this.getLineHeight();
            // vGap counts only between lines. For example, 3 lines with height 14 and vGap 2 give
            // 3 * 16 - 2 = 46.
            this.contentHeight = s.length * (lineHeight + this.vGap) - this.vGap;
            int maxWidth = 0;

            for (int i = 0; i < s.length; ++i) {
                int width = this.getStringWidth(s[i]);
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }

            this.contentWidth = maxWidth;
            this.lineTexts = s;
        }
    }

    /**
     * spec must be non-null here. textColor goes through getColor, so a colour source wins over
     * color. A style without a font sets renderFont to null until layout or getFont fills it.
     */
    public void applyStyle(StyleSpec spec) {
        super.applyStyle(spec);
        this.textColor = spec.getColor();
        this.renderFont = spec.font;
    }
}
