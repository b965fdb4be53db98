package unnamed;

import java.util.Vector;

/**
 * Plain holder for one route book. Every string field starts as "", so a getter returns null
 * only if its setter was given null.
 */
public class RouteBookInfo {
    // POI 地点的基本属性
    private String title = "";       // 地点标题
    private String address = "";     // 地址信息
    private String phone = "";       // 联系电话
    private String distance = "";    // 距离信息
    private String category = "";    // 地点类别
    private String rating = "";      // 地点评分
    private String latitude = "";    // 纬度
    private String longitude = "";   // 经度
    private String zipCode = "";     // 邮政编码
    private String city = "";        // 城市信息
    private String province = "";    // 省份信息
    private String region = "";      // 地区信息
    private String remark = "";      // 备注信息

    // 与 POI 相关的附加信息
    private Vector entries = new Vector(1); // 地点的子项或附加信息（初始容量为 1）

    // Getter 和 Setter 方法

    // 设置地点标题
    public void setTitle(String t) {
        title = t;
    }

    // 获取地点地址
    public String getAddress() {
        return address;
    }

    // 设置地点地址
    public void setAddress(String addr) {
        address = addr;
    }

    // 设置联系电话
    public void setPhone(String p) {
        phone = p;
    }

    // 获取地点距离
    public String getDistance() {
        return distance;
    }

    // 设置地点距离
    public void setDistance(String d) {
        distance = d;
    }

    // 获取地点类别
    public String getCategory() {
        return category;
    }

    // 设置地点类别
    public void setCategory(String cat) {
        category = cat;
    }

    // 获取地点评分
    public String getRating() {
        return rating;
    }

    // 设置地点评分
    public void setRating(String r) {
        rating = r;
    }

    // 设置纬度
    public void setLatitude(String lat) {
        latitude = lat;
    }

    // 设置经度
    public void setLongitude(String lng) {
        longitude = lng;
    }

    // 设置邮政编码
    public void setZipCode(String setZipCode) {
        zipCode = setZipCode;
    }

    // 获取城市
    public String getCity() {
        return city;
    }

    // 设置城市
    public void setCity(String c) {
        city = c;
    }

    // 获取省份
    public String getProvince() {
        return province;
    }

    // 设置省份
    public void setProvince(String prov) {
        province = prov;
    }

    // 设置地区
    public void setRegion(String r) {
        region = r;
    }

    // 获取地点的附加信息列表
    public Vector getEntries() {
        return entries;
    }

    // 设置地点的附加信息列表
    public void setEntries(Vector list) {
        // Stores the given Vector itself rather than a copy. A null argument makes getEntries
        // return null afterwards.
        entries = list;
    }

    // 获取备注信息
    public String getRemark() {
        return remark;
    }

    // 设置备注信息
    public void setRemark(String str) {
        remark = str;
    }
}
