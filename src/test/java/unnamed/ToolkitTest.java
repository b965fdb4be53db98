/*
 * Tests the app's list, menu and alert screens off-screen. Each test builds a screen, sizes it to
 * 176×208, paints it into an image, then sends key codes and checks focus, styles, pixels and the
 * commands heard. The test object is both listeners, and both append "label@title" or
 * "label@index" to heard. One string comparison therefore checks which commands fired and in what
 * order. JUnit makes a new instance for each test, so heard starts empty every time.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ToolkitTest implements CommandListener, ItemCommandListener {
    /**
     * Key codes passed straight to keyPressed and keyReleased for up, down, fire and the two soft
     * keys.
     */
    private static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private final Vector heard = new Vector();
    private final Image screen;

    public ToolkitTest() {
        // Installs the headless device before any image is created.
        HeadlessDevice.install();
        screen = Image.createImage(176, 208);
    }

    public void commandAction(Command c, Displayable d) {
        heard.addElement(c.getLabel() + "@" + d.getTitle());
    }

    public void onCommand(Command c, BaseItem item) {
        heard.addElement(c.getLabel() + "@" + item.getAttribute("index"));
    }

    private void press(Surface s, int key) {
        s.keyPressed(key);
        s.keyReleased(key);
    }

    /**
     * Returns one pixel as 0xRRGGBB. The alpha byte is masked off so results compare with plain
     * RGB numbers such as 0xFFFFFF.
     */
    private int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Sets the size before painting so that item positions are computed for 176×208 when the
     * pixels and coordinates are checked.
     */
    private ItemListScreen show(ItemListScreen s) {
        s.sizeChanged(176, 208);
        s.paint(screen.getGraphics());
        return s;
    }

    /**
     * A focusable row whose item command has the row's own text as its label, so FIRE on it is
     * heard under that text.
     */
    private TextItem row(String text) {
        TextItem item = new TextItem(null, text, Theme.historyListItemStyle);
        item.addCommand(new Command(text, Command.ITEM, 1));
        return item;
    }

    @Test
    public void screenLaysOutAndPaintsItems() {
        ItemListScreen s = new ItemListScreen("标题");
        TextItem text = new TextItem(null, "一段很长的文字，一行放不下，所以要折成好几行来显示在屏幕上", Theme.browserTextStyle);
        text.setLayout(512);
        TextItem next = new TextItem(null, "下一项", Theme.browserTextStyle);
        s.addItem(text);
        s.addItem(next);
        show(s);
        // The long text must wrap to more than two lines yet stay within the 176-pixel width.
        assertTrue(text.height > 2 * text.getLineHeight());
        assertTrue(text.width <= 176);
        // Items stack downwards: the next one starts at this one's top plus its height plus its
        // vertical gap.
        assertEquals(text.innerY + text.height + text.vGap, next.innerY);
        assertEquals(13295854, pixel(1, 1));
        // Scans the text's rows from viewTop and stops at the first non-white pixel, which proves
        // the text was drawn.
        boolean inked = false;
        for (int y = s.viewTop; y < s.viewTop + text.height && !inked; y++) {
            for (int x = 0; x < 176 && !inked; x++) {
                inked = pixel(x, y) != 0xFFFFFF;
            }
        }
        assertTrue(inked);
    }

    @Test
    public void keysMoveTheFocusAndItsStyle() {
        ItemListScreen s = new ItemListScreen("列表");
        TextItem[] rows = { row("甲"), row("乙"), row("丙") };
        for (int i = 0; i < rows.length; i++) {
            rows[i].setLayout(512);
            s.addItem(rows[i]);
        }
        show(s);
        // The first item takes focus after the first layout.
        assertSame(rows[0], s.content.focusedItem);
        // Down, down, up leaves focus on the second row. The repaint that follows lets the focused
        // style show in the pixel check.
        press(s, DOWN);
        press(s, DOWN);
        press(s, UP);
        show(s);
        assertSame(rows[1], s.content.focusedItem);
        assertSame(Theme.historyListItemFocusedStyle, rows[1].currentStyle);
        assertSame(Theme.historyListItemStyle, rows[0].currentStyle);
        // Samples the middle of the focused row just below its top edge, where the focused style's
        // colour is expected.
        assertEquals(21759, pixel(rows[1].getScreenX() + rows[1].width / 2, rows[1].getScreenY() + 1));
    }

    @Test
    public void itemCommandBubblesToTheNearestHandler() {
        ItemListScreen s = new ItemListScreen("结果");
        // Only the Form has a handler and the index attribute, so FIRE on the row inside must
        // reach the form's handler, giving "详情@3".
        Form node = new Form(false, Theme.resultStyle);
        node.setHandler(this);
        node.setAttribute("index", "3");
        node.addItem(new TextItem(null, "北京站", Theme.browserTextStyle));
        node.addItem(row("详情"));
        s.addItem(node);
        show(s);
        press(s, FIRE);
        assertEquals("详情@3", heard.elementAt(0));
    }

    @Test
    public void softKeysAndCommandMenu() {
        ItemListScreen s = new ItemListScreen("菜单");
        // Right soft must send 返回, the menu opened by left soft must send 保存, and the item's 查看
        // arrives with index 0. The screen listener reports the title, and the item handler
        // reports the index.
        s.addCommand(new Command("返回", Command.BACK, 1));
        s.addCommand(new Command("保存", Command.SCREEN, 1));
        s.addCommand(new Command("删除", Command.SCREEN, 2));
        s.setCommandListener(this);
        TextItem item = row("查看");
        item.setHandler(this);
        item.setAttribute("index", "0");
        s.addItem(item);
        show(s);
        press(s, RIGHT_SOFT);
        press(s, LEFT_SOFT);
        show(s);
        assertEquals(9354199, pixel(20, 208 - 40));
        press(s, DOWN);
        press(s, FIRE);
        press(s, LEFT_SOFT);
        press(s, LEFT_SOFT);
        assertEquals("[返回@菜单, 保存@菜单, 查看@0]", heard.toString());
    }

    @Test
    public void popupMenuSendsItsCommandForTheFocusedEntry() {
        // DOWN moves from 金融 to 医疗. FIRE then sends the alt command 搜索 to the screen listener,
        // leaving 医疗 selected.
        MenuScreen s = new MenuScreen("周边查找", 3, Theme.menuStyle);
        s.addItem("金融", null, Theme.menuItemStyle);
        s.addItem("医疗", null, Theme.menuItemStyle);
        s.addItem("购物", null, Theme.menuItemStyle);
        Command search = new Command("搜索", Command.OK, 1);
        s.setAltCommand(search);
        s.setCommandListener(this);
        show(s);
        press(s, DOWN);
        press(s, FIRE);
        assertEquals("[搜索@周边查找]", heard.toString());
        assertEquals("医疗", s.getItemLabel(s.getSelectedIndex()));
    }

    @Test
    public void alertGetsItsCloseCommandBackWhenItsOwnCommandIsRemoved() {
        // Removing the only added command must bring back the alert's 确认, which left soft then
        // sends with the title 提示.
        AlertForm alert = new AlertForm("提示", "号码错误", null, null);
        Command retry = new Command("重试", Command.SCREEN, 1);
        alert.addCommand(retry);
        alert.removeCommand(retry);
        alert.setCommandListener(this);
        press(alert, LEFT_SOFT);
        assertEquals("[确认@提示]", heard.toString());
    }
}
