/*
 * The first include() sets the box and each later one widens it; the code has no way to shrink or
 * reset it.
 */
package unnamed;

/**
 * Dirty region: grows to the union of every rectangle included.
 */
public class Bounds {
    public int x, y, width, height;
    private boolean empty = true;

    public void include(int x, int y, int w, int h) {
        if (empty) {
            this.x = x;
            this.y = y;
            width = w;
            height = h;
            empty = false;
        } else {
            // Example: box 0,0,10,10 plus 5,5,10,10 gives 0,0,15,15.
            int r = Math.max(this.x + width, x + w);
            int b = Math.max(this.y + height, y + h);
            this.x = Math.min(this.x, x);
            this.y = Math.min(this.y, y);
            width = r - this.x;
            height = b - this.y;
        }
    }
}
