/*
 * Draws an item with an optional round or box icon to the left of the content that ImageItem lays
 * out and paints. Type 1 gives the round icon and type 2 the box icon; any other type turns the
 * icon off, and then layout and paint go straight to the superclass. layout() must run before
 * paint(). It builds or fetches the icons, reserves their width plus hGap, and works out the
 * vertical offsets that paint() reads. The icon images are static, so all instances share them;
 * each is created the first time it is needed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckItem extends ImageItem {
    /**
     * The four shared icons are drawn once per class, in the iconColor of whichever instance first
     * creates them.
     */
    private static Image selectedIcon;
    private static Image unselectedIcon;
    private static Image selectedBoxIcon;
    private static Image unselectedBoxIcon;
    private boolean boxed;
    private Image onImage;
    private Image offImage;
    public boolean selected;
    private Image currentImage;
    private int iconWidth;
    private int extraTop;
    public boolean hasIcon;
    private int iconType;
    private int iconColor;
    private boolean noOffImage;
    private boolean noOnImage;
    private int iconOffset;

    public CheckItem(String label, Image image, int type, StyleSpec spec) {
        super(label, image, spec);
        this.iconType = type;
        this.hasIcon = type == 1 || type == 2;
        this.boxed = type == 2;
        this.itemKind = 3;
    }

    protected void layout(int firstWidth, int availWidth) {
        if (!this.hasIcon) {
            super.layout(firstWidth, availWidth);
        } else {
            // Once built, an icon is kept, so later layouts reuse it; the noOnImage and noOffImage
            // flags stop an icon from being created at all.
            if (this.onImage == null && !this.noOnImage) {
                this.onImage = this.createOnImage();
            }

            if (this.offImage == null && !this.noOffImage) {
                this.offImage = this.createOffImage();
            }

            // The reserved width is the wider of the two icons plus hGap. For example, round icons
            // 11 wide with hGap 2 give iconWidth 13.
            int iconWidth = this.onImage == null ? 0 : this.onImage.getWidth();
            if (!this.noOffImage && this.offImage.getWidth() > iconWidth) {
                iconWidth = this.offImage.getWidth();
            }

            iconWidth += this.hGap;
            this.iconWidth = iconWidth;
            int iconHeight = this.onImage == null ? 0 : this.onImage.getHeight();
            if (!this.noOffImage && this.offImage.getHeight() > iconHeight) {
                iconHeight = this.offImage.getHeight();
            }

            // The superclass lays out in the width left after the icon, and the icon width is then
            // added back. For example, firstWidth 100 and iconWidth 13 give a layout 87 wide, and
            // contentWidth gains 13 afterwards.
            super.layout(firstWidth - iconWidth, availWidth - iconWidth);
            this.contentWidth += iconWidth;
            // When the icon is taller than the content, extraTop makes paint() shift the content
            // down, so both end at the same bottom edge. For example, icon 12 and content 8 give
            // extraTop 4, with the icon at the top.
            if (this.contentHeight < iconHeight) {
                this.extraTop = iconHeight - this.contentHeight;
                this.contentHeight = iconHeight;
                this.iconOffset = 0;
            } else {
                // Otherwise the icon is placed inside the taller content: flag 16 puts it at the
                // top, flag 32 at the bottom, and with neither it is centred. For example, content
                // 20 and icon 11 give offset 9/2 = 4.
                if ((this.layoutFlags & 16) == 16) {
                    this.iconOffset = 0;
                } else if ((this.layoutFlags & 32) == 32) {
                    this.iconOffset = this.contentHeight - iconHeight;
                } else {
                    this.iconOffset = (this.contentHeight - iconHeight) / 2;
                }

                this.extraTop = 0;
            }

            if (this.selected) {
                this.currentImage = this.onImage;
            } else {
                this.currentImage = this.offImage;
            }

        }
    }

    /**
     * The box variant is a 12x12 double frame with both diagonals, forming a cross. The round
     * variant is an 11x11 square in iconColor holding a white disc with an inner dot in iconColor.
     */
    private Image createOnImage() {
        if (this.boxed) {
            if (selectedBoxIcon == null) {
                selectedBoxIcon = Image.createImage(12, 12);
                Graphics g = selectedBoxIcon.getGraphics();
                g.setColor(this.iconColor);
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);
                g.drawLine(0, 0, 11, 11);
                g.drawLine(11, 0, 0, 11);
            }

            return selectedBoxIcon;
        } else {
            if (selectedIcon == null) {
                selectedIcon = Image.createImage(11, 11);
                Graphics g = selectedIcon.getGraphics();
                g.setColor(this.iconColor);
                // The 12x12 fill on an 11x11 image is clipped to the image bounds.
                g.fillRect(0, 0, 12, 12);
                g.setColor(16777215);
                g.fillArc(1, 1, 9, 9, 0, 360);
                g.setColor(this.iconColor);
                g.fillArc(3, 3, 5, 5, 0, 360);
            }

            return selectedIcon;
        }
    }

    /**
     * Draws the same shapes as createOnImage without the cross or the inner dot, so only that mark
     * differs between the two states.
     */
    private Image createOffImage() {
        if (this.boxed) {
            if (unselectedBoxIcon == null) {
                unselectedBoxIcon = Image.createImage(12, 12);
                Graphics g = unselectedBoxIcon.getGraphics();
                g.setColor(this.iconColor);
                g.drawRect(0, 0, 11, 11);
                g.drawRect(1, 1, 9, 9);
            }

            return unselectedBoxIcon;
        } else {
            if (unselectedIcon == null) {
                unselectedIcon = Image.createImage(11, 11);
                Graphics g = unselectedIcon.getGraphics();
                g.setColor(this.iconColor);
                g.fillRect(0, 0, 12, 12);
                g.setColor(16777215);
                g.fillArc(1, 1, 9, 9, 0, 360);
            }

            return unselectedIcon;
        }
    }

    /**
     * The icon is drawn with anchor 20 (TOP|LEFT), lowered by iconOffset. The x, left edge and y
     * passed to the superclass are then moved past the icon and down by extraTop.
     */
    public void paint(int offsetX, int offsetY, int leftX, int rightX, Graphics g) {
        if (this.hasIcon) {
            if (this.currentImage != null) {
                g.drawImage(this.currentImage, offsetX, offsetY + this.iconOffset, 20);
            }

            offsetX += this.iconWidth;
            leftX += this.iconWidth;
            offsetY += this.extraTop;
        }

        super.paint(offsetX, offsetY, leftX, rightX, g);
    }

    public void applyStyle(StyleSpec spec) {
        super.applyStyle(spec);
        if (this.hasIcon) {
            StyleSpec ownerStyle = null;
            if (this.parent != null) {
                ownerStyle = this.parent.currentStyle;
            }
        }

    }

    /**
     * Only swaps the image; no relayout happens. Before the first layout both icons are still
     * null, so paint() draws no icon until layout runs.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            this.currentImage = this.onImage;
        } else {
            this.currentImage = this.offImage;
        }

    }
}
