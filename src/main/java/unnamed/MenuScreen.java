/*
 * Wraps one SelectionList in an ItemListScreen: the constructor creates the list and adds it to
 * the screen, and the item methods pass straight through to that list, so indexes and labels are
 * the list's own.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A screen holding one SelectionList, used like an LCDUI List.
 */
public class MenuScreen extends ItemListScreen {
    public static final Command selectCommand = new Command("选择", Command.SCREEN, 1);
    protected SelectionList list;

    public MenuScreen(String title, int type, StyleSpec style) {
        super(title);
        // Starts with no entries. Entries are added later with addItem(label, image, style).
        list = new SelectionList(null, type, new String[0], null, style, true);
        addItem(list);
    }

    public void addItem(String label, Image image, StyleSpec style) {
        list.appendItem(label, image, style);
    }

    public int getSelectedIndex() {
        return list.getSelectedIndex();
    }

    public String getItemLabel(int index) {
        return list.getItem(index).getText();
    }

    public void setAltCommand(Command c) {
        list.setDefaultCommand(c);
    }
}
