/*
 * Copies an item's box model (margins, border, padding, gaps, minimum sizes, font, icon) from a
 * StyleSpec and caches its layout for the last widths and flags. invalidate() clears that cache up
 * the parent chain and then asks ScreenManager to refresh the surface of the root Form. Subclasses
 * set contentWidth and contentHeight in layout() and draw inside the inset box in paint().
 * measure() has to run before paintAt(), which reads width and height.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every widget. measure() lays the content out with layout() inside the margins, border
 * and padding of the StyleSpec; paintAt() draws background, border and then paint(). A command
 * fired on an item goes to the nearest item, itself included, that has an ItemCommandListener.
 */
public abstract class BaseItem {
    public String label;
    // 0 plain, 1 hyperlink, 2 button, 3 menu entry
    public int itemKind;
    // LCDUI Item.LAYOUT_* bits
    public int layoutFlags;
    /**
     * measure() recomputes these from layoutFlags, itemKind and commands, so values set directly
     * are overwritten at the next relayout.
     */
    public boolean selectable, fillAvailable, centered, rightAligned;
    public int contentWidth, contentHeight, width, height, innerX, innerY;
    public int marginLeft, marginRight, marginTop, marginBottom;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom, borderWidth;
    public int hGap, vGap, minWidth, minHeight;
    public StyleSpec currentStyle, baseStyle;
    public Font font;
    public Background background;
    public Border border;
    public BaseItem parent;
    public boolean visible, active, focused, ready;
    public ItemRenderer animator;
    // drawn before the content, from style key 190
    public Image icon;
    public Vector commands = new Vector();
    public ItemCommandListener commandListener;
    public Command confirmCommand;
    public boolean activatable = true;
    /**
     * Recorded by each paintAt(), so includeBounds() works from the item's last painted position;
     * both are zero before the first paint.
     */
    protected int screenX, screenY;
    private Hashtable attributes;
    /**
     * The inputs of the last layout: measure() reruns layout() only when one of these changes or
     * ready is false.
     */
    private int lastWidth, lastFirstWidth, lastFlags;

    public BaseItem() {
        this(null, 0, 0, null);
    }

    public BaseItem(StyleSpec style) {
        this(null, 0, 0, style);
    }

    /**
     * When a style is given, applyStyle() replaces layoutFlags with the style's flags, so the
     * layout argument only lasts without a style.
     */
    public BaseItem(String label, int layout, int itemKind, StyleSpec style) {
        this.label = label;
        this.layoutFlags = layout;
        this.itemKind = itemKind;
        if (style != null) {
            applyStyle(style, false);
        }
    }

    /**
     * Example: margin 2, border width 1, padding 3 give a left inset of 6.
     */
    int left() {
        return marginLeft + borderWidth + paddingLeft;
    }

    int right() {
        return marginRight + borderWidth + paddingRight;
    }

    int top() {
        return marginTop + borderWidth + paddingTop;
    }

    int bottom() {
        return marginBottom + borderWidth + paddingBottom;
    }

    /**
     * Lays the item out for the given widths (first line, other lines) and returns its outer width.
     */
    public int measure(int firstWidth, int availWidth) {
        // Example: insets of 6 left and 4 right give h = 10, so layout() gets 90 out of 100. A
        // contentWidth of 50 gives a width of 60, or 100 when LAYOUT_EXPAND (0x800) is set.
        if (!ready || firstWidth != lastFirstWidth || availWidth != lastWidth || layoutFlags != lastFlags) {
            fillAvailable = (layoutFlags & 0x800) != 0;
            // LAYOUT_CENTER is 3 and LAYOUT_RIGHT is 2, so LAYOUT_LEFT (1) or no bits leave both
            // flags false.
            centered = (layoutFlags & 3) == 3;
            rightAligned = (layoutFlags & 3) == 2;
            selectable = itemKind != 0 || commands.size() > 0;
            int h = left() + right();
            // Ready before the layout runs, so an invalidate() made meanwhile, on any thread, is kept.
            ready = true;
            layout(firstWidth - h, availWidth - h);
            width = Math.max(contentWidth, minWidth) + h;
            if (fillAvailable && width < availWidth) {
                width = availWidth;
            }
            // minHeight bounds the outer height, margins included, while minWidth bounds only the
            // content width.
            height = Math.max(contentHeight + top() + bottom(), minHeight);
            lastFirstWidth = firstWidth;
            lastWidth = availWidth;
            lastFlags = layoutFlags;
        }
        return width;
    }

