/*
 * A form for composing an MMS with recipient, subject, text and an image, shown as soon as it is
 * constructed. Back returns to the previous screen and drops the commands and the image. Send
 * checks the number, shows an MmsSendForm and starts a thread that waits until that form is on
 * screen before calling its send.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class SendMmsForm
  extends ItemListScreen
  implements Runnable, CommandListener
{
  private TextInput recipientField;
  private TextInput subjectField;
  private TextInput contentField;
  private ImageItem attachmentItem;
  private Image image;
  Command backCommand = new Command("返回", Command.BACK, 10);
  Command sendCommand = new Command("发送", Command.ITEM, 1);
  private Displayable previousDisplayable;
  private byte[] mmsData = null;
  private String mmsText = "";
  private byte[] mmsBody = null;
  private boolean sending = false;
  private boolean sent = false;
  private AlertForm alertForm;
  private String phoneNumber;
  private String serviceTitle = "";
  private Thread sendThread = null;
  private MmsSendForm sender = null;
  
  public SendMmsForm(String title, Image image, Displayable previous)
  {
    super(title);
    this.serviceTitle = title;
    this.previousDisplayable = previous;
    this.recipientField = new TextInput("收件人", "", 11, 3, Theme.inputStyle);
    this.subjectField = new TextInput("标题", "", 50, 0, Theme.inputStyle);
    this.contentField = new TextInput("发送内容", "", 140, 0, Theme.inputStyle);
    this.attachmentItem = new ImageItem(null, "", image, null);
    this.image = image;

    addItem(recipientField);
    addItem(subjectField);
    addItem(contentField);
    addItem(attachmentItem);
    addCommand(backCommand);
    addCommand(sendCommand);
    
    // The form is shown from within its constructor, after its items, commands and listener are in
    // place.
    setCommandListener(this);
    ScreenManager.show(GlobalConfig.display, this);
  }
  
  public void commandAction(Command command, Displayable displayable)
  {
    if (command == backCommand)
    {
      // The previous screen is shown first; only then are this form's commands removed and its
      // image reference dropped.
      ScreenManager.show(GlobalConfig.display, previousDisplayable);
      removeCommand(backCommand);
      removeCommand(sendCommand);
      if (image != null) {
        image = null;
      }
      refreshList();
    }
    else if (command == sendCommand)
    {
      try
      {
        phoneNumber = this.recipientField.getText();
        // Rejects a null or empty number and any number containing * or #; no other format check
        // is made.
        if ((phoneNumber == null) || ("".equalsIgnoreCase(phoneNumber)) || (phoneNumber.indexOf("*") != -1) || (phoneNumber.indexOf("#") != -1))
        {
          // The alert has no image or type; ScreenManager.show records this form as where it
          // returns.
          alertForm = new AlertForm("提示", "号码错误", null, null);
          ScreenManager.show(GlobalConfig.display, alertForm);
          return;
        }
        // The sender gets the field texts, the image, this form and GlobalConfig.sendRequestCode.
        sender = new MmsSendForm(serviceTitle, recipientField.getText(), subjectField.getText(), contentField.getText(), image, this, GlobalConfig.sendRequestCode);
        ScreenManager.show(GlobalConfig.display, sender);
        // Sending runs on its own thread, so commandAction returns to the UI at once.
        sendThread = new Thread(this);
        sendThread.start();
      }
      catch (Exception localException)
      {
        // Any failure while building or showing the sender is only printed.
        System.out.println("send MMS failed!");
        localException.printStackTrace();
      }
    }
  }
  
  public void run()
  {
    // Spins without pausing until ScreenManager reports the sender as showing, then sends once.
    while (!ScreenManager.isShowing(sender)) {}
    sender.send();
  }
}
