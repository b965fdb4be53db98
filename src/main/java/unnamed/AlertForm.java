/*
 * A Surface-based alert that shows an optional message item and, when a command fires, returns to
 * the screen it covered. showNotify stores that screen in returnTo, or ScreenManager.show does so
 * just before it. commandAction then shows that screen and clears the field. A default close
 * command is present only while no other command is added, which commandCount tracks. update can
 * fire the close once timeoutState is not -2 and that many milliseconds have passed since
 * showNotify.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class AlertForm
  extends Surface
  implements CommandListener
{
  /**
   * The same object as Theme.okCommand, not a copy.
   */
  public static final Command closeCommand = Theme.okCommand;
  /**
   * -2 means no timeout; any other value is the delay in milliseconds after showNotify before
   * update closes the alert.
   */
  private int timeoutState = -2;
  private long shownAt;
  private ImageItem messageItem;
  private ProgressBar extraItem;
  /**
   * The screen to show when the alert closes; set in showNotify or by ScreenManager.show, and
   * cleared on close.
   */
  protected Displayable returnTo;
  private int commandCount;
  
  public AlertForm(String title, String text, Image img, AlertType type)
  {
	  this(title, text, img, type, Theme.defaultStyle);
  }
  
  public AlertForm(String title, String text, Image img, AlertType type, StyleSpec pageContext)
  {
    super(title, pageContext, true);
    if ((text != null) || (img != null)) {
      // A message item is added only when there is text or an image; otherwise content gets
      // nothing from this constructor.
      setMessage(text, img, null);
    }
    // Calls super directly, so the close command is neither counted nor removed by the overrides
    // below.
    super.addCommand(closeCommand);
    super.setCommandListener(this);
  }
  
  /**
   * Every added command first removes the default close command. The counter leaves out the close
   * command added by the constructor.
   */
  public void addCommand(Command command)
  {
    super.removeCommand(closeCommand);
    super.addCommand(command);
    commandCount += 1;
    // The timeout survives at most one added command; a second resets timeoutState to -2.
    if (commandCount > 1) {
      timeoutState = -2;
    }
  }
  
  public void removeCommand(Command command)
  {
    super.removeCommand(command);
    commandCount -= 1;
    // When the last added command is removed, the close command comes back, e.g. add A, add B,
    // remove A, remove B leaves only close.
    if (commandCount == 0) {
      super.addCommand(closeCommand);
    }
  }
  
  public void setCommandListener(CommandListener commandListener)
  {
    // A null listener restores this form as the listener, so commandAction keeps handling the
    // close.
    if (commandListener == null) {
      super.setCommandListener(this);
    } else {
      super.setCommandListener(commandListener);
    }
  }
  
  private void setMessage(String text, Image img, StyleSpec pageContext)
  {
    if (pageContext == null) {
      messageItem = new ImageItem(text, img);
    } else {
      messageItem = new ImageItem(text, img, pageContext);
    }
    messageItem.itemKind = 0;
    content.addItem(messageItem);
  }
  
  public void update(long now, Bounds dirty)
  {
	  super.update(now, dirty);
	  if (messageItem != null) {
		  messageItem.update(now, dirty);
	  }
	  if (extraItem != null) {
		  extraItem.update(now, dirty);
	  }
	  // Closes automatically once now minus shownAt exceeds timeoutState, which assumes now is a
	  // currentTimeMillis value.
	  if ((timeoutState != -2) && (now - shownAt > timeoutState)) {
		  commandAction(closeCommand, this);
	  }
  }
  
  public void commandAction(Command cmd, Displayable displayable)
  {
    if (returnTo == null) {
      return;
    }
    Displayable target = returnTo;
    // Cleared before showing, so later calls do nothing, whether from update after the timeout or
    // from a second command.
    returnTo = null;
    ScreenManager.show(Theme.display, target);
  }
  
  public void showNotify()
  {
    // Start of the timeout window that update checks.
    shownAt = System.currentTimeMillis();
    if (returnTo == null)
    {
      Displayable current = ScreenManager.getCurrentDisplayable(Theme.display);
      // The alert never returns to itself, and a returnTo that is already set is kept.
      if ((current != this) && (current != null)) {
    	  returnTo = current;
      }
    }
    super.showNotify();
  }
  
  public void applyStyle(StyleSpec style)
  {
	  super.applyStyle(style);
  }
}
