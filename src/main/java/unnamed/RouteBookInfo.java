package unnamed;

import java.util.Vector;

/**
 * Plain holder for one route book. Every string field starts as "", so a getter returns null
 * only if its setter was given null.
 */
public class RouteBookInfo {
    // 路书的基本属性
    private String title = "";       // 标题
    private String author = "";      // 作者
    private String phone = "";       // 联系电话
    private String start = "";       // 起点
    private String end = "";         // 终点
    private String id = "";          // 路书编号
    private String latitude = "";    // 纬度
    private String longitude = "";   // 经度
    private String zipCode = "";     // 邮政编码
    private String name = "";        // 路书名称
    private String length = "";      // 里程（米）
    private String region = "";      // 地区信息
    private String remark = "";      // 备注信息

    // 路书的兴趣点和线路
    private Vector entries = new Vector(1); // 兴趣点和线路（初始容量为 1）

    // Getter 和 Setter 方法

    // 设置标题
    public void setTitle(String t) {
        title = t;
    }

    // 获取作者
    public String getAuthor() {
        return author;
    }

    // 设置作者
    public void setAuthor(String a) {
        author = a;
    }

    // 设置联系电话
    public void setPhone(String p) {
        phone = p;
    }

    // 获取起点
    public String getStart() {
        return start;
    }

    // 设置起点
    public void setStart(String s) {
        start = s;
    }

    // 获取终点
    public String getEnd() {
        return end;
    }

    // 设置终点
    public void setEnd(String e) {
        end = e;
    }

    // 获取路书编号
    public String getId() {
        return id;
    }

    // 设置路书编号
    public void setId(String i) {
        id = i;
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

    // 获取路书名称
    public String getName() {
        return name;
    }

    // 设置路书名称
    public void setName(String n) {
        name = n;
    }

    // 获取里程（米）
    public String getLength() {
        return length;
    }

    // 设置里程（米）
    public void setLength(String len) {
        length = len;
    }

    // 设置地区
    public void setRegion(String r) {
        region = r;
    }

    // 获取兴趣点和线路列表
    public Vector getEntries() {
        return entries;
    }

    // 设置兴趣点和线路列表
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
