/*
 * Paints a background from an optional fill color and an optional image loaded lazily on first
 * draw, placed by a Graphics anchor plus offsets; onEnter forces a reload on the next draw.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBackground
    extends Background {

 private  Image image;
 private int color;
 private boolean loaded;

 private String path;
 private int anchor;
 private boolean centered;
 private int offsetX;
 private int offsetY;


 public ImageBackground(int background, String url, int anchor,
                  int dx, int dy) {
   color = background;
   path = url;
   this.anchor = anchor;
   offsetX = dx;
   offsetY = dy;

   centered = anchor == (Graphics.HCENTER | Graphics.VCENTER);

   // A null url counts as loaded, so draw never tries to fetch it.
   loaded = url == null;
 }

 public void draw(int x, int y, int width, int height, Graphics g) {
   if (!loaded) {
     try {
       // A failed load leaves image null and still sets loaded, so nothing is retried until
       // onEnter.
       image = Theme.loadImage(path,this,false);
     }
     catch (IOException ex) {
     }

     loaded = true;
   }

   // -1 means no fill.
   if (color != -1) {
     g.setColor(color);
     g.fillRect(x, y, width, height);
   }

   x += offsetX;
   y += offsetY;

   if(image != null) {
     if(centered) {
       x = x + width / 2;
       y = y + height / 2;

       g.drawImage(image,x,y,Graphics.HCENTER|Graphics.VCENTER);
     }
     else {
       // Moves the point to match the anchor flags; for example x=0, width=100, dx=5 with HCENTER
       // gives x=55.
       if((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
         x += width / 2;
       }
       else if((anchor & Graphics.RIGHT) == Graphics.RIGHT){
         x += width;
       }

       if((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
         y += height / 2;
       }
       else if((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
         y += height;
       }

       g.drawImage(image,x,y,anchor);
     }
   }
 }

 public void onEnter() {
   if(path != null) {
     loaded = false;
     image = null;
   }
 }

 public ImageBackground() {
   // No path, so like a null url it counts as already loaded.
   loaded = true;
 }
}
