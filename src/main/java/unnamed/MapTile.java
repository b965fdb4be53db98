package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One map tile to fetch and draw: its URL, its left and (negated) top edge in world pixels, its
 * cache key and its scale; icon holds the decoded image and starts null.
 */
public class MapTile
{
  public String url = null;
  public Image icon = null;
  public int x;
  public int y;
  public Long key;
  public int scale;
  
  public MapTile(String url, int x, int y, Long key, int scale)
  {
    this.url = url;
    this.x = x;
    this.y = y;
    this.key = key;
    this.scale = scale;
  }
}
