package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The Class ImageLoader is responsible to load the image in a separate Thread and put it into the image cache.
 */
final class ImageLoader extends Thread {

	/** The Image Data. */
	private final byte[] imageData;

	/** The data loader. */
	private final DataLoader holder;

	/**
	 * Instantiates a new image loader.
	 *
	 * @param dl DataLoader instance
	 * @param thisData data to load
	 */
	ImageLoader(DataLoader dl, byte[] thisData) {
		holder = dl;
		imageData = thisData;
	}

	/**
	 * A decode failure leaves the image null; the callback is then not notified and nothing is
	 * cached.
	 */
	public void run() {
		try {
			holder.callback.icon = Image.createImage(imageData, 0, imageData.length);
		} catch (Exception e) {
			e.printStackTrace();
			holder.callback.icon = null;
		}
		try {
			if (holder.callback.icon != null) {
				// The raw bytes, not the decoded image, are cached, and only after the callback
				// ran; a cache failure is caught and does not undo the notification.
				holder.parent.addTile(holder.callback);
				RmsImageCache imageCache = RmsImageCache.getInstance();
				imageCache.enqueueData(holder.callback.key, imageData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
