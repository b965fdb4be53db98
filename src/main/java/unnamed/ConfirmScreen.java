/*
 * Shows a one-item dialog with a title, a TextItem body and a confirm command whose action returns
 * to the screen passed as parent; the screen is its own command listener and reacts only to that
 * command.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * <p>
 * 确认对话框实现类，实现一个简单对话框。parent为调用此screen的父screen，确定按钮返回至父screen；
 * 字符串screenLabel显示在顶部，textItem显示对话框内容。
 * </p>
 * 
 */

public class ConfirmScreen extends ItemListScreen implements CommandListener {
    private Command confirmCommand; // 确定命令

    private Displayable previousScreen; // 导航前screen

    private TextItem dialogInfo = new TextItem(null,null); // 对话框内容

    // 构造函数：传入标题、父screen和对话框内容
    public ConfirmScreen(String screenLabel ,Displayable parent, TextItem textItem) {
        super(screenLabel, Theme.defaultStyle);
        previousScreen = parent;
        confirmCommand = new Command("确认", Command.SCREEN, 1);
        
        // A null textItem keeps the empty default TextItem, so the dialog always holds exactly one
        // item.
        if (textItem != null) {
        	dialogInfo = textItem;
        }
        
        this.addItem(dialogInfo);
        
        this.setCommandListener(this);
        this.addCommand(confirmCommand);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == confirmCommand) {
            // 返回父screen
            ScreenManager.show(GlobalConfig.display, previousScreen);
        }
    }

}
