/*
 * A plain record of a place: integer longitude and latitude plus optional text details. Each
 * constructor sets only its own arguments. remark starts empty and kind 0, and the other strings
 * stay null until assigned.
 */
package unnamed;

public class PointInfo {
  public int longitude;
  public int latitude;
  public String address;
  public String name;
  public String remark = "";
  public String city;
  public String district;
  public String province;
  public String country;
  public String tel;
  public String type;
  public byte kind = (byte)0;

  public PointInfo(int longitude, int latitude)
  {
    this.longitude = longitude;
    this.latitude = latitude;
  }

  public PointInfo(int longitude, int latitude, String address)
  {
    this.longitude = longitude;
    this.latitude = latitude;
    this.address = address;
  }

  public PointInfo(String name)
  {
    this.name = name;
  }
}
