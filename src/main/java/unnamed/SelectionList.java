/*
 * A Form of CheckItem entries with three modes fixed by the constructor's type. In type 1 a single
 * choice is tracked in selectedIndex. In type 2 any number of entries toggle, and each one swaps
 * between the mark and unmark commands. Type 3 is a popup, allowed only with the cached flag;
 * picking an entry also sends the default command to the surface. Digit keys, the select key and
 * commands all lead into setSelected or updateItemState, followed by notifyChanged for types other
 * than 3. setSelectCommand makes the list its own command listener and keeps the earlier listener
 * in choiceListener, which receives every command the list does not handle itself.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class SelectionList extends Form implements ItemCommandListener {
    /**
     * Shared by every list; in multiple mode each entry carries one of these as its select
     * command, showing the opposite of its current state.
     */
    public static final Command markCommand;
    public static final Command unmarkCommand;

    static {
        markCommand = new Command("标记", Command.ITEM, 9);
        unmarkCommand = new Command("取消标记", Command.ITEM, 10);
    }

    /**
     * -1 means no choice; updated only outside multiple mode.
     */
    private int selectedIndex = -1;
    /**
     * dirty is set by the popup constructor and by a selection made while active and not pending;
     * pending, when set, makes setSelected repaint the selected item and then invalidate the whole
     * form once.
     */
    private boolean dirty, pending;
    private int pendingIndex;
    private boolean multiple;
    protected int choiceType;
    private boolean popup;
    private Command defaultCommand;
    private ItemCommandListener choiceListener;

    public SelectionList(String title, int type) {
        // Passes false for the cached flag, so new SelectionList(title, 3) throws
        // IllegalArgumentException.
        this(title, type, new String[0], null, null, false);
    }

    public SelectionList(String title, int type, String[] items, Image[] images, StyleSpec style, boolean big) {
        this(title, type, SelectionList.createItems(items, images, type, style), style, big);
    }

    public SelectionList(String title, int type, CheckItem[] items, StyleSpec style, boolean cached) {
        super(title, false, style, -1);
        // Type 1 needs no extra flags.
        if (type == 1) {
            // nothing
        } else if (type == 2) {
            this.multiple = true;
        } else if (type == 3 && cached) {
            this.popup = true;
            this.dirty = true;
        } else {
            // Type 3 without cached, or any type other than 1 to 3, is rejected before any item is
            // added.
            throw new IllegalArgumentException();
        }
        this.choiceType = type;
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                this.appendItem(items[i]);
            }
        }
    }

    protected static CheckItem[] createItems(String[] names, Image[] images, int type, StyleSpec style) {
        // images is optional, but when given it must be as long as names.
        if (images != null && images.length != names.length) {
            throw new IllegalArgumentException();
        }
        CheckItem[] items = new CheckItem[names.length];
        for (int i = 0; i < names.length; ++i) {
            Image image = null;
            if (images != null) {
                image = images[i];
            }
            // Each entry is built with the list's type.
            items[i] = new CheckItem(names[i], image, type, style);
        }
        return items;
    }

    public CheckItem getItem(int index) {
        return (CheckItem) this.items.elementAt(index);
    }

    public int appendItem(String name, Image image, StyleSpec style) {
        return this.appendItem(new CheckItem(name, image, this.choiceType, style), style);
    }

    public int appendItem(CheckItem item) {
        return this.appendItem(item, null);
    }

    public int appendItem(CheckItem item, StyleSpec style) {
        this.addItem(item);
        if (style != null) {
            item.applyStyle(style);
        }
        // Entries take the whole width, one to a line.
        item.setLayout(item.getLayout() | 0x800);
        // The returned index is size minus one, so the new item is taken to be last.
        int index = this.items.size() - 1;
        // In single mode a preselected item takes over the selection: appending selected A and
        // then selected B unmarks A and leaves selectedIndex at 1. Type 3 does not track
        // preselected items this way.
        if (this.choiceType == 1 && item.selected) {
            if (this.selectedIndex != -1) {
                CheckItem check = this.getItem(this.selectedIndex);
                check.setSelected(false);
            }
            this.selectedIndex = index;
        }
        if (this.multiple) {
            this.updateItemState(item, item.selected);
            item.setParent(this);
        }
        return index;
    }

    /**
     * Leaves selectedIndex untouched; resetSelection clears both.
     */
    private void clearMarks() {
        for (int i = 0; i < this.items.size(); ++i) {
            this.getItem(i).setSelected(false);
        }
    }

    public void resetSelection() {
        this.clearMarks();
        this.selectedIndex = -1;
    }

    public int getSelectedIndex() {
        // Returns -1 for multiple mode or an empty list; a popup reports its focused entry before
        // the stored choice.
        if (!this.multiple && this.items.size() != 0) {
            if (this.popup && this.focusIndex != -1) {
                return this.focusIndex;
            }
            return this.selectedIndex;
        }
        return -1;
    }

    public void setSelected(int index, boolean selected) {
        if (this.multiple) {
            this.updateItemState((CheckItem) this.items.elementAt(index), selected);
        } else {
            // In single mode a deselect is ignored, even the pending handling below is skipped.
            if (!selected) {
                return;
            }
            // index -1 clears the current choice without marking another.
            if (this.selectedIndex != -1) {
                ((CheckItem) this.items.elementAt(this.selectedIndex)).setSelected(false);
            }
            if (index != -1) {
                CheckItem item = (CheckItem) this.items.elementAt(index);
                item.setSelected(true);
                if (this.active) {
                    // While active, a pending form repaints only this item; otherwise the change
                    // is held in dirty and pendingIndex.
                    if (this.pending) {
                        item.invalidate();
                    } else {
                        this.dirty = true;
                        this.pendingIndex = index;
                    }
                }
            }
            this.selectedIndex = index;
        }
        if (this.pending) {
            this.pending = false;
            this.invalidate();
        }
    }

    @Override
    protected boolean handleKeyPress(int keyCode, int action) {
        // An empty list has nothing to pick, so keys go straight to the parent.
        if (this.items.size() == 0) {
            return super.handleKeyPress(keyCode, action);
        }
        // Tested before super handles the key, since the parent's handling may move focus.
        boolean isSelectKey = this.getSurface().isSelectKey(keyCode, action);
        int index = 0;
        boolean handled = super.handleKeyPress(keyCode, action);
        if (!handled) {
            CheckItem item = (CheckItem) this.focusedItem;
            if (!isSelectKey || item == null) {
                // keys '1'..'9' pick the matching entry directly
                if (keyCode >= 49 && keyCode <= 57) {
                    // Key '3' (51) gives index 2; entries with itemKind 0 cannot be picked this
                    // way.
                    index = keyCode - 49;
                    if (index < this.items.size() && this.getItem(index).itemKind != 0) {
                        this.setSelected(index, true);
                        if (this.popup) {
                            Surface surface = this.getSurface();
                            if (surface != null) {
                                Command cmd = this.defaultCommand;
                                if (cmd == null) {
                                    cmd = MenuScreen.selectCommand;
                                }
                                surface.handleCommand(cmd);
                            }
                        } else {
                            this.notifyChanged();
                        }
                        this.repaint();
                        return true;
                    }
                }
            } else {
                // The select key on a focused entry fires that entry.
                item.fire();
                return true;
            }
        }
        return handled;
    }

    protected void updateItemState(CheckItem item, boolean selected) {
        // Outside multiple mode only the mark changes; commands are left alone.
        item.setSelected(selected);
        if (this.multiple) {
            if (selected) {
                item.removeCommand(SelectionList.markCommand);
                item.setSelectCommand(SelectionList.unmarkCommand);
            } else {
                item.removeCommand(SelectionList.unmarkCommand);
                item.setSelectCommand(SelectionList.markCommand);
            }
        }
    }

    @Override
    protected boolean processKey(int keyCode, int action) {
        // The select key is always consumed here, even with no focused entry.
        if (this.getSurface().isSelectKey(keyCode, action)) {
            CheckItem item = (CheckItem) this.focusedItem;
            if (item != null) {
                if (this.multiple) {
                    this.updateItemState(item, !item.selected);
                } else {
                    this.setSelected(this.focusIndex, true);
                }
                // Popups skip the change notice; their default command below stands in for it.
                if (this.choiceType != 3) {
                    this.notifyChanged();
                }
                if (item.activatable) {
                    item.activate();
                    if (this.popup) {
                        Surface surface = this.getSurface();
                        if (surface != null) {
                            Command cmd = this.defaultCommand;
                            if (cmd == null) {
                                cmd = MenuScreen.selectCommand;
                            }
                            surface.handleCommand(cmd);
                        }
                    }
                }
            }
            return true;
        }
        return super.processKey(keyCode, action);
    }

    protected void setDefaultCommand(Command command) {
        this.defaultCommand = command;
    }

    public void setSelectCommand(Command command) {
        // In multiple mode the new command replaces markCommand on the list.
        if (this.choiceType == 2) {
            this.removeCommand(SelectionList.markCommand);
        }
        // The earlier listener is captured only while none is stored, so later calls keep the
        // first one.
        if (this.choiceListener == null) {
            this.choiceListener = this.commandListener;
        }
        this.addCommand(command);
        this.defaultCommand = command;
        this.confirmCommand = command;
        this.commandListener = this;
    }

    @Override
    public void applyStyle(StyleSpec style, boolean selected) {
        super.applyStyle(style, selected);
        if (this.choiceType == 2 || this.choiceType == 1) {
        }
        // Restyling must not drop the list's own command routing.
        this.commandListener = this;
    }

    public void onCommand(Command command, BaseItem item) {
        // Commands raised for other items are ignored.
        if (item == this) {
            this.handleCommand(command);
        }
    }

    @Override
    protected boolean handleCommand(Command command) {
        // The default command selects like markCommand; with no focus, either one falls through to
        // the parent.
        if (command == SelectionList.markCommand || command == this.defaultCommand) {
            if (this.focusIndex != -1) {
                this.setSelected(this.focusIndex, true);
                if (this.choiceType != 3) {
                    this.notifyChanged();
                }
                // A popup reports the command as not consumed.
                return !this.popup;
            }
        } else if (command == SelectionList.unmarkCommand) {
            if (this.focusIndex != -1) {
                // In single mode this deselect does nothing, so only multiple mode unmarks here.
                this.setSelected(this.focusIndex, false);
                if (this.choiceType != 3) {
                    this.notifyChanged();
                }
                return true;
            }
        } else if (this.choiceListener != null) {
            // Any other command goes on to the stored listener, with the list as its item.
            this.choiceListener.onCommand(command, this);
            return true;
        }
        return super.handleCommand(command);
    }

    /**
     * A list shows its focus on its entries, not on itself.
     */
    StyleSpec focusStyle() {
        return null;
    }

    public void setChoiceListener(ItemCommandListener listener) {
        this.choiceListener = listener;
    }
}
