/*
 * Commands are gathered afresh on each key press and each paint. The focus chain's item commands
 * come first, then the screen's own, and the last back-type one is pulled out for the right key.
 * With the menu open, keys move within it or pick a row. Otherwise the soft keys -6 and -7 open
 * the menu, run the single command or run back, and any other key goes to the content form, which
 * then scrolls to the new focus or pages by a third of the view. Layout is recomputed before every
 * key press, release and paint.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A screen that ScreenManager shows. It draws its title bar, its content form (scrolled to keep
 * the focus in view), the soft-key bar and the command menu itself, and keeps its own commands:
 * the right soft key runs the back command, the left one the only other command or opens the
 * menu of all of them, the focused items' commands included.
 */
public class Surface extends Canvas implements CanvasEventListener {
    public Form content;
    public int viewWidth;
    int viewTop;
    /**
     * menuIndex is the highlighted row of the open command menu, or -1 when the menu is closed.
     * pressedKey is the key whose press went to the content, or 0 when there is none.
     */
    private int screenHeight, barHeight, scrollY, menuIndex = -1, pressedKey;
    private Vector commands = new Vector();
    private CommandListener listener;
    /**
     * shown and owners are parallel lists: owners.elementAt(k) is the item or this screen that
     * supplied shown.elementAt(k), and run uses it to route that command.
     */
    private Vector shown, owners;
    private Command back;
    private Object backOwner;

    public Surface(String title, StyleSpec style, boolean wrapAround) {
        setTitle(title);
        setFullScreenMode(true);
        content = new Form(wrapAround, style);
        content.surface = this;
    }

    public void addCommand(Command c) {
        // Ignores null and duplicates, so each command appears at most once in this screen's own
        // list.
        if (c != null && !commands.contains(c)) {
            commands.addElement(c);
        }
    }

    public void removeCommand(Command c) {
        commands.removeElement(c);
    }

    public void setCommandListener(CommandListener l) {
        listener = l;
    }

    public void handleCommand(Command c) {
        // The content form sees the command first. The listener gets it only when the form does
        // not consume it.
        if (!content.handleCommand(c) && listener != null) {
            listener.commandAction(c, this);
        }
    }

    /** Is this the select key? */
    public boolean isSelectKey(int keyCode, int action) {
        return action == FIRE;
    }

    public boolean isCancelKey(int keyCode, int action) {
        return keyCode == -7;
    }

    public int getViewportHeight() {
        // Example: a 320-pixel screen with a 24-pixel title bar and a 20-pixel soft-key bar leaves
        // 276.
        return screenHeight - viewTop - barHeight;
    }

    /** Closes the menu and scrolls back to the top. */
    public void refreshList() {
        menuIndex = -1;
        scrollY = 0;
    }

    public void applyStyle(StyleSpec style) {
        content.applyStyle(style);
    }

    public void update(long now, Bounds dirty) {
        content.update(now, dirty);
    }

    private void layoutContent() {
        // Before the first sizeChanged call, the canvas size is read directly, so the width and
        // height are not zero.
        if (screenHeight == 0) {
            sizeChanged(getWidth(), getHeight());
        }
        // With no title there is no title bar. Otherwise the bar is the taller of the font height
        // plus 4 and the title style's value 227.
        viewTop = getTitle() == null ? 0 : Math.max(Theme.titleStyle.font.getHeight() + 4, Theme.titleStyle.getInteger(227).intValue());
        barHeight = Theme.leftCommandStyle.font.getHeight() + 6;
        int vh = getViewportHeight();
        // minHeight is reset and content.ready cleared only when the viewport height has changed.
        if (content.minHeight != vh) {
            content.minHeight = vh;
            content.ready = false;
        }
        content.measure(viewWidth, viewWidth);
        // Clamps the scroll position. Content 500 high in a 276 view allows 0 to 224, and content
        // shorter than the view forces 0.
        scrollY = Math.max(0, Math.min(scrollY, content.height - vh));
    }

