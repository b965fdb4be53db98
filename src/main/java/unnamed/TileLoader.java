package unnamed;

/**
 * Queues every tile that covers the view; RmsImageCache draws each on the canvas through addTile,
 * from RMS when cached, else over HTTP.
 */
public class TileLoader {
    private MapCanvas canvas;

    public TileLoader(MapCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * x and y are the tile's left and negated top edge in world pixels (200 a tile).
     */
    public void requestTiles(ZoomState view) {
        int z = view.scale;
        int dx = ScaleUtil.scaleValue(z, view.viewWidth / 2);
        int dy = ScaleUtil.scaleValue(z, view.viewHeight / 2);
        for (int tx = TileMath.tileIndex(view.x - dx, z); tx <= TileMath.tileIndex(view.x + dx, z); tx++) {
            for (int ty = TileMath.tileIndex(view.y - dy, z); ty <= TileMath.tileIndex(view.y + dy, z); ty++) {
                Object[] url = TileMath.tileUrl(tx, ty, z);
                RmsImageCache.getInstance().queueImage(new MapTile((String) url[0], tx * 200,
                        -(ty + 1) * 200, (Long) url[1], z), canvas, RequestManager.getInstance());
            }
        }
    }
}
