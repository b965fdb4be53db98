/*
 * Sends one text SMS to a +86 number on a worker thread and reports the outcome on the status
 * item. send starts run on a new thread and polls the volatile sent and failed flags. run sets
 * failed on error and sets sent at the end in both cases, but only while it is still the current
 * worker. The constructor starts no thread, so send must be called separately. The OK command then
 * moves to nextScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

//发送短信
public class SmsSendForm extends ItemListScreen implements Runnable, CommandListener {

    private SmsComposeScreen nextScreen;
    Command okCommand = new Command("确认", Command.BACK, 10);
    private TextItem statusItem;// 状态栏子Item
    private volatile boolean sent = false;
    private String phone = "";
    private String content = "";
    private volatile boolean failed = false;
    // The thread of the send in progress; one that timed out sets no flags.
    private volatile Thread worker = null;
    MessageConnection connection;

    /**
     * status must be one of the three request codes; otherwise statusItem stays null and send
     * throws on setText, an error its InterruptedException catch does not handle.
     */
    public SmsSendForm(int status, String phone, String content, SmsComposeScreen nextScreen) {
        super("提示");
        this.nextScreen = nextScreen;
        this.phone = phone;
        this.content = content;

        updateStatus(status);

        setCommandListener(this);
    }

    private void updateStatus(int status) {
        if (status == GlobalConfig.sendRequestCode) {
            statusItem = new TextItem(null, "正在发送", Theme.alertStyle);
        }

        if (status == GlobalConfig.statusRequestCode) {
            statusItem = new TextItem(null, "信息已发送", Theme.alertStyle);
        }

        if (status == GlobalConfig.cancelRequestCode) {
            statusItem = new TextItem(null, "发送失败", Theme.alertStyle);
        }

        if (statusItem != null) {
            addItem(statusItem);
        }
    }

    /**
     * Blocks the caller, polling every 100 ms up to 600 times, about 60 seconds. Example: if the
     * worker sets sent at i=20 with no error, the form shows 信息已发送; if nothing arrives by i=600,
     * the timeout branch runs.
     */
    public void send() {
        try {
            Thread sendThread = new Thread(this);
            worker = sendThread;
            sendThread.start();
            int i = 0;
            while (!sent && i < 600) {
                Thread.sleep(100);
                ++i;
            }
            if (i < 600 && !failed) {
                setTitle("信息已发送");
                statusItem.setText("信息已发送");
                addCommand(okCommand);
                ScreenManager.show(GlobalConfig.display, this);
                failed = false;
                sent = false;
            } else {
                if (failed) {
                    setTitle("发送失败");
                    statusItem.setText("发送失败");
                    addCommand(okCommand);
                    ScreenManager.show(GlobalConfig.display, this);
                } else {// 超时
                    // Clearing worker means the abandoned thread sets no flags when it ends, so
                    // the flags reset below stay false.
                    worker = null;
                    setTitle("发送失败");
                    statusItem.setText("发送失败");
                    addCommand(okCommand);
                    ScreenManager.show(GlobalConfig.display, this);
                    sendThread.interrupt();
                }
                failed = false;
                sent = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        try {
            // phone is expected without a country code, because +86 is prefixed here.
            connection = (MessageConnection) Connector.open("sms://+86" + phone);

            // 发送短信
            TextMessage tmsg = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            tmsg.setPayloadText(content);
            connection.send(tmsg);
            connection.close();
        } catch (Exception e) {
            if (Thread.currentThread() == worker) {
                failed = true;
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        // Reached after success and after a caught failure alike, so send sees sent in both cases
        // and failed tells them apart.
        if (Thread.currentThread() == worker) {
            sent = true;
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            ScreenManager.show(GlobalConfig.display, nextScreen);
        }
    }

}
