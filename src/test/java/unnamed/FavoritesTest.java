/*
 * Drives 我的收藏 through the menus and checks both what the screens show and what lands in the
 * RecordStore "MyCollection". The tests run in name order and build on one another's records: b_
 * stores five, c_ stores nothing, d_ renames the fourth, e_ deletes it, and f_ fills the store to
 * the limit. Before each test the app goes back to the map. record and stored read the raw
 * records, and entries reads the numbered lines from the screen text.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Drive.*;
import static unnamed.RouteTest.pick;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 我的收藏: adding from each kind of screen, the list, editing, deleting and the limit, through main.Main. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FavoritesTest {
    @BeforeClass
    public static void startApp() throws Exception {
        start();
    }

    @Before
    public void toTheMap() throws Exception {
        toMap();
    }

    /** The stored favourite of that record id. */
    static String record(int id) throws Exception {
        // Opening with create set to true means a missing store is created rather than thrown on;
        // finally closes it even when getRecord fails.
        RecordStore rs = RecordStore.openRecordStore("MyCollection", true);
        try {
            // Only the record's first UTF string is read; it is the markup that the assertions
            // search with contains and the regex.
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readUTF();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The favourites stored (as many as the app counts), oldest first, as "type:name". */
    static String stored() throws Exception {
        String r = "";
        // The count comes from the first byte of the cache's "recordNum" entry. Ids are read as 1
        // to that count, so they must be contiguous.
        for (int i = 1; i <= RmsImageCache.getInstance().getEntry("recordNum")[0]; i++) {
            // The pattern takes the type attribute and the text just before "<Body"; for example,
            // type="p" … >王府井百货大楼<Body gives "p:王府井百货大楼". A record without a match shows as "?".
            Matcher m = Pattern.compile("type=\"(\\w+)\".*?>([^<]*)<Body").matcher(record(i));
            r += m.find() ? m.group(1) + ":" + m.group(2) + " " : "? ";
        }
        return r;
    }

    /** Saves the shown edit screen and confirms the message that follows. */
    static void save(String message) throws Exception {
        App.await("the edit screen", () -> App.current() instanceof RecordEditScreen);
        command("保存");
        shows(message);
        command("确认");
    }

    /** The numbered entries of the shown list. */
    static String entries() {
        String r = "";
        // Only lines that start with digits and a dot are kept, such as "1.公主坟-德胜门", and each is
        // followed by a space.
        for (String l : screen().split("\n")) if (l.matches("\\d+\\..*")) r += l + " ";
        return r;
    }

    static final String SAVED = "您已将其成功保存到收藏中！";

    @Test
    public void a_anEmptyListSaysSo() throws Exception {
        function(4);
        shows("我的收藏\n暂时没有收藏信息");
    }

    @Test
    public void b_addFromTheMapAResultAStationARouteAndAPlanStoresEachWithItsType() throws Exception {
        // The centre is taken before menu(1), because the saved map point is expected to store
        // these coordinates as lo and la.
        String centre = "lo=\"" + map.mapView.x + "\" la=\"" + map.mapView.y + "\"";
        menu(1);
        save(SAVED);
        function(0);
        pick("王府井", "1.王府井百货大楼", "添加收藏");
        save(SAVED);
        toMap();
        function(1);
        pick("王府井", "王府井", "添加收藏");
        save(SAVED);
        toMap();
        function(3);
        pick("天安门", "1.天安门", "设为起点");
        pick("北京站", "1.北京站", "驾车出行");
        shows("1.从天安门出发");
        focus("1.从天安门出发");
        command("添加收藏");
        save(SAVED);
        toMap();
        function(2);
        pick("公主坟", "公主坟", "设为起点");
        pick("德胜门", "德胜门", "公交换乘");
        shows("1.乘1路转5路");
        focus("1.乘1路转5路");
        command("添加收藏");
        save(SAVED);
        toMap();
        // The records are stored oldest first, each with its type: p for both places, s for the
        // station, dn for the driving route and bt for the bus plan.
        assertEquals("p:我的保存点 p:王府井百货大楼 s:王府井 dn:天安门-北京站 bt:公主坟-德胜门 ", stored());
        String[] where = {centre, "lo=\"11641090\" la=\"3991350\"",
            "lo=\"11640900\" la=\"3990780\"", "slo=\"11639750\" sla=\"3990872\" scity=\"北京\" sname=\"天安门\" elo=\"11642710\" ela=\"3990290\"",
            "sname=\"公主坟\" ename=\"德胜门\" map=\"1_12_6-5_4_0\""};
        // where[i] must occur in record i + 1, which ties each add to the coordinates or endpoints
        // it stores.
        for (int i = 0; i < where.length; i++) assertTrue(record(i + 1), record(i + 1).contains(where[i]));
        function(4);
        shows("5.我的保存点");
        // The list shows the newest first, the reverse of the storage order.
        assertEquals("1.公主坟-德胜门 2.天安门-北京站 3.王府井 4.王府井百货大楼 5.我的保存点 ", entries());
    }

    @Test
    public void c_anEmptyNameIsRefusedAndNothingStored() throws Exception {
        // The snapshot is taken before the refused save and cancel; it must match afterwards.
        String before = stored();
        menu(1);
        App.await("the edit screen", () -> App.current() instanceof RecordEditScreen);
        type("");
        command("保存");
        shows("名称不可为空");
        command("确认");
        App.await("the edit screen", () -> App.current() instanceof RecordEditScreen);
        command("取消");
        shows("确定要放弃您的操作吗？");
        command("是");
        App.await("the map", () -> App.current() == map);
        assertEquals(before, stored());
    }

    @Test
    public void d_editingSavesTheChangeInPlace() throws Exception {
        // Record 4 is the driving route from b_, shown second in the list.
        String route = record(4);
        function(4);
        shows("2.天安门-北京站");
        focus("2.天安门-北京站");
        command("编辑信息");
        App.await("the edit screen", () -> App.current() instanceof RecordEditScreen);
        type("故宫到北京站");
        save("您的修改操作已经成功！");
        shows("我的收藏");
        assertEquals("1.公主坟-德胜门 2.故宫到北京站 3.王府井 4.王府井百货大楼 5.我的保存点 ", entries());
        // Only the name changes, inside the same record id 4; every other part of the record stays
        // as it was.
        assertEquals(route.replace(">天安门-北京站<", ">故宫到北京站<"), record(4));
    }

    @Test
    public void e_deletingOneKeepsTheRestInOrder() throws Exception {
        function(4);
        shows("2.故宫到北京站");
        focus("2.故宫到北京站");
        command("删除当前");
        shows("确定要删除吗？");
        command("是");
        shows("我的收藏");
        assertEquals("1.公主坟-德胜门 2.王府井 3.王府井百货大楼 4.我的保存点 ", entries());
        // The dn record is gone, and the other records still read back by consecutive ids with no
        // "?", oldest first.
        assertEquals("p:我的保存点 p:王府井百货大楼 s:王府井 bt:公主坟-德胜门 ", stored());
    }

    @Test
    public void f_withTwentyStoredAddingAsksAndReplacesTheOldest() throws Exception {
        String oldest = record(1);
        // After e_ four records remain; this adds listLimit − 5 copies of the oldest, renamed,
        // leaving one slot free. The next save then reaches the limit, and the assertion below
        // expects 20 records.
        for (int i = 5; i < GlobalConfig.listLimit; i++) {
            RecordCache.openWithLimit("MyCollection", GlobalConfig.listLimit).saveRecord(oldest.replace("我的保存点", "收藏" + i));
        }
        menu(1);
        save("您的收藏已满，请注意整理");
        shows(SAVED);
        command("确认");
        // stored ends each entry with a space, so splitting gives exactly the number of records.
        assertEquals(20, stored().split(" ").length);
        menu(1);
        // With the store full, adding asks whether to drop the oldest record first.
        shows("我的收藏已满，是否要删除最早的记录并加入这条记录？");
        command("是");
        App.await("the edit screen", () -> App.current() instanceof RecordEditScreen);
        type("最新保存点");
        save(SAVED);
        String[] kept = stored().split(" ");
        assertEquals(20, kept.length);
        // The oldest record, 我的保存点, was dropped, so the next oldest moves to the front and the new
        // one is last.
        assertEquals("p:王府井百货大楼", kept[0]);
        assertEquals("p:最新保存点", kept[19]);
    }
}
