/*
 * Converts between projected map coordinates, 200-pixel tile positions and screen pixels, and
 * builds tile image URLs. tileSpan gives the world width of one tile at a zoom, and resolution,
 * tileOffset and the screen conversions derive from it. tileUrl nests the tile in directories and
 * names the file by a packed x, y, zoom key.
 */
package unnamed;

public class TileMath {
    private static StringBuffer urlBuffer = new StringBuffer(64);

    private TileMath() {
    }

    public static int tileSpan(int zoom) {
        // Shifts bind looser than + and -, so this is 2 << (zoom + 7), which is 2^(zoom+8): 256 at
        // zoom 0 and 1024 at zoom 2.
        return 2 << zoom + 8 - 1;
    }

    public static int tileIndex(int loc, int zoom) {
        return loc >> zoom + 8;
    }

    public static Object[] tileUrl(int x, int y, int z) {
        String baseUrl = GlobalConfig.imagePath;
        int totalZoomLevel = 12;
        // Directory depth: z=4 gives ceil(8/4)=2 levels, and z=12 gives none.
        int index = (int)Math.ceil((float)(totalZoomLevel - z) / 4.0F);
        int px = 0;
        int py = 0;
        int ppow = 0;
        urlBuffer.delete(0, urlBuffer.length());
        urlBuffer.append(baseUrl);
        urlBuffer.append(z);
        urlBuffer.append("/");
        for (int i = 0; i < index; ++i) {
            // Each level divides by a power of 16 and writes two digits per axis; x=300, y=20, z=4
            // yields "4/0100/0201/".
            int pow = 1 << 4 * (index - i);
            int ix = (x - px * ppow) / pow;
            int iy = (y - py * ppow) / pow;
            if (ix > 9) {
                urlBuffer.append(new Integer(ix).toString());
            } else {
                urlBuffer.append("0").append(ix);
            }
            if (iy > 9) {
                urlBuffer.append(new Integer(iy).toString());
            } else {
                urlBuffer.append("0").append(new Integer(iy).toString());
            }
            urlBuffer.append("/");
            px = ix;
            py = iy;
            ppow = pow;
        }
        // Takes the low 20 bits of x, shifts y by 20 bits and z by 40; the example above names the
        // file 4398067482924.png.
        long longVal = (long)((x & 1048575) + (y & 1048575) * 1048576.0D + (z & 255) * 1099511627776.0D);
        urlBuffer.append(longVal);
        urlBuffer.append(".png");
        return new Object[]{urlBuffer.toString(), new Long(longVal)};
    }

    public static int tileOffset(int loc, int zoom) {
        // Gives the pixel within the tile: zoom 2 and loc 3000 give 952 / 5.12 = 185.
        return (int)((loc % (2 << zoom + 8 - 1)) / resolution(zoom));
    }

    public static double resolution(int zoom) {
        return TileMath.tileSpan(zoom) / (double)1 / 200.0D;
    }

    public static int[] toScreen(int x, int y, int screenX, int screenY, ZoomState state) {
        int px = 0, py = 0;
        px = (x - state.x) * 200 / TileMath.tileSpan(state.scale);
        py = (y - state.y) * 200 / TileMath.tileSpan(state.scale);
        // Screen y grows downward, so the world y offset is subtracted.
        return new int[]{screenX + px, screenY - py};
    }

    /*投影坐标转屏幕坐标*/
    public static int[] toScreenAt(int x, int y, int screenX, int screenY, int mapX, int mapY, int mapZoom) {
        int px = 0, py = 0;
        px = (x - mapX) * 200 / TileMath.tileSpan(mapZoom);
        py = (y - mapY) * 200 / TileMath.tileSpan(mapZoom);
        return new int[]{screenX + px, screenY - py};
    }

    /*屏幕坐标转投影坐标*/
    public static int[] toWorld(int px, int py, ZoomState state) {
        int x0 = 0, y0 = 0;
        // Half the view size is taken as the screen centre. The scale is truncated to an int before
        // multiplying.
        x0 = (px - state.viewWidth / 2) * new Double(ScaleUtil.getScale(state.scale)).intValue();
        y0 = (py - state.viewHeight / 2) * new Double(ScaleUtil.getScale(state.scale)).intValue();
        return new int[]{state.x + x0, state.y - y0};
    }
}
