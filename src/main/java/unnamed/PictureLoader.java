/*
 * Turns downloaded bytes into an image for a PictureScreen and then shows that screen; cancel and
 * failure do nothing. Null data is only logged, and a decode exception is printed, so in both
 * cases the screen is not shown.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class PictureLoader extends ResponseListener {
  PictureScreen listener;

  public PictureLoader(PictureScreen listener)
  {
    this.listener = listener;
  }

  public void onCancel()
  {
  }

  public void onFailure()
  {
  }

  public void onData(byte[] data) {
    try {
      if(data == null) {
        System.out.println("data is null");
      } else {
        this.listener.setPicture(Image.createImage(data, 0, data.length));
        ScreenManager.show(GlobalConfig.display, this.listener);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
