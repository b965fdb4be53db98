/*
 * Yes/no confirmation screen for removing one saved favourite. The caller passes in the message
 * item and must call setRecordIndex before the screen is shown. Yes deletes that record from the
 * "MyCollection" store and shows a newly built collection list. No goes back to the screen passed
 * as prev.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class FavoriteConfirmForm extends ItemListScreen implements CommandListener {
    private int recordIndex;          // 要删除的收藏索引
    protected Displayable previousScreen;      // 取消时返回的界面
    protected Command yesCommand;              // 确认操作命令
    protected Command noCommand;               // 取消操作命令
    private TextItem infoItem;        // 显示提示信息的文本项
    protected Displayable returnScreen;        // 构造时传入的第二个界面

    public FavoriteConfirmForm(String title, Displayable prev, Displayable next, TextItem info) {
        super(title, Theme.defaultStyle);

        // 初始化屏幕状态
        previousScreen = prev;
        yesCommand = new Command("是", Command.SCREEN, 1);
        noCommand = new Command("否", Command.BACK, 1);
        returnScreen = next;

        // 添加提示信息和按钮
        infoItem = info;       // 初始化提示信息项
        this.addItem(infoItem);

        this.addCommand(yesCommand);
        this.addCommand(noCommand);

        setCommandListener(this); // 注册事件监听器
    }

    public void commandAction(Command command, Displayable screen) {
        // 用户点击确定按钮时，执行删除收藏记录操作
        if (command == yesCommand) {
            // The store is reopened on every confirm. deleteRecord shifts the later records down
            // over the removed one and lowers the shared record count. recordIndex is an RMS
            // record ID counted from 1.
            RecordCache rcs = RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit);
            rcs.deleteRecord(recordIndex); // 通过索引删除指定记录
            String storeTitle = "我的收藏";
            CollectionScreen colectionScreen = new CollectionScreen(storeTitle, new MainMenuScreen(MainMenuScreen.mapScreen.mainScreen));
            ScreenManager.show(GlobalConfig.display, colectionScreen);
        }

        // 用户点击取消按钮时，直接返回之前界面
        if (command == noCommand) {
            ScreenManager.show(GlobalConfig.display, previousScreen); // 显示之前界面
        }
    }

    // 设置要删除的收藏记录索引
    public void setRecordIndex(int index) {
        recordIndex = index;
    }
}
