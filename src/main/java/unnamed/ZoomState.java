/*
 * Tracks a map view's pixel offset (x, y) and zoom scale. worldX and worldY hold that offset
 * divided by zoomUnit, with x negated. Each method here that changes x, y or scale recomputes the
 * world values it affects, so they stay consistent as long as the fields change only through these
 * methods.
 */
package unnamed;

public class ZoomState {
   public int viewWidth;
   public int viewHeight;
   public int scale;
   public int x;
   public int y;
   public double worldX;
   public double worldY;
   double zoomUnit;

   public ZoomState(int scale, int x, int y) {
      this.viewWidth = -1;
      this.viewHeight = -1;
      // These defaults are overwritten by the arguments below.
      this.scale = 2;
      this.worldX = 0.0D;
      this.worldY = 0.0D;
      this.zoomUnit = 0.0D;
      this.scale = scale;
      this.x = x;
      this.y = y;
      if(scale <= 0) {
         this.zoomUnit = 1.28D;
      } else {
         // 2 << (scale - 1) equals 2 to the power scale, so zoomUnit is 2^scale * 256 / 200. For
         // example, scale 3 gives 10.24, and scale 0 or less gives 1.28, the same value at scale
         // 0. With x -1024 at scale 3, worldX is 100.
         this.zoomUnit = (double)((2 << scale - 1) * 256) / 200.0D;
      }

      this.worldX = (double)(-x) / this.zoomUnit;
      this.worldY = (double)y / this.zoomUnit;
   }

   public void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
      this.worldX = (double)(-this.x) / this.zoomUnit;
      this.worldY = (double)this.y / this.zoomUnit;
   }

   /**
    * Each step is passed through ScaleUtil.scaleValue for the current scale before being applied,
    * and only the moved axis is recomputed.
    */
   public void increaseX(int inc) {
      this.x += ScaleUtil.scaleValue(this.scale, inc);
      this.worldX = (double)(-this.x) / this.zoomUnit;
   }

   public void decreaseX(int dec) {
      this.x -= ScaleUtil.scaleValue(this.scale, dec);
      this.worldX = (double)(-this.x) / this.zoomUnit;
   }

   public void increaseY(int inc) {
      this.y += ScaleUtil.scaleValue(this.scale, inc);
      this.worldY = (double)this.y / this.zoomUnit;
   }

   public void decreaseY(int dec) {
      this.y -= ScaleUtil.scaleValue(this.scale, dec);
      this.worldY = (double)this.y / this.zoomUnit;
   }

   /**
    * The pixel offset is kept while zoomUnit changes, so the world values are recomputed from the
    * same x and y.
    */
   public void zoomIn() {
      this.scale = DistanceScale.previousDistanceIndex(this.scale);
      System.out.println("scale: " + this.scale);
      if(this.scale <= 0) {
         this.zoomUnit = 1.28D;
      } else {
         this.zoomUnit = (double)((2 << this.scale - 1) * 256) / 200.0D;
      }

      System.out.println("zoomUnit = " + this.zoomUnit);
      this.worldX = (double)(-this.x) / this.zoomUnit;
      this.worldY = (double)this.y / this.zoomUnit;
   }

   public void zoomOut() {
      this.scale = DistanceScale.nextDistanceIndex(this.scale);
      if(this.scale <= 0) {
         this.zoomUnit = 1.28D;
      } else {
         this.zoomUnit = (double)((2 << this.scale - 1) * 256) / 200.0D;
      }

      System.out.println("zoomUnit = " + this.zoomUnit);
      this.worldX = (double)(-this.x) / this.zoomUnit;
      this.worldY = (double)this.y / this.zoomUnit;
   }
}
