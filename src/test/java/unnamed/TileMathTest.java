/*
 * Checks the path and cache key TileMath gives for one tile at level 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TileMathTest {
    static {
        HeadlessDevice.install();
    }

    @Test
    public void splashTileHasItsPathAndCacheKey() {
        Object[] tile = TileMath.tileUrl(1408, 491, 5);
        assertEquals(GlobalConfig.imagePath + "5/0501/0814/5498072991104.png", tile[0]);
        // The key equals 1408 + 491·2^20 + 5·2^40.
        assertEquals(Long.valueOf(5498072991104L), tile[1]);
    }
}
