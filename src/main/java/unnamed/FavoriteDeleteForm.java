/*
 * Shows the hint item held in GlobalConfig.favoritesFullHintAlert with two commands, and on either
 * one stores collectionKey in the MyCollection record cache opened with GlobalConfig.listLimit,
 * then shows a notice screen built on savedToFavoritesAlert that returns to previous.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

// 收藏删除(MyCollection)
public class FavoriteDeleteForm extends ItemListScreen implements CommandListener {
    private Displayable previous;
    private Command okCommand;
    private Command backCommand;
    private String collectionKey;
    private TextItem infoItem;

    public FavoriteDeleteForm(String title, Displayable previous, String collectionKey) {
        super(title);
        this.previous = previous;
        this.collectionKey = collectionKey;
        okCommand = new Command("确认", Command.SCREEN, 1);
        backCommand = new Command("返回", Command.BACK, 1);
        infoItem = GlobalConfig.favoritesFullHintAlert;
        addItem(infoItem);
        addCommand(okCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * The cache is opened anew on each command instead of being kept in a field.
     */
    public void commandAction(Command command, Displayable d) {
        if (command == okCommand) {
            RecordCache recordCache = RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit);
            recordCache.saveRecord(collectionKey);
            ConfirmScreen screen = new ConfirmScreen("信息提示", previous, GlobalConfig.savedToFavoritesAlert);
            ScreenManager.show(GlobalConfig.display, screen);
        }

        // Back follows exactly the same steps as OK, so it also saves the key and shows the saved
        // notice.
        if (command == backCommand) {
            RecordCache recordCache = RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit);
            recordCache.saveRecord(collectionKey);
            ConfirmScreen screen = new ConfirmScreen("信息提示", previous, GlobalConfig.savedToFavoritesAlert);
            ScreenManager.show(GlobalConfig.display, screen);
        }
    }
}
