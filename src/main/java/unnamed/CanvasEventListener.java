/*
 * Callback contract through which a canvas hands on its key, visibility, resize and paint events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface CanvasEventListener {

	void keyPressed(final int keyCode);

	void keyRepeated(final int keyCode);

	void keyReleased(final int keyCode);

	void showNotify();

	void hideNotify();

	void sizeChanged(int width, int height);

	void paint(final Graphics g);
}
