/*
 * Lays out and paints an image beside, above, below or centred against text that the TextItem
 * superclass lays out and draws. layout measures the image, has the superclass lay out the text in
 * the width left beside the image or in the full width, then merges both sizes into contentWidth
 * and contentHeight. It also records the image position in imageX and imageY and a downward text
 * shift in textOffsetY. paint reads those fields, so layout must run before paint; paint draws the
 * image, then moves the text origin or right edge past it before delegating. applyStyle can change
 * the alignment and load a replacement image from a URL resolved against the enclosing Form.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends TextItem
{

    /**
     * Null means no image: layout falls back to plain text layout and paint draws text only.
     */
    protected Image image;
    // 4: image left of the text, 8: right of it, 16: above, 32: below, 3: centered
    protected int alignment;
    /**
     * Set by layout from the image height; for alignments 16, 32 and 3 it also includes vGap,
     * which paint uses to place text below the image at 16.
     */
    protected int imageHeight;
    /**
     * Set by layout from the image width; for alignments 4 and 8 it also includes hGap, so paint
     * shifts the text past the image plus the gap.
     */
    protected int imageWidth;
    /**
     * Set only for side alignments, and nonzero only when the image is taller than the text.
     */
    protected int textOffsetY;

    /**
     * When false, only the image is laid out and painted.
     */
    protected boolean showText;
    /**
     * Image position relative to the item origin, written at the end of layout.
     */
    protected int imageX;
    protected int imageY;

    public ImageItem(String text, Image img)
    {
        this(null, text, img, null);
    }

    public ImageItem(String text, Image img, StyleSpec style)
    {
        this(null, text, img, style);
    }

    /**
     * Defaults to image-left alignment with text shown; setImage runs only for a non-null image
     * and calls invalidate.
     */
    public ImageItem(String label, String text, Image img, StyleSpec style)
    {
        super(label, text, 1, style);
        alignment = 4;
        showText = true;
        if (img != null)
        {
            setImage(img);
        }
    }

    /**
     * firstWidth is the room left on the current line and availWidth the full width; for side
     * alignments both are reduced by the image slot before the text is laid out.
     */
    protected void layout(int firstWidth, int availWidth)
    {
        int leftWidth, leftAvailWidth, imageOffset;

        if (image == null)
        {
            super.layout(firstWidth, availWidth);
            return;
        }

        imageWidth = image.getWidth();
        imageHeight = image.getHeight();

        leftWidth = firstWidth;
        leftAvailWidth = availWidth;
        imageOffset = 0;

        if (alignment == 4 || alignment == 8)
        {

            // Example: a 20-pixel image with hGap 2 takes a 22-pixel slot, so with firstWidth 100
            // the text gets 78.
            imageWidth += hGap;
            leftWidth -= imageWidth;
            leftAvailWidth -= imageWidth;
            if (showText)
            {
                super.layout(leftWidth, leftAvailWidth);
            }
            else
            {
                contentWidth = 0;
                contentHeight = imageHeight;
            }

            // Layout bits 0x30 place the shorter of image and text: 32 at the bottom, 0 or 48
            // centred, any other value at the top. Example: image 30 high, text 12, centred gives
            // textOffsetY (30 - 12) / 2 = 9.
            if (imageHeight > contentHeight)
            {
                switch (layoutFlags & 0x30)
                {
                    case 32:
                        textOffsetY = imageHeight - contentHeight;
                        break;

                    case 0:
                    case 48:
                        textOffsetY = (imageHeight - contentHeight) / 2;
                        break;

                    default:
                        textOffsetY = 0;
                }
                // The item is as tall as its taller part.
                contentHeight = imageHeight;
            }
            else if (contentHeight > imageHeight)
            {
                textOffsetY = 0;
                switch (layoutFlags & 0x30)
                {
                    case 32:
                        imageOffset = contentHeight - imageHeight;
                        break;

                    case 0:
                    case 48:
                        imageOffset = (contentHeight - imageHeight) / 2;
                        break;
                }
            }
            else
            {
                textOffsetY = 0;
            }
            // With fillAvailable and the image on the right, the text area spans all of leftWidth,
            // which puts the image at the right edge.
            if (fillAvailable && alignment == 8)
            {
                contentWidth = leftWidth;
            }

            contentWidth += imageWidth;

        }
        else
        {
            // For alignments 16, 32 and 3, the image slot is the image height plus vGap,
            // stacked with the text.
            imageHeight += vGap;
            if (showText)
            {
                super.layout(firstWidth, availWidth);
            }
            else
            {
                contentHeight = 0;
                contentWidth = 0;
            }
            // Stacked layout: heights add, and the width is the larger of image and text.
            contentHeight += imageHeight;
            if (imageWidth > contentWidth)
            {
                contentWidth = imageWidth;
            }
        }

        // Alignment 4 puts the image at x 0 and 8 right after the text area; the others centre it,
        // e.g. contentWidth 100 and image 40 give offsetX 30.
        int offsetX = 0;
        if (alignment == 4)
        {
            offsetX = 0;
        }
        else if (alignment == 8)
        {
            offsetX = leftWidth;
        }
        else
        {
            if (fillAvailable)
            {
                offsetX = (leftWidth - imageWidth) >> 1;
            }
            else
            {
                offsetX = (contentWidth - imageWidth) >> 1;
            }

            // For 32 the image sits under the text: its top is contentHeight minus its slot
            // height, which includes vGap.
            if (alignment == 32)
            {
                imageOffset += contentHeight - imageHeight;
            }
        }

        imageX = offsetX;
        imageY = imageOffset;
    }

    /**
     * After drawing the image, alignment 4 moves x and leftX right by the image slot, 8 narrows
     * rightX, 16 moves y below the image slot; 32 and 3 leave the text origin unchanged.
     */
    public void paint(int x, int y, int leftX, int rightX, Graphics g)
    {
        if (image != null)
        {
            g.drawImage(image, x + imageX, y + imageY, Graphics.LEFT | Graphics.TOP);
            if (alignment == 4)
            {
                x += imageWidth;
                leftX += imageWidth;
                y += textOffsetY;
            }
            else if (alignment == 8)
            {
                rightX -= imageWidth;
                y += textOffsetY;
            }
            else if (alignment == 16)
            {
                y += imageHeight;
            }
        }

        if (showText)
        {
            super.paint(x, y, leftX, rightX, g);
        }
    }

    public void applyStyle(StyleSpec style)
    {
        super.applyStyle(style);

        // Style key 7 maps 0 to 4 onto alignments 4, 8, 16, 32 and 3; any other value keeps the
        // current alignment.
        Integer i = style.getInteger(7);
        if (i != null)
        {
            switch (i.intValue())
            {
                case 0:
                    alignment = 4;
                    break;

                case 1:
                    alignment = 8;
                    break;

                case 2:
                    alignment = 16;
                    break;

                case 3:
                    alignment = 32;
                    break;

                case 4:
                    alignment = 3;
                    break;
            }
        }

        String imageUrl = style.getString(6);
        if (imageUrl != null)
        {
            BaseItem context = this;
            BaseItem par = this.parent;

            // Climbs the parents until a Form or the topmost ancestor; context ends as the child
            // directly under the Form on that path, or this item when its parent is the Form.
            while (par != null)
            {
                if (par instanceof Form)
                {
                    break;
                }

                if (par.parent == null)
                {
                    break;
                }

                context = par;
                par = par.parent;
            }

            // Without a Form ancestor the URL is used as given.
            if (par instanceof Form)
            {
                imageUrl = ((Form) par).resolveUrl(imageUrl, context);
            }

            try
            {
                // A null result keeps the current image.
                Image img = Theme.loadImage(imageUrl, this, true);
                if (img != null)
                {
                    image = img;
                }
            }
            catch (IOException ioe)
            {
                // the current image stays when loading fails
            }
        }
    }

    public void setImage(Image img)
    {
        setImage(img, null);
    }

    /**
     * The style is applied before image is assigned, so img replaces any image the style loaded;
     * invalidate then makes the item lay out again.
     */
    public void setImage(Image img, StyleSpec style)
    {
        if (style != null)
        {
            applyStyle(style);
        }

        image = img;

        invalidate();
    }
}
