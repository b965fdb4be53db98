/*
 * Works out a zoom level's scale as its tile span divided by 200, and scales integers by it.
 */
package unnamed;

public final class ScaleUtil {
	public static double getScale(final int zoomLevel) {
		return TileMath.tileSpan(zoomLevel) / (double) 1 / 200;
	}

	public static int scaleValue(final int zoomLevel, final int value) {
		return (int) (value * getScale(zoomLevel));
	}
}
