/*
 * Draws a full-screen, scrollable list of text items under a wrapped title bar, with soft-key
 * labels along the bottom and an optional popup command menu, and turns key presses into selection
 * changes, scrolling and callbacks to subclasses. Each item is a two-string row holding a title
 * and an optional detail. In screen mode only the selected item shows its detail; otherwise FIRE
 * opens or closes each item's detail. paint runs drawPages, which lays out every item from scrollY
 * downward and records the pixel edges of the selected, previous and next items in fields. The key
 * handlers read those edges to move index and adjust scrollY, so they rely on a paint having run
 * since the last change. Subclasses supply onConfirm, onBack and onKeyAction, and the busy flag
 * blocks keys while a request is pending.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class PagedMenuCanvas extends Canvas {

    // UI state and configuration
    private String[][] pages;
    /**
     * Parallel to pages, where each row holds a title at [0] and a detail at [1] that may be null
     * or empty; keeps the wrapped lines for each row, built lazily while painting and thrown away
     * by setPages.
     */
    private PageTexts[] pageTexts;
    public int id = -10;
    private String title = "";
    private String leftText = "";
    private String rightText = "";
    private String middleText = "";
    /**
     * Shown in place of rightText while the popup menu is open.
     */
    private String cancelText = "取消";
    /**
     * While true, UP and DOWN move currentIndex in the popup instead of the list selection.
     */
    public boolean isMenuShowing = false;
    private String[] menuItems;
    private String[] singleTextLines;
    /**
     * When true, drawPages shows only pages[0][0] as one wrapped block, and nextPage and
     * previousPage do nothing.
     */
    private boolean singleText;

    /**
     * While true, keyPressed ignores every key except tipkey2, which cancels the pending request,
     * and paint overlays a waiting message.
     */
    public boolean busy = false;

    /**
     * Request that tipkey2 cancels while busy; when null, only the busy state and the right label
     * are reset.
     */
    public HttpRequest host = null;

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public String[] [] getPages() {
        return this.pages;
    }

    /**
     * The wrapped single text stays cached until the next setPages.
     */
    public void setSingleText(boolean singleText) {
        this.singleText = singleText;
    }

    /**
     * Height of the title bar, which is where the list area begins; layoutLines recomputes it.
     */
    public int getContentTop() {
        return this.yTitle;
    }

    // Selection state
    public int currentIndex = 0;
    public final int lowIndex = 0;
    /**
     * Selected list item; the key handlers keep it within 0..pages.length-1, and onKeyAction and
     * onConfirm receive it.
     */
    public int index = 0;

    // Title bar height and popup menu size
    private int yTitle = 0;
    /**
     * Graphics of the current paint call, so the drawing helpers only work when called from paint.
     */
    private Graphics g;
    private int maxWidth;        // menu popup width
    private int maxHeight;       // menu popup height

    // Soft key codes
    public int tipkey1 = -6;
    public int tipkey2 = -7;
    /**
     * Read once when the class is initialized, so later changes to the map screen's size are not
     * seen here.
     */
    public static int screenHeight = MainMenuScreen.mapScreen.screenHeight;
    public static int screenWidth = MainMenuScreen.mapScreen.screenWidth;

    /**
     * Height of the list area between yTitle and contentBottom; the scroll logic compares item
     * heights against it.
     */
    private int viewHeight = 0;

    // Wrapped title lines and per-item expanded state
    String[] lines;
    /**
     * Per-item open flags, index-aligned with pages; setPages allocates them only when isScreeen
     * is false.
     */
    boolean[] expand;
    /**
     * Strip image for the busy overlay; it stays null if loading fails.
     */
    private Image tipBackground = null;
    /**
     * Chooses the layout: true shows only the selected item's detail, false lets FIRE open or
     * close each item's detail through expand.
     */
    private boolean isScreeen;
    int margin;
    /**
     * Bottom edge of the list area, used for culling and as the scroll limit.
     */
    int contentBottom;
    /**
     * Y at which the first item starts; it equals yTitle at the top of the list and decreases as
     * the list scrolls down.
     */
    int scrollY;
    /**
     * The geometry fields from here down are written by drawPages on every paint and read by the
     * key handlers on the next key press; these first two are the top and bottom of the selected
     * item's highlight.
     */
    int selectedTop;
    int selectedBottom;
    /**
     * Running y during layout; after drawPages it holds the bottom of the last item, so drawY -
     * scrollY is the content height.
     */
    int drawY;
    /**
     * Bottom of the item after the selected one; in screen mode it includes that item's detail
     * height as if it were already selected.
     */
    int nextItemBottom;
    /**
     * Top of the item before the selected one, used when the selection moves up.
     */
    int previousItemTop;
    /**
     * Bottom of the selected item's title block without its detail, which is where the next item
     * starts once this item's detail collapses.
     */
    int selectedHeaderBottom;
    /**
     * Non-screen mode: the bottom the selected item would have with its detail open, whether or
     * not it is open now.
     */
    private int expandedBottom;
    /**
     * Screen mode: detail height of the selected item, which goes away when the selection moves
     * on.
     */
    private int selectedDetailHeight;

    /**
     * Uses screen mode, and wraps the title at once so the title bar height is known before the
     * first paint.
     */
    public PagedMenuCanvas(String title) {
        this.isScreeen = true;
        this.margin = 5;
        this.contentBottom = 0;
        this.selectedTop = 0;

        // Full-screen mode gives the canvas the whole display, so it can draw its own title and
        // soft-key labels.
        this.setFullScreenMode(true);
        this.setTitle(title);
        this.layoutLines();

        // A missing image is only logged; tipBackground then stays null.
        try {
            if (this.tipBackground == null) {
                this.tipBackground = Image.createImage("/tipback.png");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewraps the title 4 px inside each side and recomputes the list band, then resets scrollY so
     * the first item sits just under the title. Example: two title lines at lineHeight 12 give
     * yTitle 2*12+7 = 31.
     */
    public void layoutLines() {
        this.lines = wrapText(this.title, UiStyle.font, screenWidth - 8);
        this.yTitle = this.lines.length * UiStyle.lineHeight + 7;
        this.selectedBottom = this.yTitle;
        this.contentBottom = screenHeight - MainMenuScreen.mapScreen.bottomBarHeight;
        this.viewHeight = this.contentBottom - this.yTitle;
        this.scrollY = this.yTitle;
    }

    /**
     * Like the one-argument constructor, but the caller picks the layout mode; it must be fixed
     * before setPages, which reads it to decide whether to allocate expand.
     */
    public PagedMenuCanvas(String title, boolean isScreeen) {
        this.margin = 5;
        this.contentBottom = 0;
        this.selectedTop = 0;
        this.isScreeen = true;
        this.isScreeen = isScreeen;
        this.setFullScreenMode(true);
        this.setTitle(title);
        this.layoutLines();

        try {
            if (this.tipBackground == null) {
                this.tipBackground = Image.createImage("/tipback.png");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the bar over anything the list drew above yTitle, then draws the title lines
     * lineHeight apart, starting at y 5. Anchor 24 is TOP|RIGHT and 20 is TOP|LEFT; an alignment
     * other than right or left leaves the bar without text.
     */
    public void drawTitleBar() {
        this.g.setColor(13295854);
        this.g.fillRect(0, 0, screenWidth, this.yTitle);
        this.g.setColor(2983609);
        this.g.setFont(UiStyle.font);

        int line;
        if ("right".equals(UiStyle.alignment)) {
            for(line = 0; line < this.lines.length; ++line) {
                this.g.drawString(this.lines[line], screenWidth - 4, 5 + line * UiStyle.lineHeight, 24);
            }
        } else if ("left".equals(UiStyle.alignment)) {
            for(line = 0; line < this.lines.length; ++line) {
                this.g.drawString(this.lines[line], 4, 5 + line * UiStyle.lineHeight, 20);
            }
        }

    }

    /**
     * Splits text into lines no wider than width by measuring it one character at a time. A first
     * pass counts the lines so the array can be sized, and a second pass fills it with the same
     * break rule; a newline ends a line and is not kept. Example at 6 px per character and width
     * 20: abcd gives abc (18 px) and then d, because abcd would be 24 px. Empty text yields an
     * empty array; on any exception the array built so far, or null, is returned.
     */
    public static String[] wrapText(String text, Font font, int width) {
        String[] result = null;

        try {
            int limit = width;
            int count = 0;
            String current = "";
            if (!"".equals(text) && text != null) {
                count = 1;
            }

            int pos;
            for(pos = 0; pos < text.length(); ++pos) {
                String ch = text.substring(pos, pos + 1);
                current = current + ch;
                // The newline is dropped from current, so the next line is measured from empty.
                if ("\n".equals(ch)) {
                    ++count;
                    current = "";
                } else if (font.stringWidth(current) > limit) {
                    ++count;
                    current = ch;
                }
            }

            result = new String[count];

            for(pos = 0; pos < count; ++pos) {
                result[pos] = "";
            }

            int line = 0;

            for(pos = 0; pos < text.length(); ++pos) {
                String ch = text.substring(pos, pos + 1);
                if ("\n".equals(ch)) {
                    ++line;
                } else {
                    // This is the same test as in the counting pass, applied to the same string,
                    // so line never goes past count - 1.
                    if (font.stringWidth(result[line] + ch) > limit) {
                        ++line;
                    }

                    result[line] = result[line] + ch;
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Draws the three soft-key labels on one row: left at x 2, right aligned 2 px from the right
     * edge, middle centred; while the menu is open the right slot shows cancelText instead of
     * rightText.
     */
    public void drawBottomBar() {
        this.g.setColor(13295854);
        this.g.fillRect(0, screenHeight - UiStyle.barHeight, screenWidth, UiStyle.barHeight);
        this.g.setColor(2983609);
        this.g.setFont(UiStyle.font);
        this.g.drawString(this.leftText, 2, screenHeight - UiStyle.lineHeight - 2, 20);
        if (this.isMenuShowing) {
            this.g.drawString(this.cancelText, screenWidth - UiStyle.font.stringWidth(this.cancelText) - 2, screenHeight - UiStyle.lineHeight - 2, 20);
        } else {
            this.g.drawString(this.rightText, screenWidth - UiStyle.font.stringWidth(this.rightText) - 2, screenHeight - UiStyle.lineHeight - 2, 20);
        }

        this.g.drawString(this.middleText, (screenWidth - UiStyle.font.stringWidth(this.middleText)) / 2, screenHeight - UiStyle.lineHeight - 2, 20);
    }

    /**
     * The menu is drawn first so that the bottom bar, drawn after it, covers the part of the menu
     * panel that reaches into the bar area.
     */
    public void drawChrome() {
        if (this.isMenuShowing) {
            this.drawMenu();
        }

        this.drawBottomBar();
    }

    /**
     * Paints the popup just above the bottom bar: a rounded panel sized by measureMenu and
     * stretched by barHeight down to the screen bottom, a highlight over row currentIndex, then
     * the labels, with the selected one in a contrasting color.
     */
    private void drawMenu() {
        this.measureMenu();
        int left = 0;
        int top = screenHeight - UiStyle.barHeight - this.maxHeight;
        this.g.setColor(9354199);
        this.g.fillRoundRect(left, top, this.maxWidth, this.maxHeight + UiStyle.barHeight, 10, 10);
        this.g.setColor(21759);
        // Highlight rows are rowHeight (lineHeight + 5) apart, starting 4 px below the panel top.
        this.g.fillRect(left, top + 4 + this.currentIndex * UiStyle.rowHeight, this.maxWidth, UiStyle.lineHeight);

        try {
            for(int item = 0; item < this.menuItems.length; ++item) {
                if (item == this.currentIndex) {
                    this.g.setColor(16777215);
                } else {
                    this.g.setColor(0);
                }

                this.g.setFont(UiStyle.font);
                this.g.drawString(this.menuItems[item], left + 4, top + 4 + MainMenuScreen.mapScreen.menuLineHeight * item, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Width is the widest label plus 4 px on each side; height is 4 px above and below plus one
     * rowHeight per entry. Example: a widest label of 60 px and three entries at rowHeight 17 give
     * 68 by 59.
     */
    private void measureMenu() {
        int widest = 0;

        for(int item = 0; item < this.menuItems.length; ++item) {
            if (UiStyle.font.stringWidth(this.menuItems[item]) > widest) {
                widest = UiStyle.font.stringWidth(this.menuItems[item]);
            }
        }

        this.maxWidth = widest + 8;
        this.maxHeight = 8 + UiStyle.rowHeight * this.menuItems.length;
    }

    // Lays the items out from scrollY down, drawing only what falls inside the visible area
    private void drawPages() {
        // Padding left of item text, and top padding added before each title.
        int inset = 5;
        String[] detailLines = null;
        int offset = 0;
        // Layout starts at scrollY, so a smaller scrollY moves every item up under the title bar.
        this.drawY = this.scrollY;
        if (this.singleText) {
            int left = 10;
            // Only pages[0][0] is shown in this mode. It is wrapped on the first paint after setPages
            // and cached.
            if (this.singleTextLines == null) {
                this.singleTextLines = wrapText(this.pages[0][0], UiStyle.font, screenWidth - 20);
            }

            // Each line takes lineHeight + 2; the total is added to drawY so paint can size the
            // scrollbar, and selectedBottom marks where the text ends for pageDown.
            for(int line = 0; line < this.singleTextLines.length; ++line) {
                this.g.setColor(0);
                this.g.setFont(UiStyle.font);
                this.g.drawString(this.singleTextLines[line], left, this.drawY + offset + inset, 20);
                offset += UiStyle.lineHeight + 2;
            }

            this.drawY += offset;
            this.selectedBottom = this.drawY;
        } else {
            // Items are stacked one after another; offset is the y inside the current item and
            // goes back to 0 after each item.
            for(int item = 0; item < this.pages.length; ++item) {
                int detailHeight = 0;
                // Screen mode: only the selected item's detail is laid out and drawn.
                if (this.isScreeen) {
                    if (item == this.index - 1) {
                        this.previousItemTop = this.drawY;
                    }

                    // Title lines are wrapped on first use and stay cached in pageTexts until
                    // setPages replaces them.
                    if (this.pageTexts[item].getTextLines() == null) {
                        this.pageTexts[item].setTextLines(wrapText(this.pages[item][0], UiStyle.font, screenWidth - 2 * inset));
                    }

                    String[] titleLines = this.pageTexts[item].getTextLines();
                    // The extra 5 px covers the top inset; e.g. 2 lines at lineHeight 12 give
                    // 2*14+5 = 33.
                    int titleHeight = (UiStyle.lineHeight + 2) * titleLines.length + 5;
                    if (item == this.index) {
                        this.selectedHeaderBottom = this.drawY + titleHeight + 3;
                    }

                    // The selected item gets a highlight behind its title and detail, and it sets
                    // selectedTop and selectedBottom.
                    if (item == this.index) {
                        if (!"".equals(this.pages[this.index][1]) && this.pages[this.index][1] != null) {
                            if (this.pageTexts[item].getSubLines() == null) {
                                this.pageTexts[item].setSubLines(wrapText(this.pages[this.index][1], UiStyle.font, screenWidth - 2 * inset));
                            }

                            detailLines = this.pageTexts[item].getSubLines();
                            detailHeight = (UiStyle.lineHeight + 2) * detailLines.length;
                        }

                        this.selectedDetailHeight = detailHeight;
                        this.g.setColor(7653887);
                        // The highlight is titleHeight + detailHeight + 2 tall, ending 1 px above
                        // selectedBottom, where the separator line is drawn.
                        this.g.fillRect(1, this.drawY, screenWidth - inset, titleHeight + detailHeight + 2);
                        this.selectedTop = this.drawY;
                        this.selectedBottom = this.drawY + titleHeight + detailHeight + 3;
                    }

                    this.drawY += inset;
                    // The previous-page and next-page labels are drawn as a single line at x 2 in
                    // their own color, are never culled, and get no separator.
                    if ("上一页".equals(titleLines[0]) || "下一页".equals(titleLines[0])) {
                        this.g.setColor(938674);
                        this.g.setFont(UiStyle.font);
                        this.g.drawString(titleLines[0], 2, this.drawY + offset, 20);
                        offset += UiStyle.lineHeight + 2;
                    } else if (item != this.index && (this.drawY + offset + (UiStyle.lineHeight + 2) * titleLines.length < this.yTitle || this.drawY + offset + (UiStyle.lineHeight + 2) * titleLines.length > this.contentBottom) && (this.drawY + offset < this.yTitle || this.drawY + offset > this.contentBottom)) {
                        offset += (UiStyle.lineHeight + 2) * titleLines.length;
                    } else {
                        this.g.setColor(1987926);
                        this.g.setFont(UiStyle.font);

                        for(int line = 0; line < titleLines.length; ++line) {
                            this.g.drawString(titleLines[line], inset, this.drawY + offset, 20);
                            offset += UiStyle.lineHeight + 2;
                        }
                    }

                    if (item == this.index && !"".equals(this.pages[this.index][1]) && this.pages[this.index][1] != null) {
                        // The selected detail is drawn when any part of it overlaps
                        // yTitle..contentBottom; otherwise only its height is added.
                        if (this.drawY + offset + (UiStyle.lineHeight + 2) * detailLines.length >= this.yTitle && this.drawY + offset <= this.contentBottom) {
                            this.g.setColor(1987926);
                            this.g.setFont(UiStyle.font);

                            for(int line = 0; line < detailLines.length; ++line) {
                                this.g.drawString(detailLines[line], inset, this.drawY + offset, 20);
                                offset += UiStyle.lineHeight + 2;
                            }
                        } else {
                            offset += (UiStyle.lineHeight + 2) * detailLines.length;
                        }
                    }

                    // A 3 px gap follows each item; drawY now marks the item's bottom, where the
                    // separator goes.
                    this.drawY = this.drawY + offset + 3;
                    if (!"上一页".equals(titleLines[0]) && !"下一页".equals(titleLines[0])) {
                        this.g.setColor(7653887);
                        this.g.drawLine(0, this.drawY, screenWidth - inset - 1, this.drawY);
                    }

                    offset = 0;
                    // For the item after the selection, its own detail height is added, so
                    // nextItemBottom is where that item will end once selected; nextPage subtracts
                    // selectedDetailHeight because the current detail collapses at the same
                    // moment.
                    if (item == this.index + 1) {
                        if (!"".equals(this.pages[this.index + 1][1]) && this.pages[this.index + 1][1] != null) {
                            if (this.pageTexts[item].getSubLines() == null) {
                                this.pageTexts[item].setSubLines(wrapText(this.pages[this.index + 1][1], UiStyle.font, screenWidth - 2 * inset));
                            }

                            detailLines = this.pageTexts[item].getSubLines();
                            detailHeight = (UiStyle.lineHeight + 2) * detailLines.length;
                        }

                        this.nextItemBottom = this.drawY + detailHeight;
                    }
                } else {
                    if (item == this.index - 1) {
                        this.previousItemTop = this.drawY;
                    }

                    if (this.pageTexts[item].getTextLines() == null) {
                        this.pageTexts[item].setTextLines(wrapText(this.pages[item][0], UiStyle.font, screenWidth - 2 * inset));
                    }

                    String[] titleLines = this.pageTexts[item].getTextLines();
                    int titleHeight = (UiStyle.lineHeight + 2) * titleLines.length + 5;
                    if (item == this.index) {
                        this.selectedHeaderBottom = this.drawY + titleHeight + 3;
                    }

                    // detailHeight counts only an open detail here, so the highlight and
                    // selectedBottom match what is drawn.
                    if (this.expand[item] && !"".equals(this.pages[item][1]) && this.pages[item][1] != null) {
                        if (this.pageTexts[item].getSubLines() == null) {
                            this.pageTexts[item].setSubLines(wrapText(this.pages[item][1], UiStyle.font, screenWidth - 2 * inset));
                        }

                        detailLines = this.pageTexts[item].getSubLines();
                        detailHeight = (UiStyle.lineHeight + 2) * detailLines.length;
                    }

                    if (item == this.index) {
                        this.g.setColor(7653887);
                        this.g.fillRect(1, this.drawY, screenWidth - inset, titleHeight + detailHeight + 2);
                        this.selectedTop = this.drawY;
                        this.selectedBottom = this.drawY + titleHeight + detailHeight + 3;
                        // The detail is measured again for the selected item whether it is open or
                        // not, which gives expandedBottom for activate to use when opening it.
                        if (!"".equals(this.pages[this.index][1]) && this.pages[this.index][1] != null) {
                            if (this.pageTexts[item].getSubLines() == null) {
                                this.pageTexts[item].setSubLines(wrapText(this.pages[this.index][1], UiStyle.font, screenWidth - 2 * inset));
                            }

                            detailLines = this.pageTexts[item].getSubLines();
                            detailHeight = (UiStyle.lineHeight + 2) * detailLines.length;
                        }

                        this.expandedBottom = this.drawY + titleHeight + detailHeight + 3;
                    }

                    this.drawY += inset;
                    if ("上一页".equals(titleLines[0]) || "下一页".equals(titleLines[0])) {
                        this.g.setColor(938674);
                        this.g.setFont(UiStyle.font);
                        this.g.drawString(titleLines[0], 2, this.drawY + offset, 20);
                        offset += UiStyle.lineHeight + 2;
                    } else if (item != this.index && (this.drawY + offset + (UiStyle.lineHeight + 2) * titleLines.length < this.yTitle || this.drawY + offset + (UiStyle.lineHeight + 2) * titleLines.length > this.contentBottom) && (this.drawY + offset < this.yTitle || this.drawY + offset > this.contentBottom)) {
                        offset += (UiStyle.lineHeight + 2) * titleLines.length;
                    } else {
                        this.g.setColor(1987926);
                        this.g.setFont(UiStyle.font);

                        for(int line = 0; line < titleLines.length; ++line) {
                            this.g.drawString(titleLines[line], inset, this.drawY + offset, 20);
                            offset += UiStyle.lineHeight + 2;
                        }
                    }

                    // An open detail is culled like a title, unless it belongs to the selected
                    // item.
                    if (!"".equals(this.pages[item][1]) && this.pages[item][1] != null && this.expand[item]) {
                        if (item != this.index && (this.drawY + offset + (UiStyle.lineHeight + 2) * detailLines.length < this.yTitle || this.drawY + offset + (UiStyle.lineHeight + 2) * detailLines.length > this.contentBottom) && (this.drawY + offset < this.yTitle || this.drawY + offset > this.contentBottom)) {
                            offset += (UiStyle.lineHeight + 2) * detailLines.length;
                        } else {
                            this.g.setColor(1987926);
                            this.g.setFont(UiStyle.font);

                            for(int line = 0; line < detailLines.length; ++line) {
                                this.g.drawString(detailLines[line], inset, this.drawY + offset, 20);
                                offset += UiStyle.lineHeight + 2;
                            }
                        }
                    }

                    this.drawY = this.drawY + offset + 3;
                    if (!"上一页".equals(titleLines[0]) && !"下一页".equals(titleLines[0])) {
                        this.g.setColor(7653887);
                        this.g.drawLine(0, this.drawY, screenWidth - inset - 1, this.drawY);
                    }

                    offset = 0;
                    // In this mode nextItemBottom is just the next item's current bottom.
                    if (item == this.index + 1) {
                        this.nextItemBottom = this.drawY;
                    }
                }
            }

        }
    }

    /**
     * Routes a key press. With the menu open, the soft keys confirm or close it and UP/DOWN cycle
     * currentIndex with wraparound; otherwise the soft keys confirm or go back, and game actions
     * move the selection, scroll or activate. Raw codes are compared with tipkey1 and tipkey2
     * before being mapped to game actions. onKeyAction runs after every key handled while not
     * busy, even one that changes nothing.
     */
    public void keyPressed(int keyCode) {
        if (!this.busy) {
            if (this.isMenuShowing) {
                if (keyCode == this.tipkey1) {
                    this.confirm();
                } else if (keyCode == this.tipkey2) {
                    // Closing the menu also moves its highlight back to the first entry and
                    // restores the left label.
                    this.currentIndex = 0;
                    this.setLeftText("菜单");
                    this.isMenuShowing = false;
                }

                // from here on the key code is replaced by its game action
                keyCode = this.getGameAction(keyCode);
                switch(keyCode) {
                    case UP:
                        --this.currentIndex;
                        // Wraps to the last entry; e.g. with 3 entries, UP from 0 gives 2.
                        if (this.currentIndex < 0) {
                            this.currentIndex = this.menuItems.length - 1;
                        }
                        break;
                    case DOWN:
                        ++this.currentIndex;
                        if (this.currentIndex > this.menuItems.length - 1) {
                            this.currentIndex = 0;
                        }
                        break;
                    case FIRE:
                        this.confirm();
                }
            } else {
                if (keyCode == this.tipkey1) {
                    this.confirm();
                } else if (keyCode == this.tipkey2) {
                    this.back();
                }

                // from here on the key code is replaced by its game action
                keyCode = this.getGameAction(keyCode);
                switch(keyCode) {
                    case UP:
                        this.scrollUp();
                        break;
                    case LEFT:
                        this.previousPage();
                        break;
                    case RIGHT:
                        this.nextPage();
                        break;
                    case DOWN:
                        this.pageDown();
                        break;
                    case FIRE:
                        this.activate();
                }
            }

            this.onKeyAction(this.index);
        }

        // If busy was already true on entry, keyCode is still the raw code here; after the branch
        // above it is a game action instead.
        if (this.busy && keyCode == this.tipkey2) {
            if (this.host != null) {
                // Passes state 3 to the pending request and, depending on the host's two map
                // flags, clears GlobalConfig.fullscreenFlag or menuFlag.
                this.host.setState((byte) 3);
                if (this.host.showsTransferOnMap) {
                    GlobalConfig.fullscreenFlag = false;
                }

                if (this.host.showsRouteOnMap) {
                    GlobalConfig.menuFlag = false;
                }
            }

            this.setRightText("返回");
            this.busy = false;
        }

        // serviceRepaints returns only after any repaint already requested has run, and drawPages
        // with it, before the next key is handled.
        ScreenManager.refresh(this);
        serviceRepaints();
    }

    /**
     * Called after each key handled while not busy, with the current selection.
     */
    public abstract void onKeyAction(int selectedIndex);

    /**
     * FIRE outside the menu. Screen mode runs a command: the highlighted menu entry if the menu is
     * open, else the first menu entry, else the left label. Otherwise it opens or closes the
     * selected item's detail and scrolls, using geometry from the last paint, which was taken
     * before the toggle.
     */
    public void activate() {
        if (this.isScreeen) {
            if (this.menuItems != null) {
                if (this.isMenuShowing) {
                    this.onConfirm(this.menuItems[this.currentIndex], this.index);
                } else {
                    this.onConfirm(this.menuItems[0], this.index);
                }
            } else {
                this.onConfirm(this.leftText, this.index);
            }
        } else {
            this.expand[this.index] = !this.expand[this.index];
            // Collapsing an item whose title sits above the list area scrolls down until the
            // item's top reaches yTitle.
            if (!this.expand[this.index] && this.selectedHeaderBottom <= this.yTitle) {
                this.scrollY += this.yTitle - this.selectedTop;
            }

            if (this.expand[this.index] && this.expandedBottom > this.contentBottom) {
                // Opening: an opened item taller than the view gets its top brought to yTitle,
                // otherwise its bottom to contentBottom; e.g. expandedBottom 320 with
                // contentBottom 290 scrolls up 30 px.
                if (this.expandedBottom - this.selectedTop > this.viewHeight) {
                    this.scrollY -= this.selectedTop - this.yTitle;
                } else {
                    this.scrollY -= this.expandedBottom - this.contentBottom;
                }
            }
        }

    }

    /**
     * RIGHT: selects the next item unless the last one is selected or singleText is on, then
     * scrolls it into view from last-paint geometry; selectedBottom still holds the old
     * selection's bottom, which is the new item's top.
     */
    private void nextPage() {
        if (this.index != this.pages.length - 1 && !this.singleText) {
            if (this.index < this.pages.length - 1) {
                ++this.index;
            }

            // Example: contentBottom 290 and nextItemBottom 320 for a 40 px item scroll up 30 px
            // so its bottom meets contentBottom; an item taller than viewHeight is aligned by its
            // top instead.
            if (!this.isScreeen && this.nextItemBottom >= this.contentBottom) {
                if (this.nextItemBottom - this.selectedBottom > this.viewHeight) {
                    this.scrollY -= this.selectedBottom - this.yTitle;
                } else {
                    this.scrollY -= this.nextItemBottom - this.contentBottom;
                }
            }

            if (this.isScreeen) {
                // Screen mode: if the old title is above the list area, scroll down until its
                // bottom, which becomes the new item's top once the old detail collapses, reaches
                // yTitle.
                if (this.selectedHeaderBottom <= this.yTitle) {
                    this.scrollY += this.yTitle - this.selectedHeaderBottom;
                } else if (this.nextItemBottom - this.selectedDetailHeight > this.contentBottom) {
                    if (this.nextItemBottom - this.selectedBottom > this.viewHeight) {
                        this.scrollY -= this.selectedHeaderBottom - this.yTitle;
                    } else {
                        this.scrollY -= this.nextItemBottom - this.selectedDetailHeight - this.contentBottom;
                    }
                }
            }

        }
    }

    /**
     * DOWN: first scrolls through a selected item that runs past contentBottom, and only once its
     * bottom is visible advances the selection as nextPage does, though without the singleText
     * check. Nothing happens when the last item is selected and ends above contentBottom.
     */
    private void pageDown() {
        if (this.selectedBottom > this.contentBottom || this.index != this.pages.length - 1) {
            if (this.selectedBottom > this.contentBottom) {
                if (this.selectedBottom - this.selectedTop > this.viewHeight) {
                    // Tall item: bring its top to yTitle first, then step 3 lines at a time, e.g.
                    // 36 px at lineHeight 12.
                    if (this.selectedTop > this.yTitle) {
                        this.scrollY -= this.selectedTop - this.yTitle;
                    } else {
                        this.scrollY -= UiStyle.lineHeight * 3;
                    }
                } else {
                    // The item fits, so scroll just far enough to show its bottom.
                    this.scrollY -= this.selectedBottom - this.contentBottom;
                }
            } else {
                if (this.index < this.pages.length - 1) {
                    ++this.index;
                }

                if (!this.isScreeen && this.nextItemBottom >= this.contentBottom) {
                    if (this.nextItemBottom - this.selectedBottom > this.viewHeight) {
                        this.scrollY -= this.selectedBottom - this.yTitle;
                    } else {
                        this.scrollY -= this.nextItemBottom - this.contentBottom;
                    }
                }

                if (this.isScreeen) {
                    if (this.selectedHeaderBottom <= this.yTitle) {
                        this.scrollY += this.yTitle - this.selectedHeaderBottom;
                    } else if (this.nextItemBottom - this.selectedDetailHeight > this.contentBottom) {
                        if (this.nextItemBottom - this.selectedBottom > this.viewHeight) {
                            this.scrollY -= this.selectedHeaderBottom - this.yTitle;
                        } else {
                            this.scrollY -= this.nextItemBottom - this.selectedDetailHeight - this.contentBottom;
                        }
                    }
                }
            }

        }
    }

    /**
     * UP: does nothing at the very top, with the first item selected and scrollY at yTitle. If the
     * selected item's top is hidden above the list area it steps back 3 lines; otherwise it
     * selects the previous item and, if needed, scrolls its top to yTitle. previousItemTop was
     * recorded for index - 1 during the last paint, so after the decrement it is the new
     * selection's top.
     */
    private void scrollUp() {
        if (this.scrollY != this.yTitle || this.index != 0) {
            if (this.selectedTop < this.yTitle) {
                this.scrollY += UiStyle.lineHeight * 3;
            } else {
                if (this.index > 0) {
                    --this.index;
                }

                if (this.previousItemTop < this.yTitle) {
                    this.scrollY += this.yTitle - this.previousItemTop;
                }
            }

        }
    }

    /**
     * LEFT: like scrollUp without the partial scrolling inside a tall item, and disabled in
     * singleText mode.
     */
    private void previousPage() {
        if ((this.scrollY != this.yTitle || this.index != 0) && !this.singleText) {
            if (this.index > 0) {
                --this.index;
            }

            if (this.previousItemTop < this.yTitle) {
                this.scrollY += this.yTitle - this.previousItemTop;
            }

        }
    }

    /**
     * With entries set, the left soft key opens the popup; with null it sends leftText straight to
     * onConfirm.
     */
    public void setMenuItems(String[] menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * Left soft key: with menu entries, the first press opens the menu and relabels the left key,
     * and the next press sends the highlighted entry; without entries it sends leftText. Within
     * this class only this method opens the menu, so menuItems is non-null whenever the menu is
     * drawn.
     */
    public void confirm() {
        if (this.menuItems != null) {
            if (this.isMenuShowing) {
                this.onConfirm(this.menuItems[this.currentIndex], this.index);
            } else {
                this.isMenuShowing = true;
                this.setLeftText("选择");
            }
        } else {
            this.onConfirm(this.leftText, this.index);
        }

    }

    /**
     * Receives the chosen label text and the selected item index.
     */
    public abstract void onConfirm(String command, int selectedIndex);

    /**
     * Right soft key: closes an open menu, otherwise hands over to onBack.
     */
    public void back() {
        if (this.isMenuShowing) {
            this.isMenuShowing = false;
        } else {
            this.onBack();
        }

    }

    /**
     * The list is drawn first so the title bar and bottom chrome then paint over items scrolled
     * past them; drawPages also refreshes drawY, which decides whether the scrollbar is needed.
     */
    public void paint(Graphics graphics) {
        this.g = graphics;
        this.g.setColor(16777215);
        this.g.fillRect(0, 0, screenWidth, screenHeight);
        if (this.pages != null) {
            this.drawPages();
        }

        this.drawTitleBar();
        this.drawChrome();
        if (this.drawY - this.scrollY > this.viewHeight) {
            this.drawScrollbar();
        }

        // Busy overlay: the background image is drawn at every x across the width, forming a strip
        // behind the centred message.
        if (this.busy) {
            for(int x = 0; x < screenWidth; ++x) {
                this.g.drawImage(this.tipBackground, x, screenHeight / 2 - 5 - 2, 20);
            }

            this.g.setColor(16777215);
            this.g.setFont(UiStyle.font);
            String message = "连接中 请稍等...";
            this.g.drawString(message, (screenWidth - UiStyle.font.stringWidth(message)) / 2, screenHeight / 2 - 5, 20);
        }

    }

    /**
     * Thumb height is viewHeight scaled by the visible fraction of the content, and its top is the
     * scrolled distance scaled the same way, then clamped into the list area. Example: viewHeight
     * 250, content height 500 and 100 px scrolled give a 125 px thumb at yTitle + 50.
     */
    private void drawScrollbar() {
        int thumbHeight = this.viewHeight * this.viewHeight / (this.drawY - this.scrollY);
        int thumbTop = this.yTitle - this.scrollY;
        thumbTop = thumbTop * this.viewHeight / (this.drawY - this.scrollY);
        thumbTop += this.yTitle;
        if (thumbTop + thumbHeight > this.contentBottom) {
            thumbTop -= thumbTop + thumbHeight - this.contentBottom;
        }

        if (thumbTop < this.yTitle) {
            thumbTop += this.yTitle - thumbTop;
        }

        this.g.setColor(819);
        this.g.fillRect(screenWidth - 3 - 1, thumbTop, 3, thumbHeight);
    }

    /**
     * Only stores the text; call layoutLines to rewrap it and resize the title bar.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the rows and drops all cached wrapping; in non-screen mode the expand flags are
     * rebuilt, all closed. index and scrollY keep their values.
     */
    public void setPages(String[][] pages) {
        this.pages = pages;
        this.singleTextLines = null;
        this.pageTexts = new PageTexts[pages.length];

        for(int item = 0; item < pages.length; ++item) {
            this.pageTexts[item] = new PageTexts();
        }

        if (!this.isScreeen) {
            this.expand = new boolean[pages.length];

            for(int item = 0; item < pages.length; ++item) {
                this.expand[item] = false;
            }
        }

    }

    public void setTexts(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public void setTextsWithMiddle(String leftText, String rightText, String middleText) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.middleText = middleText;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Called by back when the right soft key is pressed with no menu open.
     */
    public abstract void onBack();
}
