package unnamed;

/**
 * Reads device identifiers from system properties and from a persisted cache entry.
 */
public class DeviceInfo {

    // 获取设备的基站 ID
    public static String getCellId() {
        String cellId = ""; // 初始化基站 ID 为空字符串
        // System.getProperty returns null when the platform does not define the property.
        cellId = System.getProperty("Cell-ID"); // 从系统属性中获取基站 ID
        return cellId; // 返回基站 ID
    }

    // 获取设备的 IMEI 码
    public static String getImei() {
        String imei = ""; // 初始化 IMEI 为空字符串

        // 尝试获取标准的 IMEI 属性
        imei = System.getProperty("phone.imei");
        // Each fallback name is tried only while the previous result is null or empty. The final
        // result can still be null.
        if (imei == null || imei.equals("")) {
            // 如果标准属性获取失败，尝试其他可能的属性名称
            imei = System.getProperty("com.nokia.IMEI");
        }
        if (imei == null || imei.equals("")) {
            imei = System.getProperty("com.nokia.mid.imei");
        }
        if (imei == null || imei.equals("")) {
            imei = System.getProperty("IMEI");
        }
        return imei; // 返回获取到的 IMEI
    }

    // 获取设备的唯一标识码
    public static String getDeviceCode() {
        String idcode; // 声明设备唯一标识码变量
        // Once stored, the first generated code is reused on every later call and launch.
        byte[] tmpToken = RmsImageCache.getInstance().getEntry("idcode"); // 从缓存中获取标识码
        if (tmpToken != null) {
            // 如果缓存中已经存在标识码，直接使用
            idcode = new String(tmpToken);
        } else {
            // 如果缓存中没有标识码，生成一个新的标识码
            idcode = "" + System.currentTimeMillis(); // 使用当前时间戳作为标识码
            // 将生成的标识码存入缓存
            RmsImageCache.getInstance().putEntry("idcode", idcode.getBytes());
        }
        return idcode; // 返回设备唯一标识码
    }
}
