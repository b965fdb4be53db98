package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Plain data holder. The constructor takes title, kind, sequence, routeId and count in that order;
 * icon starts null.
 */
public class MapTile
{
  public String title = null;
  public Image icon = null;
  public int kind;
  public int sequence;
  public Long routeId;
  public int count;
  
  public MapTile(String paramString, int paramInt1, int paramInt2, Long paramLong, int paramInt3)
  {
    title = paramString;
    kind = paramInt1;
    sequence = paramInt2;
    routeId = paramLong;
    count = paramInt3;
  }
}