    public int measureHeight(int firstWidth, int availWidth) {
        measure(firstWidth, availWidth);
        return height;
    }

    protected void layout(int firstWidth, int availWidth) {
        contentWidth = contentHeight = 0;
    }

    public void paintAt(int x, int y, int left, int right, Graphics g) {
        screenX = x;
        screenY = y;
        int w = width - marginLeft - marginRight;
        int h = height - marginTop - marginBottom;
        if (background != null) {
            background.draw(x + marginLeft, y + marginTop, w, h, g);
        }
        if (border != null) {
            // A LineBorder takes the coordinates of its last column and row, the others a size.
            int last = border instanceof LineBorder ? 1 : 0;
            border.draw(x + marginLeft, y + marginTop, w - last, h - last, g);
        }
        if (icon != null) {
            // applyStyle() widened paddingLeft by the icon width plus hGap, so the icon sits at
            // the start of that added room.
            g.drawImage(icon, x + left() - icon.getWidth() - hGap, y + top(), Graphics.TOP | Graphics.LEFT);
        }
        // The content origin and the left and right limits are moved in by the insets on each
        // side.
        paint(x + left(), y + top(), left + left(), right - right(), g);
    }

    protected void paint(int firstLineX, int y, int leftX, int rightX, Graphics g) {
    }

    /**
     * Climbs while the parent is still ready and stops at the top or at the first ancestor already
     * invalid, so a burst of changes yields one repaint.
     */
    public void invalidate() {
        ready = false;
        if (parent != null && parent.ready) {
            parent.invalidate();
        } else {
            repaint();
        }
    }

    public void repaint() {
        ScreenManager.refresh(getSurface());
    }

    public void applyStyle(StyleSpec s) {
        baseStyle = currentStyle = s;
        marginLeft = s.marginLeft;
        marginRight = s.marginRight;
        marginTop = s.marginTop;
        marginBottom = s.marginBottom;
        // The six ints after the margins are paddings left, right, top, bottom and the two gaps.
        paddingLeft = s.paddingLeft;
        paddingRight = s.paddingRight;
        paddingTop = s.paddingTop;
        paddingBottom = s.paddingBottom;
        hGap = s.hGap;
        vGap = s.vGap;
        layoutFlags = s.layoutFlags;
        font = s.font;
        background = s.background;
        border = s.border;
        // No border means no border inset.
        borderWidth = border == null ? 0 : border.lineWidth;
        Integer min = s.getInteger(227);
        minHeight = min == null ? 0 : min.intValue();
        icon = null;
        if (s.getString(190) != null) {
            try {
                icon = Theme.loadImage(s.getString(190), this, true);
                // Example: a 16-pixel icon with hGap 4 adds 20 to the left padding.
                paddingLeft += icon.getWidth() + hGap;
                minHeight = Math.max(minHeight, icon.getHeight() + top() + bottom());
            } catch (java.io.IOException e) {
                // without its image the item shows its content alone
            }
        }
        // Key 59 is the outer width, as key 227 is the outer height.
        Integer w = s.getInteger(59);
        // Stored as a content width. Example: key 59 set to 120 with insets 6 and 4 gives 110.
        minWidth = w == null ? 0 : w.intValue() - left() - right();
        // Forces a relayout at the next measure() without calling invalidate(), so nothing is
        // repainted here.
        ready = false;
    }

    /**
     * A focus style replaces the look only: the base style and the layout flags stay.
     */
    public void applyStyle(StyleSpec s, boolean focusState) {
        // Saved before applyStyle(s) overwrites them, so that a focus style can restore them.
        StyleSpec base = baseStyle;
        int flags = layoutFlags;
        applyStyle(s);
        if (focusState) {
            baseStyle = base;
            layoutFlags = flags;
        }
    }