    /**
     * Collects the commands of the focused items and of this screen; the last back-type one goes
     * to the right soft key.
     */
    private void collectCommands() {
        shown = new Vector();
        owners = new Vector();
        back = null;
        // Walks down from the content form through each focused item, stopping at a non-Form item
        // or a form with no focus. A command already taken from an outer level is skipped.
        for (BaseItem i = content; i != null; i = i instanceof Form ? ((Form) i).focusedItem : null) {
            for (int k = 0; k < i.commands.size(); k++) {
                if (!shown.contains(i.commands.elementAt(k))) {
                    shown.addElement(i.commands.elementAt(k));
                    owners.addElement(i);
                }
            }
        }
        // Screen commands are appended after every item command, without the duplicate check.
        for (int k = 0; k < commands.size(); k++) {
            shown.addElement(commands.elementAt(k));
            owners.addElement(this);
        }
        // Scans from the end, so a screen command of type BACK, CANCEL or EXIT wins over an
        // item's. It is removed from shown, so the left key and the menu never list it.
        for (int k = shown.size() - 1; k >= 0 && back == null; k--) {
            int type = ((Command) shown.elementAt(k)).getCommandType();
            if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
                back = (Command) shown.elementAt(k);
                backOwner = owners.elementAt(k);
                shown.removeElementAt(k);
                owners.removeElementAt(k);
            }
        }
    }

    private void run(Command c, Object owner) {
        menuIndex = -1;
        // Item commands go to the owning item's dispatchCommand. Screen commands go through
        // handleCommand.
        if (owner instanceof BaseItem) {
            ((BaseItem) owner).dispatchCommand(c);
        } else {
            handleCommand(c);
        }
    }

    public void keyPressed(int keyCode) {
        layoutContent();
        collectCommands();
        int n = shown.size();
        // Soft keys are given action 0, so they never count as FIRE, UP or DOWN below.
        int action = keyCode == -6 || keyCode == -7 ? 0 : getGameAction(keyCode);
        pressedKey = 0;
        // The command set can shrink between presses when focus moves, and an index past the end
        // closes the menu.
        if (menuIndex >= n) {
            menuIndex = -1;
        }
        if (menuIndex >= 0) {
            if (keyCode == -7) {
                menuIndex = -1;
            } else if (keyCode == -6 || action == FIRE) {
                run((Command) shown.elementAt(menuIndex), owners.elementAt(menuIndex));
            } else if (action == UP || action == DOWN) {
                // Wraps around, since adding n - 1 modulo n is one step up. With n = 3, UP from
                // row 0 gives row 2.
                menuIndex = (menuIndex + (action == UP ? n - 1 : 1)) % n;
            }
        } else if (keyCode == -6) {
            // A single command runs straight from the left key, several commands open the menu at
            // its first row, and with none nothing happens.
            if (n == 1) {
                run((Command) shown.elementAt(0), owners.elementAt(0));
            } else if (n > 1) {
                menuIndex = 0;
            }
        } else if (keyCode == -7) {
            if (back != null) {
                run(back, backOwner);
            }
        } else {
            // Remembered so that keyReleased passes on only the release of this same key.
            pressedKey = keyCode;
            if (content.handleKeyPress(keyCode, action)) {
                scrollToFocus();
            } else if (action == UP || action == DOWN) {
                // Unhandled UP or DOWN pages by a third of the viewport, for example 92 pixels for
                // 276. layoutContent clamps the result on the next paint or key.
                scrollY += (action == UP ? -1 : 1) * getViewportHeight() / 3;
            }
        }
        ScreenManager.refresh(this);
    }

    private void scrollToFocus() {
        layoutContent();
        BaseItem item = content;
        int y = 0;
        // Adds each level's top and the focused child's innerY to get the focused leaf's y within
        // the content.
        while (item instanceof Form && ((Form) item).focusedItem != null) {
            y += item.top();
            item = ((Form) item).focusedItem;
            y += item.innerY;
        }
        int vh = getViewportHeight();
        if (y < scrollY) {
            scrollY = y;
        } else if (y + item.height > scrollY + vh) {
            // Scrolls only as far as needed. Example: y = 300, height 40, scrollY 0, vh 276 gives
            // min(300, 64) = 64, so the bottom fits. For an item taller than the view, min keeps
            // its top visible.
            scrollY = Math.min(y, y + item.height - vh);
        }
    }

    public void keyRepeated(int keyCode) {
        // A repeat acts exactly like a fresh press, including menu movement.
        keyPressed(keyCode);
    }

    /** A key whose press reached the content gives it processKey on release. */
    public void keyReleased(int keyCode) {
        if (keyCode == pressedKey) {
            pressedKey = 0;
            layoutContent();
            content.processKey(keyCode, getGameAction(keyCode));
            ScreenManager.refresh(this);
        }
    }

    public void showNotify() {
        content.onShow();
    }

    public void hideNotify() {
        // A hidden screen never comes back with its menu open.
        menuIndex = -1;
        content.onHide();
    }

    public void sizeChanged(int w, int h) {
        viewWidth = w;
        screenHeight = h;
    }

    public void paint(Graphics g) {
        layoutContent();
        collectCommands();
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, viewWidth, screenHeight);
        // Content is clipped to the viewport and drawn shifted up by scrollY. The caller's clip is
        // restored before the bars are drawn.
        g.clipRect(0, viewTop, viewWidth, getViewportHeight());
        content.paintAt(0, viewTop - scrollY, 0, viewWidth, g);
        g.setClip(cx, cy, cw, ch);
        int barY = screenHeight - barHeight;
        Theme.titleStyle.background.draw(0, barY, viewWidth, barHeight, g);
        if (viewTop > 0) {
            Theme.titleStyle.background.draw(0, 0, viewWidth, viewTop, g);
            drawLabel(Theme.titleStyle, getTitle(), viewWidth / 2, (viewTop - Theme.titleStyle.font.getHeight()) / 2, Graphics.HCENTER, g);
        }
        // The left label matches the -6 handling in keyPressed: 选择 while the menu is open, the
        // single command's label, 菜单 for several commands, and nothing for none.
        String left = menuIndex >= 0 ? "选择" : shown.size() == 1 ? ((Command) shown.elementAt(0)).getLabel() : shown.size() > 1 ? "菜单" : null;
        String right = menuIndex >= 0 ? "取消" : back == null ? null : back.getLabel();
        drawLabel(Theme.leftCommandStyle, left, 3, barY + 3, Graphics.LEFT, g);
        drawLabel(Theme.rightCommandStyle, right, viewWidth - 3, barY + 3, Graphics.RIGHT, g);
        if (menuIndex >= 0) {
            // The menu rises from the bar, with each row the menu style's value 227 plus 4 and a
            // width of two-thirds of the screen. Three 24-pixel rows give 76 pixels, starting at
            // barY - 76.
            int rowHeight = Theme.menuItemStyle.getInteger(227).intValue() + 4;
            int menuHeight = rowHeight * shown.size() + 4;
            int menuWidth = viewWidth * 2 / 3;
            int y = barY - menuHeight;
            Theme.menuStyle.background.draw(0, y, menuWidth, menuHeight, g);
            for (int k = 0; k < shown.size(); k++) {
                StyleSpec s = k == menuIndex ? Theme.menuFocusedStyle : Theme.menuItemStyle;
                if (k == menuIndex) {
                    s.background.draw(2, y + 2 + k * rowHeight, menuWidth - 4, rowHeight, g);
                }
                drawLabel(s, ((Command) shown.elementAt(k)).getLabel(), 6, y + 4 + k * rowHeight, Graphics.LEFT, g);
            }
        }
    }

    private static void drawLabel(StyleSpec s, String text, int x, int y, int anchor, Graphics g) {
        // A null label draws nothing, so a soft-key side without a command stays blank.
        if (text != null) {
            g.setFont(s.font);
            g.setColor(s.getColor());
            g.drawString(text, x, y, anchor | Graphics.TOP);
        }
    }
}
