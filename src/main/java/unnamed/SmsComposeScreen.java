/*
 * The constructor builds the recipient and content fields and displays the form at once. 返回 goes
 * back to the previous screen. 发送 checks the number first, then shows a new SmsSendForm and starts
 * a thread that waits until that screen is on display before it calls send.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Form that collects recipient and text of an SMS and shows itself. Sending runs on its own thread
 * through an SmsSendForm screen, as SendMmsForm does for MMS.
 */
public class SmsComposeScreen extends ItemListScreen implements Runnable, CommandListener {
    private TextInput recipientField;
    private TextInput contentField;
    private Displayable previousDisplayable;
    Command backCommand = new Command("返回", Command.BACK, 10);
    Command sendCommand = new Command("发送", Command.SCREEN, 1);
    private SmsSendForm sender = null;

    public SmsComposeScreen(String title, String phone, String body, Displayable previous) {
        super(title);
        this.previousDisplayable = previous;
        recipientField = new TextInput("收件人", phone, 11, 3, Theme.inputStyle);
        contentField = new TextInput("发送内容", body, 1000, 0, Theme.inputStyle);
        addItem(recipientField);
        addItem(contentField);
        addCommand(backCommand);
        addCommand(sendCommand);
        setCommandListener(this);
        ScreenManager.show(GlobalConfig.display, this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            ScreenManager.show(GlobalConfig.display, previousDisplayable);
            refreshList();
        } else if (c == sendCommand) {
            String phone = recipientField.getText();
            // A null or empty number, or one containing * or #, shows the error notice with this
            // form as its return screen and sends nothing.
            if (phone == null || "".equals(phone) || phone.indexOf("*") != -1 || phone.indexOf("#") != -1) {
                ScreenManager.show(GlobalConfig.display, new ConfirmScreen("提示", this, GlobalConfig.numberErrorAlert));
                return;
            }
            // sender must be assigned before the thread starts, because run() reads it right away.
            sender = new SmsSendForm(GlobalConfig.sendRequestCode, phone, contentField.getText(), this);
            ScreenManager.show(GlobalConfig.display, sender);
            // Sending runs off the command-handling thread, so commandAction returns while the
            // send is in progress.
            new Thread(this).start();
        }
    }

    public void run() {
        // Yields in a loop until ScreenManager reports the send screen as showing, so send()
        // starts only after the display switch.
        while (!ScreenManager.isShowing(sender)) {
            Thread.yield();
        }
        sender.send();
    }
}