    public StyleSpec getStyle() {
        return baseStyle;
    }

    /**
     * Style key 1 holds the focused style; menu entries without one use the menu's.
     */
    StyleSpec focusStyle() {
        Object s = baseStyle == null ? null : baseStyle.getObject(1);
        return s == null && itemKind == 3 ? Theme.menuFocusedStyle : (StyleSpec) s;
    }

    public void setFocused(boolean f) {
        focused = f;
        // focused is always updated, but the look changes only when both a focus style and a base
        // style exist.
        StyleSpec s = focusStyle();
        if (s != null && baseStyle != null) {
            // Passing true keeps the unfocused style as baseStyle, so losing focus can switch back
            // to it.
            applyStyle(f ? s : baseStyle, true);
            invalidate();
        }
    }

    public void setLayout(int flags) {
        layoutFlags = flags;
    }

    public int getLayout() {
        return layoutFlags;
    }

    public void setParent(BaseItem p) {
        parent = p;
    }

    public BaseItem getParent() {
        return parent;
    }

    public Surface getSurface() {
        BaseItem root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        // Only a Form at the root knows a surface; an item whose root is not a Form gets null.
        return root instanceof Form ? ((Form) root).surface : null;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public void includeBounds(Bounds b, int x, int y, int w, int h) {
        b.include(screenX + x, screenY + y, w, h);
    }

    /**
     * Background, border and animator all add to the same Bounds, so one dirty region covers them.
     */
    public void update(long ms, Bounds b) {
        if (background != null) {
            background.paint(getSurface(), this, ms, b);
        }
        if (border != null) {
            border.paint(getSurface(), this, ms, b);
        }
        if (animator != null) {
            animator.processEvent(ms, b);
        }
    }

    /**
     * One animation tick for TaskThread; true asks for a repaint.
     */
    public boolean update() {
        return false;
    }

    protected void onShow() {
        visible = active = true;
        if (currentStyle != null) {
            currentStyle.runAction();
        }
    }

    protected void onHide() {
        visible = active = false;
    }

    protected boolean handleKeyPress(int keyCode, int action) {
        return false;
    }

    protected boolean processKey(int keyCode, int action) {
        // The key counts as handled even when no item up the chain has a listener to receive the
        // command.
        if (action == Canvas.FIRE && (confirmCommand != null || commands.size() > 0)) {
            fire();
            return true;
        }
        return false;
    }

    protected boolean collapse() {
        return true;
    }

    protected void dismiss() {
    }

    protected void resetState() {
    }

    public void addCommand(Command c) {
        if (!commands.contains(c)) {
            commands.addElement(c);
        }
    }

    public void removeCommand(Command c) {
        commands.removeElement(c);
        // Once the select command is removed, fire() falls back to the first remaining command.
        if (c == confirmCommand) {
            confirmCommand = null;
        }
    }

    public void setSelectCommand(Command c) {
        // Added to the list as well, so the item counts as selectable at its next measure().
        addCommand(c);
        confirmCommand = c;
    }

    public void setHandler(ItemCommandListener h) {
        commandListener = h;
    }

    public void fire() {
        Command c = confirmCommand;
        // Without a select command the first command added is used; with no commands nothing
        // fires.
        if (c == null && commands.size() > 0) {
            c = (Command) commands.elementAt(0);
        }
        if (c != null) {
            dispatchCommand(c);
        }
    }

    public void activate() {
        fire();
    }

    public boolean dispatchCommand(Command c) {
        // The first listener found wins, and it receives the item that owns it, not necessarily
        // the item the command started on.
        for (BaseItem i = this; i != null; i = i.parent) {
            if (i.commandListener != null) {
                i.commandListener.onCommand(c, i);
                return true;
            }
        }
        return false;
    }

    protected boolean handleCommand(Command c) {
        return false;
    }

    public void notifyChanged() {
    }

    public void setAttribute(String key, Object value) {
        // The table is created on first use; a null value removes the key, since a Hashtable
        // cannot store null.
        if (attributes == null) {
            attributes = new Hashtable();
        }
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public Object getAttribute(String key) {
        return attributes == null ? null : attributes.get(key);
    }
}
