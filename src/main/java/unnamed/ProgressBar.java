/*
 * Draws a horizontal progress gauge with an optional numeric label left of, right of or centred on
 * the bar. Non-animated bars clamp value to 0..maxValue and paint a proportional solid rectangle,
 * a clipped image, or a striped image prepared in buffer by createBuffer. Animated bars treat
 * value as a mode (0 and 1 idle, 2 continuous, 3 stepping) and redraw buffer with updateBuffer,
 * while update advances animOffset on each TaskThread tick in mode 2. layout sets the size,
 * maxValue for animated bars and the buffer, so it must run before paint or setValue draw; onShow
 * and onHide register and unregister the tick.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressBar extends BaseItem
{

    private static int defaultStyle = 1;
    /**
     * For non-animated bars the current amount; for animated bars the mode, 0 to 3.
     */
    private int value;
    private String valueText;
    /**
     * Upper bound of value; layout overwrites it for animated bars, and applyStyle skips font and
     * colour while it is -1.
     */
    private int maxValue;
    /**
     * Only when true do LEFT and RIGHT keys change the value.
     */
    private boolean interactive;
    private int fillColor;
    // 0: solid fill, 1: striped
    private int fillType;
    /**
     * Stripe spacing in pixels; gap plus width is one stripe period for buffers and animation.
     */
    private int stripeGap;
    private int stripeWidth;
    private int stripeColor;
    private Image fillImage;
    /**
     * Vertical shift of the fill image within a taller bar, set by layout from the alignment bits.
     */
    private int imageOffsetY;
    /**
     * Off-screen fill drawn by createBuffer or updateBuffer and copied to the screen by paint.
     */
    private Image buffer;
    private boolean animated;
    /**
     * Stripe phase in mode 2, image slide in image fills, or step count in mode 3.
     */
    private int animOffset;
    private boolean showText;
    private int textColor;
    private Font font;
    /**
     * Room reserved for the label: the width of maxValue's digits plus hGap, or zero when text is
     * hidden.
     */
    private int textWidth;
    // 0: text left of the bar, 1: right, 2: centered
    private int textAlign;

    /**
     * In animated mode v selects the mode: leaving 2 stops ticks, entering 2 while active starts
     * them, 0 and 1 reset the phase, and 3 advances it, wrapping past maxValue (maxValue 20,
     * animOffset 20 goes to 21 then 0); other values throw.
     */
    public void setValue(int v)
    {
        if (animated)
        {
            if (value == 2 && v != 2)
            {
                TaskThread.unregister(this);
            }

            if (v == 0)
            {
                animOffset = 0;
            }
            else if (v == 2)
            {
                if (active && value != 2)
                {
                    TaskThread.register(this);
                }
            }
            else if (v == 1)
            {
                animOffset = 0;
            }
            else if (v == 3)
            {
                if (++animOffset > maxValue)
                {
                    animOffset = 0;
                }
            }
            else
            {
                throw new IllegalArgumentException();
            }
        }
        else
        {
            // Non-animated values are clamped, e.g. 150 with maxValue 100 becomes 100.
            if (v < 0)
            {
                v = 0;
            }
            else if (v > maxValue)
            {
                v = maxValue;
            }
        }

        value = v;
        valueText = Integer.toString(v);

        // The buffer is refreshed here only without an animator and while visible; solid and image
        // fills need none.
        if (animator == null && visible)
        {
            if (animated)
            {
                updateBuffer();
            }
            else if (fillImage == null && fillType != 0)
            {
                createBuffer();
            }
        }

        if (visible)
        {
            repaint();
        }
    }

    private void createBuffer()
    {
        int bufWidth;

        // Width is the value's percentage of the bar area after the label: value 30 of 60,
        // contentWidth 220, textWidth 20 gives 30*100/60 = 50, then 50*200/100 = 100 pixels.
        // Integer division truncates, and zero becomes 1 because createImage needs a positive
        // width.
        bufWidth = value * 100 / maxValue * (contentWidth - textWidth) / 100;
        if (bufWidth == 0)
        {
            bufWidth = 1;
        }

        buffer = Image.createImage(bufWidth, contentHeight);
        Graphics g = buffer.getGraphics();

        // An image fill is tiled across the width.
        if (fillImage != null)
        {
            int w = fillImage.getWidth();

            for (int x = 0; x < bufWidth; x += w)
            {
                g.drawImage(fillImage, x, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (fillType == 1)
        {
            g.setColor(fillColor);
            g.fillRect(0, 0, bufWidth, contentHeight);
            g.setColor(stripeColor);
            // Stripes start one gap in and repeat every width plus gap.
            for (int x = stripeGap; x < bufWidth; x += stripeWidth + stripeGap)
            {
                g.fillRect(x, 0, stripeWidth, contentHeight);
            }
        }
        else
        {
            g.setColor(fillColor);
            g.fillRect(0, 0, bufWidth, contentHeight);
        }
    }

    /**
     * Redraws buffer for the current animated mode; buffer must already exist from layout.
     */
    private void updateBuffer()
    {
        Graphics g = buffer.getGraphics();

        // Idle modes show a plain bar in the stripe colour.
        if (value == 0 || value == 1)
        {
            g.setColor(stripeColor);
            g.fillRect(0, 0, contentWidth, contentHeight);
        }
        else if (value == 2)
        {
            g.setColor(fillColor);
            g.fillRect(0, 0, contentWidth, contentHeight);
            g.setColor(stripeColor);
            // Starting one period left of animOffset keeps the left edge covered as the phase
            // moves right.
            for (int x = animOffset - (stripeGap + stripeWidth); x < contentWidth;
                    x += stripeGap + stripeWidth)
            {
                g.fillRect(x, 0, stripeWidth, contentHeight);
            }
        }
        else
        {
            // fill up to the share given by animOffset

            int w = animOffset * 100 / maxValue * contentWidth / 100;

            // Example: animOffset 5 of maxValue 20 on 200 pixels gives 5*100/20 = 25, then
            // 25*200/100 = 50 pixels of marks, each stripeGap wide in fillColor.
            g.setColor(stripeColor);
            g.fillRect(0, 0, contentWidth, contentHeight);
            g.setColor(fillColor);

            for (int x = 0; x < w; x += stripeGap + stripeWidth)
            {
                g.fillRect(x, 0, stripeGap, contentHeight);
            }
        }
    }

    public void paint(int x, int y, int leftX, int rightX, Graphics g)
    {
        // A left label is drawn first, and x moves by textWidth so the bar starts after it.
        if (showText && textAlign == 0)
        {
            g.setFont(font);
            g.setColor(textColor);
            g.drawString(valueText, x, y, Graphics.LEFT | Graphics.TOP);
            x += textWidth;
        }

        if (animated)
        {
            if (fillImage != null)
            {
                // An animated image fill slides the whole image right by animOffset.
                g.drawImage(fillImage, x + animOffset, y + imageOffsetY, Graphics.LEFT | Graphics.TOP);
            }
            else if (buffer != null)
            {
                g.drawImage(buffer, x, y + imageOffsetY, Graphics.LEFT | Graphics.TOP);
            }
        }
        else if (fillImage != null)
        {
            if (value != 0)
            {
                // Shows the left value/maxValue share of the image by narrowing the clip, then
                // restores the caller's clip; an image 120 wide at 25 of 100 shows 30 pixels.
                int cw = fillImage.getWidth() * value / maxValue;

                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipW = g.getClipWidth();
                int clipH = g.getClipHeight();

                g.clipRect(x, clipY, cw, clipH);
                g.drawImage(fillImage, x, y + imageOffsetY, Graphics.LEFT | Graphics.TOP);
                g.setClip(clipX, clipY, clipW, clipH);
            }
        }
        else if (fillType == 0)
        {
            g.setColor(fillColor);
            int barWidth = contentWidth;
            if (showText && textAlign != 2)
            {
                barWidth -= textWidth;
            }
            // Width is the value's share of the bar plus one, e.g. 200*50/100 + 1 = 101, so value
            // 0 still draws a 1-pixel sliver.
            g.fillRect(x, y, barWidth * value / maxValue + 1, contentHeight + 1);
        }
        else
        {
            // Striped fill copies the buffer built by createBuffer.
            g.drawImage(buffer, x, y, Graphics.LEFT | Graphics.TOP);
        }

        if (showText)
        {
            if (textAlign == 1)
            {
                g.setFont(font);
                g.setColor(textColor);
                g.drawString(valueText, rightX, y, Graphics.RIGHT | Graphics.TOP);
            }
            else if (textAlign == 2)
            {
                g.setFont(font);
                g.setColor(textColor);
                // The centred label sits midway between leftX and rightX, over the bar.
                g.drawString(valueText, leftX + (rightX - leftX >> 1), y, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    protected void layout(int firstWidth, int availWidth)
    {
        textWidth = 0;
        int textHeight = 0;

        if (animated)
        {
            // Animated bars never show the label.
            showText = false;
        }

        if (showText)
        {
            if (font == null)
            {
                font = Font.getDefaultFont();
            }
            textHeight = font.getHeight();
            // Room for the widest value, taken as the digits of maxValue.
            textWidth = font.stringWidth("" + maxValue) + hGap;
        }

        // minHeight wins; the image is then aligned by bits 0x30, 32 to the bottom and 48 centred,
        // while other values keep the previous imageOffsetY.
        if (minHeight > 0)
        {
            contentHeight = minHeight;

            if (fillImage != null)
            {
                int imageHeight = fillImage.getHeight();

                if ((layoutFlags & 0x30) == 32)
                {
                    imageOffsetY = minHeight - imageHeight;
                }
                else if ((layoutFlags & 0x30) == 48)
                {
                    imageOffsetY = (minHeight - imageHeight) / 2;
                }
            }
        }
        else if (fillImage != null)
        {
            contentHeight = fillImage.getHeight();
        }
        else
        {
            // Bars with no minHeight and no image are 10 pixels high.
            contentHeight = 10;
        }

        if (contentHeight < textHeight)
        {
            contentHeight = textHeight;
        }

        // Width is the image's natural width for static image bars without minWidth, else
        // minWidth, the whole available width when filling, a third of it but at least 10 with
        // flag 0x400, or the rest of the line.
        if (fillImage != null && !animated && minWidth == 0)
        {
            contentWidth = fillImage.getWidth() + textWidth;
        }
        else if (minWidth > 0)
        {
            contentWidth = minWidth + textWidth;
        }
        else if (fillAvailable)
        {
            contentWidth = availWidth;
        }
        else if ((layoutFlags & 0x400) == 1024)
        {
            contentWidth = Math.max(availWidth / 3, 10);
        }
        else
        {
            contentWidth = firstWidth;
        }

        if (animated)
        {
            // Animated maxValue is the slide range for image modes 0 and 2, the number of image
            // widths for the others, or 20 steps for stripes.
            if (fillImage != null)
            {
                if (value == 0 || value == 2)
                {
                    maxValue = contentWidth;
                }
                else
                {
                    maxValue = contentWidth / fillImage.getWidth();
                }
            }
            else
            {
                maxValue = 20;
            }

            int bufWidth = contentWidth - textWidth;
            int bufHeight = contentHeight;
            // createImage needs positive dimensions, so a zero or negative size throws here.
            if (bufWidth <= 0 || bufHeight <= 0)
            {
                throw new IllegalArgumentException();
            }
            buffer = Image.createImage(bufWidth, bufHeight);
            updateBuffer();
        }
        else if (fillImage == null && fillType != 0)
        {
            createBuffer();
        }
    }

    public void applyStyle(StyleSpec style)
    {
        super.applyStyle(style);

        // Font and colour are taken only while maxValue is not -1.
        if (maxValue != -1)
        {
            if (style.font != null)
            {
                font = style.font;
            }
            textColor = style.getColor();
        }
    }

    protected boolean handleKeyPress(int code, int action)
    {
        // Each key press moves by one and notifies listeners; at a bound the key is still consumed
        // by returning true.
        if (interactive == false)
        {
            return false;
        }

        // game action RIGHT
        if (action == Canvas.RIGHT)
        {
            if (value < maxValue)
            {
                setValue(++value);
                notifyChanged();
                return true;
            }
            return true;
        }

        // game action LEFT
        if (action == Canvas.LEFT)
        {
            if (value > 0)
            {
                setValue(--value);
                notifyChanged();
                return true;
            }
            return true;
        }

        return false;
    }

    public boolean update()
    {
        // With an animator set, its result is returned and this bar does not advance itself.
        boolean value = super.update();

        if (animator != null)
        {
            return value;
        }

        // Returns true after advancing mode 2 while visible.
        if (animated && this.value == 2 && visible)
        {
            animOffset++;

            if (fillImage == null)
            {
                // The stripe phase wraps after one period: gap 4 and width 6 run animOffset from 0
                // to 10, then reset.
                if (animOffset > stripeGap + stripeWidth)
                {
                    animOffset = 0;
                }
                updateBuffer();
            }
            else
            {
                if (animOffset > maxValue)
                {
                    // Once past maxValue the image restarts fully left of the bar and slides back
                    // in.
                    animOffset = -fillImage.getWidth();
                }
            }

            return true;
        }

        return value;
    }

    protected void onHide()
    {
        super.onHide();

        // Stops the tick only if mode 2 had started it.
        if (animated && value == 2)
        {
            TaskThread.unregister(this);
        }

        active = false;
    }

    protected void onShow()
    {
        super.onShow();

        // Resumes the tick for mode 2 when the bar becomes visible again.
        if (animated && value == 2)
        {
            TaskThread.register(this);
        }

        active = true;
    }
}
