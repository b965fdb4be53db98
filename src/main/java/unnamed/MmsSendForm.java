/*
 * Sends one multipart MMS with a PNG image part and a UTF-8 text part, then reports the result on
 * the single status item. The constructor starts a LoaderThread on this form. send starts run on a
 * second thread; run waits until imageBytes arrives through setImageBytes, builds and sends the
 * message, and signals through the volatile sent and failed flags, which send polls before
 * retitling the screen. The OK command then moves to nextScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

public class MmsSendForm extends ItemListScreen implements Runnable, CommandListener {
    private TextItem statusItem;// 状态栏子Item
    private String address = "";// 彩信地址
    private String title = "";
    private String text = "";
    private Image image = null;
    private SendMmsForm nextScreen;
    private byte[] textBytes = null;
    private String subject = "";
    /**
     * Set by the current worker when run ends, on success and on error alike, because it is set in
     * finally.
     */
    private volatile boolean sent = false;
    /**
     * Set only when sending threw; send reads it once sent is seen, to tell success from failure.
     */
    private volatile boolean failed = false;
    // The thread of the send in progress; one that timed out sets no flags.
    private volatile Thread worker = null;
    /**
     * Stays null until setImageBytes supplies the bytes.
     */
    private volatile byte[] imageBytes = null;

    Command okCommand = new Command("确认", Command.BACK, 10);
    private LoaderThread sendThread = null;

    /**
     * subject is stored as title and becomes the subject. text becomes the text part. status must
     * be one of the three request codes, or statusItem stays null and send fails on setText.
     */
    public MmsSendForm(String title, String address, String subject, String text, Image attachment, SendMmsForm nextScreen, int status) {
        super(title);
        this.address = address;
        this.title = subject;
        this.text = text;
        this.image = attachment;
        this.nextScreen = nextScreen;

        updateStatus(status);

        // 发送彩信
        sendThread = new LoaderThread(this);
        sendThread.start();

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
     * Blocks the caller, polling every 100 ms up to 6000 times. textBytes and subject are filled
     * before the worker starts, because run reads them. Example: if sent turns true at i=50 and
     * failed is false, the screen shows 信息已发送.
     */
    public void send() {
        try {
            // 文本
            textBytes = text.getBytes("utf-8");
            subject = title;
            // 发送超时 10分钟
            Thread sendThread = new Thread(this);
            worker = sendThread;
            sendThread.start();
            int i = 0;
            while (!sent && i < 6000) {
                Thread.sleep(100);
                ++i;
            }
            if (i < 6000 && !failed) {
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
                    // Clearing worker first means the abandoned thread matches no worker when it
                    // ends and sets neither flag, so the flags reset below stay false.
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
            textBytes = null;
        } catch (Exception e) {
            System.out.println("send MMS failed!");
            e.printStackTrace();
        }

    }

    public void run() {
        String destination = "mms://" + address;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(destination);
            MultipartMessage mmsMsg = (MultipartMessage) connection.newMessage(MessageConnection.MULTIPART_MESSAGE);
            // Sending cannot go on without the image bytes. If they never arrive, this thread
            // sleeps until send interrupts it on timeout, and sleep then throws
            // InterruptedException.
            while (imageBytes == null)
                Thread.sleep(100);
            String name = "id" + Integer.toString(1);
            MessagePart textPart = new MessagePart(textBytes, 0, textBytes.length, "text/plain", name, "contentLocation", "utf-8");
            MessagePart attachment2 = new MessagePart(imageBytes, 0, imageBytes.length, "image/png", "pic", null, null);

            mmsMsg.setAddress(destination);
            mmsMsg.addMessagePart(attachment2);
            mmsMsg.addMessagePart(textPart);
            mmsMsg.setSubject(subject);
            connection.send(mmsMsg);

        } catch (Exception e) {
            // Only the current worker records failure; an error in a timed-out thread is just
            // printed.
            if (Thread.currentThread() == worker) {
                failed = true;
            }
            e.printStackTrace();
            // The return still runs the finally block, so a failing worker also sets sent and send
            // sees both flags.
            return;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
            if (Thread.currentThread() == worker) {
                sent = true;
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            ScreenManager.show(GlobalConfig.display, nextScreen);
        }
    }

    /**
     * Static accessors for code holding the form; setImageBytes ends the wait in run and returns
     * the same array.
     */
    static byte[] setImageBytes(MmsSendForm form, byte[] imageBytes) {
        form.imageBytes = imageBytes;
        return imageBytes;
    }

    static Image getImage(MmsSendForm form) {
        return form.image;
    }
}
