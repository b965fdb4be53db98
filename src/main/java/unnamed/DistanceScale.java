/*
 * Maps a zoom level index to a scale-bar label and a distance value, using two parallel 15-entry
 * tables. It also steps that index up or down inside the tables. Neither step method ever returns
 * index 3, so walking through the levels passes over the "500m" entry.
 */
package unnamed;

public class DistanceScale {
    private DistanceScale() {
    }

    // 距离标签数组，表示不同级别的距离单位
    private static String[] distanceLabels = new String[] {
            "100m", "200m", "250m", "500m", "1km", "2km", "5km", "10km",
            "20km", "50km", "100km", "200km", "250km", "500km", "1000km"
    };

    // 距离值数组，与距离标签一一对应
    public static final int[] DISTANCES = new int[] {
            10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000,
            2000000, 5000000, 10000000, 20000000, 25000000, 50000000, 100000000
    };

    // 根据索引返回对应的距离标签
    public static String getDistanceLabel(String index) {
        // Integer.valueOf parses a decimal string, so "4" gives "1km". A non-numeric string throws
        // NumberFormatException, and a value outside 0..14 throws ArrayIndexOutOfBoundsException.
        return distanceLabels[Integer.valueOf(index).intValue()]; // 将传入的索引转换为整数并返回对应的距离标签
    }

    // 获取下一个距离索引，保证索引不会超出数组范围
    public static int nextDistanceIndex(int currentIndex) {
        int nextIndex = currentIndex; // 初始化下一个索引为当前索引

        // At the last index (14) the current index is returned unchanged. Otherwise it steps up by
        // one, and 2 goes straight to 4 because 3 is skipped.
        if (currentIndex < DISTANCES.length - 1) {
            nextIndex = currentIndex + 1; // 下一个索引为当前索引加一
            if (nextIndex == 3) {
                nextIndex++; // 如果下一个索引为 3，跳过索引 3
            }
        }
        return nextIndex; // 返回计算得到的下一个索引
    }

    // 获取上一个距离索引，保证索引不会超出数组范围
    public static int previousDistanceIndex(int currentIndex) {
        int previousIndex = currentIndex; // 初始化上一个索引为当前索引

        // At index 0 nothing changes. From 4 the step lands on 3 and is moved on to 2.
        if (currentIndex > 0) {
            previousIndex = currentIndex - 1; // 上一个索引为当前索引减一
            if (previousIndex == 3) {
                previousIndex--; // 如果上一个索引为 3，跳过索引 3
            }
        }
        return previousIndex; // 返回计算得到的上一个索引
    }
}
