/*
 * A list screen that can overlay a connection-wait banner. While connecting is true, paint draws a
 * strip of tipBackground and a centred message, and keys other than cancel are ignored. A cancel
 * key sets the attached HttpRequest to state 3, clears two GlobalConfig flags and swaps
 * cancelCommand back for previousCommand. hideNotify does the same swap without touching the
 * request. Callers set connecting, the commands and the listener directly.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ConnectingForm
  extends ItemListScreen
{
  /**
   * Type 2 is Command.BACK.
   */
  public Command cancelCommand = new Command("取消", 2, 1);
  public boolean connecting = false;
  public Command previousCommand = null;
  public HttpRequest listener = null;
  private Image tipBackground = null;
  /**
   * System face, bold style, small size.
   */
  private Font tipFont = Font.getFont(0, 1, 8);
  /**
   * While true, keyPressed drops every key.
   */
  public boolean locked = false;
  
  public ConnectingForm(String title)
  {
    super(title);
    try
    {
      if (tipBackground == null) {
        // A load failure is only printed, leaving tipBackground null.
        tipBackground = Image.createImage("/tipback.png");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public ConnectingForm(String title, StyleSpec pageContext)
  {
	  super(title, pageContext);
	  try
	  {
		  if (tipBackground == null) {
			  // A load failure is only printed, leaving tipBackground null.
			  tipBackground = Image.createImage("/tipback.png");
		  }
	  }
	  catch (Exception e)
	  {
		  e.printStackTrace();
	  }
  }
  
  public void keyPressed(int keyCode)
  {
    if (locked) {
      return;
    }
    // When not connecting, keys get normal list handling; while connecting, only a key that
    // isCancelKey accepts does anything and all others are dropped.
    if (!connecting)
    {
      super.keyPressed(keyCode);
    }
    else if ((connecting) && (isCancelKey(keyCode, getGameAction(keyCode))))
    {
      if (listener != null)
      {
        listener.setState((byte)3);
        if (listener.showsTransferOnMap) {
          // Each flag is cleared only for requests that report the matching map mode.
          GlobalConfig.fullscreenFlag = false;
        }
        if (listener.showsRouteOnMap) {
          GlobalConfig.menuFlag = false;
        }
      }
      removeCommand(cancelCommand);
      addCommand(previousCommand);
      System.out.println("change Command");
      connecting = false;
      // Repaints at once so the banner disappears without waiting for the next frame.
      ScreenManager.refresh(this);
      serviceRepaints();
    }
  }
  
  public void hideNotify()
  {
    if (connecting)
    {
      // Leaving the screen ends the connecting state, so the banner and the cancel command are
      // gone when it returns.
      removeCommand(cancelCommand);
      addCommand(previousCommand);
    }
    connecting = false;
    super.hideNotify();
  }
  
  public void paint(Graphics g)
  {
    super.paint(g);
    if (connecting)
    {
      int i = 0;
      // Draws the background once at each x from 0 to viewWidth - 1; anchor 20 is TOP | LEFT.
      for (i = 0; i < viewWidth; i++) {
        // The banner top sits 7 pixels above the map screen's vertical midpoint, 2 above the text.
        g.drawImage(tipBackground, i, MainMenuScreen.mapScreen.screenHeight / 2 - 5 - 2, 20);
      }
      g.setColor(16777215);
      g.setFont(tipFont);
      // The text is white and x centres it on the map screen width, e.g. width 240 and text width
      // 100 give 70.
      g.drawString("连接中 请稍等...", (MainMenuScreen.mapScreen.screenWidth - tipFont.stringWidth("连接中 请稍等...")) / 2, MainMenuScreen.mapScreen.screenHeight / 2 - 5, 20);
    }
  }
  
  public void setListener(HttpRequest request)
  {
    listener = request;
  }
}
