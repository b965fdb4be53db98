/*
 * Yes/no dialog that shows one supplied message item and, on a command, switches the display to
 * one of two screens given at construction.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * 确认对话框
 */
public class ConfirmDialog extends ItemListScreen implements CommandListener {
    protected Displayable returnScreen;// 返回界面
    protected Command yesCommand;
    protected Command noCommand;
    private TextItem messageItem;
    protected Displayable yesScreen;// 确认界面

    public ConfirmDialog(String title, Displayable returnScreen, Displayable yesScreen, TextItem message) {
        super(title, Theme.defaultStyle);
        this.returnScreen = returnScreen;
        yesCommand = new Command("是", Command.SCREEN, 1);
        noCommand = new Command("否", Command.BACK, 1);

        this.yesScreen = yesScreen;
        this.messageItem = message;
        addItem(messageItem);
        addCommand(yesCommand);
        addCommand(noCommand);

        setCommandListener(this);
    }

    /**
     * Yes clears the shared FavoritesPage.editing flag, if it is set, before showing yesScreen; No
     * shows returnScreen and leaves the flag as it is. Other commands do nothing.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == yesCommand) {
            if (FavoritesPage.editing)// 编辑
            {
                FavoritesPage.editing = false;
            }
            ScreenManager.show(GlobalConfig.display, yesScreen);
        }
        if (c == noCommand) {
            ScreenManager.show(GlobalConfig.display, returnScreen);
        }
    }
}
