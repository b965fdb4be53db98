/*
 * Stand-in for the map site's servers, which cannot be reached here: mobile.mapsite.example:8081 (/handmap
 * search, bus, routes, weather, update, help), jimg.mapsite.example:22283 and tiles.example:22283 (map tiles),
 * lushu.mapsite.example (route books), and the operator gateway 10.0.0.172:80 that forwards by X-Online-Host.
 * The app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort. Replies are computed from the request and the
 * data files in stubs/mapsite/data (system property mapsite.data overrides the folder).
 */
package mapsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class MapSiteServer {
    /** Every request seen, as "host path?query". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    static final int PAGE = 10, WALK = 1500, NEAR = 10000; // items a page, metres
    static File dir;

    public static HttpServer start(int port) throws IOException {
        dir = new File(System.getProperty("mapsite.data", "stubs/mapsite/data"));
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", MapSiteServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress().getPort());
    }

    static void handle(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        String host = ex.getRequestHeaders().getFirst("X-Online-Host");
        if (host == null) host = u.getHost() != null ? u.getHost() : ex.getRequestHeaders().getFirst("Host");
        host = String.valueOf(host).replaceFirst(":.*", "");
        String path = u.getRawPath();
        requests.add(host + path + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery()));
        Map<String, String> q = query(u.getRawQuery());
        String type = "text/xml; charset=UTF-8";
        byte[] body = null;
        try {
            if ((host.equals("jimg.mapsite.example") || host.equals("tiles.example")) && path.endsWith(".png")) {
                body = tile(path);
                type = "image/png";
            } else if (host.equals("lushu.mapsite.example") && path.equals("/routebook/hmrbmanage.do")) {
                String m = String.valueOf(q.get("methode"));
                if (m.equals("showPic")) {
                    body = picture(q.get("id"), q.get("name"));
                    type = "image/png";
                } else {
                    body = utf8(m.equals("getList") ? bookList(q) : m.equals("getInfo") ? bookInfo(q.get("id"))
                            : m.equals("getTrackInfo") ? track(q.get("id")) : null);
                }
            } else if (host.equals("mobile.mapsite.example") && path.startsWith("/handmap/")) {
                String p = path.substring(8);
                body = utf8(p.equals("/ls.action") ? ls(q) : p.equals("/switch.action") ? bus(q)
                        : p.equals("/route.action") || p.equals("/route!pointAction.action") ? route(q, p.equals("/route!pointAction.action"))
                        : p.equals("/change.action") ? change(q) : p.equals("/change!lineAction.action") ? changeLine(q)
                        : p.equals("/city.action") ? cities(q.get("pro")) : p.equals("/weather.action") ? weather(q.get("city"))
                        : p.equals("/update.action") ? update(q.get("version")) : p.equals("/help_2R.xml") ? help() : null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = null;
        }
        int code = 200;
        if (body == null) {
            code = 404;
            body = utf8("not found");
            type = "text/plain; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** The app's UrlEncoder writes U+3000 as '+'. */
    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1).replace("+", "%E3%80%80"), "UTF-8"));
        }
        return q;
    }

    /** Rows of a tab-separated data file; blank lines and lines starting with # are skipped. */
    static List<String[]> rows(String file) {
        List<String[]> r = new ArrayList<>();
        try {
            for (String l : Files.readAllLines(new File(dir, file).toPath(), StandardCharsets.UTF_8))
                if (!l.trim().isEmpty() && !l.startsWith("#")) r.add(l.split("\t", -1));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return r;
    }

    static byte[] utf8(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String doc(String inner) {
        return "<handmap>" + inner + "</handmap>";
    }

    static String err(String text) {
        return doc("<err>" + esc(text) + "</err>");
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** Metres between two points given in 1e-5 degrees. */
    static int metres(int lo1, int la1, int lo2, int la2) {
        double dx = (lo1 - lo2) * Math.cos(Math.toRadians(la1 / 1e5)), dy = la1 - la2;
        return (int) (Math.sqrt(dx * dx + dy * dy) * 1.113);
    }

    static String km(int m) {
        return m < 1000 ? m + "米" : String.format("%.1f公里", m / 1000.0);
    }

    /** {items of one page (1-based, clamped), its 上一页/下一页 links made by link(page, label)}; a title of several pages gets " page/pages". */
    static String[] page(List<String> items, int page, java.util.function.BiFunction<Integer, String, String> link, String[] title) {
        int pages = (items.size() + PAGE - 1) / PAGE;
        page = Math.max(1, Math.min(page, pages));
        if (pages > 1) title[0] += " " + page + "/" + pages;
        return new String[]{String.join("", items.subList((page - 1) * PAGE, Math.min(items.size(), page * PAGE))),
                (page > 1 ? link.apply(page - 1, "上一页") : "") + (page < pages ? link.apply(page + 1, "下一页") : "")};
    }

    // ---- tiles: /mimg/{z}/{levels}{key}.png (TileMath.tileUrl), key = x + y*2^20 + z*2^40 ----

    static byte[] tile(String path) throws IOException {
        long key = Long.parseLong(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
        int x = (int) (key & 0xFFFFF), y = (int) (key >> 20 & 0xFFFFF), z = (int) (key >> 40 & 0xFF);
        StringBuilder p = new StringBuilder("/" + z + "/");
        int n = (int) Math.ceil((12 - z) / 4.0), px = 0, py = 0, ppow = 0;
        for (int i = 0; i < n; i++) {
            int pow = 1 << 4 * (n - i), ix = (x - px * ppow) / pow, iy = (y - py * ppow) / pow;
            p.append(ix > 9 ? "" : "0").append(ix).append(iy > 9 ? "" : "0").append(iy).append('/');
            px = ix;
            py = iy;
            ppow = pow;
        }
        if (!path.equals("/mimg" + p + key + ".png") && !path.equals("/jimg" + p + key + ".png")) return null;
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEE, 0xEA, 0xDC - z * 6));
        g.fillRect(0, 0, 200, 200);
        g.setColor(new Color(0xC8C0A8));
        for (int i = 0; i < 200; i += 50) {
            g.drawLine(i, 0, i, 199);
            g.drawLine(0, i, 199, i);
        }
        g.setColor(Color.GRAY);
        g.drawString(x + "/" + y + "/" + z, 60, 105);
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    // ---- /ls.action: pois.txt = city, name, lo, la, tel, address, type, category, introduce ----

    static String ls(Map<String, String> q) {
        String key = q.getOrDefault("keywords", "").trim(), center = q.get("center");
        List<String[]> hits = new ArrayList<>();
        for (String[] p : rows("pois.txt"))
            if (p[0].equals(q.get("city")) && (p[1].contains(key) || p[6].contains(key) || p[7].equals(key) || p[5].contains(key)))
                hits.add(p);
        if (center != null) {
            String[] c = center.trim().split("[\\s\u3000]+");
            int lo = num(c[0], 0), la = num(c.length > 1 ? c[1] : "", 0);
            hits.removeIf(p -> metres(lo, la, num(p[2], 0), num(p[3], 0)) > NEAR);
            hits.sort(Comparator.comparingInt(p -> metres(lo, la, num(p[2], 0), num(p[3], 0))));
        }
        if (key.isEmpty() || hits.isEmpty()) return err("没有找到与“" + key + "”相关的结果");
        List<String> items = new ArrayList<>();
        for (int i = 0; i < hits.size(); i++) {
            String[] p = hits.get(i);
            items.add("<form index=\"" + (i % PAGE + 1) + "\" lo=\"" + p[2] + "\" la=\"" + p[3] + "\" class=\"result\">" + esc(p[1])
                    + "<body class=\"invisible\">" + (p[4].isEmpty() ? "" : "<tel>" + esc(p[4]) + "</tel>")
                    + "<add>" + esc(p[5]) + "</add><type>" + esc(p[6]) + "</type><introduce>" + esc(p[8]) + "</introduce></body></form>");
        }
        String[] title = {(center != null ? "周边" : "") + key};
        String[] p = page(items, num(q.get("curpage"), 1), (n, label) -> "<page key=\"" + esc(key) + "\" page=\"" + n + "\">" + label + "</page>", title);
        return doc("<title key=\"" + esc(key) + "\">" + esc(title[0]) + "</title>" + p[0] + p[1]);
    }

    // ---- bus: stations.txt = city, name, lo, la; buslines.txt = lid, city, name, stations (comma-separated) ----

    static Map<String, String[]> stations(String city) {
        Map<String, String[]> m = new LinkedHashMap<>();
        for (String[] s : rows("stations.txt")) if (s[0].equals(city)) m.put(s[1], s);
        return m;
    }

    static List<String[]> lines(String city) {
        List<String[]> r = new ArrayList<>();
        for (String[] l : rows("buslines.txt")) if (l[1].equals(city)) r.add(l);
        return r;
    }

    static String station(String[] s) {
        return "<s class=\"result\" lo=\"" + s[2] + "\" la=\"" + s[3] + "\">" + esc(s[1]) + "</s>";
    }

    /** A station row for the point halfway between two stations. */
    static String[] midpoint(String[] a, String[] b, String name) {
        return new String[]{a[0], name, String.valueOf((num(a[2], 0) + num(b[2], 0)) / 2), String.valueOf((num(a[3], 0) + num(b[3], 0)) / 2)};
    }

    static String line(String[] l) {
        return "<l class=\"result\" lid=\"" + esc(l[0]) + "\">" + esc(l[2]) + "</l>";
    }

    static String bus(Map<String, String> q) {
        String type = String.valueOf(q.get("type")), key = q.getOrDefault("key", "").trim();
        Map<String, String[]> st = stations(q.get("city"));
        List<String> items = new ArrayList<>();
        String[] title = {key};
        String attrs = "type=\"" + type + "\" key=\"" + esc(key) + "\"";
        if (type.equals("1") && !key.isEmpty()) {
            for (String[] l : lines(q.get("city"))) if (l[2].contains(key)) items.add(line(l));
            for (String[] s : st.values()) if (s[1].contains(key)) items.add(station(s));
        } else if (type.equals("2")) {
            for (String[] l : lines(q.get("city"))) if (l[0].equals(key)) {
                String[] names = l[3].split(",");
                title[0] = l[2] + "(" + names[0] + "-" + names[names.length - 1] + ")";
                for (int i = 0; i < names.length; i++) { // route mode: a "." vertex between stations, so the line is drawn
                    if (i > 0 && q.containsKey("keyname")) items.add(station(midpoint(st.get(names[i - 1]), st.get(names[i]), ".")));
                    items.add(station(st.get(names[i])));
                }
                if (q.containsKey("keyname"))
                    return doc("<t " + attrs + " count=\"" + items.size() + "\" sname=\"" + esc(names[0]) + "\" ename=\""
                            + esc(names[names.length - 1]) + "\">" + esc(title[0]) + "</t>" + String.join("", items));
            }
        } else if (type.equals("3")) {
            String lo = q.getOrDefault("lo", ""), la = q.getOrDefault("la", "");
            for (String[] s : st.values()) if (s[2].equals(lo) && s[3].equals(la)) {
                title[0] = s[1] + " 途经线路";
                attrs = "type=\"3\" key=\"" + esc(s[1]) + "\" lo=\"" + lo + "\" la=\"" + la + "\"";
                for (String[] l : lines(q.get("city"))) if (("," + l[3] + ",").contains("," + s[1] + ",")) items.add(line(l));
            }
        }
        if (items.isEmpty()) return err("没有找到与“" + key + "”相关的公交信息");
        String a = attrs;
        String[] p = page(items, num(q.get("page"), 1), (n, label) -> "<p " + a + " page=\"" + n + "\">" + label + "</p>", title);
        return doc("<t " + attrs + ">" + esc(title[0]) + "</t>" + p[0] + p[1]);
    }

    // ---- bus transfer: plans from the lines linking stations near both points; map key "lid_from_to[-lid_from_to]" ----

    static String change(Map<String, String> q) {
        int slo = num(q.get("slo"), 0), sla = num(q.get("sla"), 0), elo = num(q.get("elo"), 0), ela = num(q.get("ela"), 0);
        Map<String, String[]> st = stations(q.get("city"));
        List<String[]> lines = lines(q.get("city"));
        List<Object[]> plans = new ArrayList<>(); // cost, map key, text, infos
        for (String[] a : lines)
            for (String[] b : lines) {
                List<String> sa = Arrays.asList(a[3].split(",")), sb = Arrays.asList(b[3].split(","));
                Object[] best = null;
                for (int i = 0; i < sa.size(); i++)
                    for (int k = 0; k < sb.size(); k++) {
                        String[] s = st.get(sa.get(i)), e = st.get(sb.get(k));
                        int ws = metres(slo, sla, num(s[2], 0), num(s[3], 0)), we = metres(elo, ela, num(e[2], 0), num(e[3], 0));
                        if (ws > WALK || we > WALK) continue;
                        // A ride on line a from i to t, then on line b from j to k; on one line t = j = k.
                        for (int t = 0; t < sa.size(); t++) {
                            int j = a == b ? t : sb.indexOf(sa.get(t));
                            if (j < 0 || t == i || (a == b ? t != k : j == k)) continue;
                            int cost = (ws + we) / 300 + Math.abs(t - i) + Math.abs(k - j) + (a == b ? 0 : 3);
                            if (best == null || cost < (Integer) best[0]) best = new Object[]{cost, i, t, j, k, ws, we};
                        }
                    }
                if (best != null) plans.add(plan(a, b, sa, sb, best));
            }
        plans.sort(Comparator.comparingInt(p -> (Integer) p[0]));
        if (plans.isEmpty()) return err("起点和终点附近没有可换乘的公交线路");
        StringBuilder b = new StringBuilder();
        int n = Math.min(3, plans.size());
        for (int i = 0; i < n; i++)
            b.append("<form index=\"").append(i + 1).append("\" map=\"").append(plans.get(i)[1]).append("\" class=\"result\">")
                    .append(esc((String) plans.get(i)[2])).append("<body class=\"invisible\">").append(plans.get(i)[3]).append("</body></form>");
        return doc("<title>" + n + "</title>" + b);
    }

    static Object[] plan(String[] a, String[] b, List<String> sa, List<String> sb, Object[] r) {
        int i = (Integer) r[1], t = (Integer) r[2], j = (Integer) r[3], k = (Integer) r[4];
        boolean direct = a == b;
        String key = a[0] + "_" + i + "_" + t + (direct ? "" : "-" + b[0] + "_" + j + "_" + k);
        String text = direct ? "乘" + a[2] + "到" + sa.get(t) + " 共" + Math.abs(t - i) + "站"
                : "乘" + a[2] + "转" + b[2] + " 共" + (Math.abs(t - i) + Math.abs(k - j)) + "站";
        String info = "<info>" + esc("步行" + km((Integer) r[5]) + "到" + stop(sa.get(i))) + "</info>"
                + "<info>" + esc("乘" + a[2] + "到" + stop(sa.get(t)) + "(" + Math.abs(t - i) + "站)") + "</info>"
                + (direct ? "" : "<info>" + esc("换乘" + b[2] + "到" + stop(sb.get(k)) + "(" + Math.abs(k - j) + "站)") + "</info>")
                + "<info>" + esc("步行" + km((Integer) r[6]) + "到终点") + "</info>";
        return new Object[]{r[0], key, text, info};
    }

    static String stop(String name) {
        return name.endsWith("站") ? name : name + "站";
    }

    static String changeLine(Map<String, String> q) {
        Map<String, String[]> st = stations(q.get("city"));
        List<String> names = new ArrayList<>();
        for (String part : String.valueOf(q.get("map")).split("-")) {
            String[] f = part.split("_");
            for (String[] l : lines(q.get("city"))) if (l[0].equals(f[0])) {
                String[] s = l[3].split(",");
                int from = Integer.parseInt(f[1]), to = Integer.parseInt(f[2]);
                for (int i = from; ; i += from < to ? 1 : -1) {
                    if (names.isEmpty() || !names.get(names.size() - 1).equals(s[i])) names.add(s[i]);
                    if (i == to) break;
                }
            }
        }
        if (names.isEmpty()) return err("没有找到该换乘方案");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < names.size(); i++) { // a "." vertex between stations, so the line is drawn
            String[] s = st.get(names.get(i));
            for (String[] p : i > 0 ? new String[][]{midpoint(st.get(names.get(i - 1)), s, "."), s} : new String[][]{s})
                b.append("<form lo=\"").append(p[2]).append("\" la=\"").append(p[3]).append("\">").append(esc(p[1])).append("</form>");
        }
        return doc("<title>" + (2 * names.size() - 1) + "</title><body>" + b + "</body>");
    }

    // ---- driving route: east/west first, then north/south, from the start point to the end point ----

    /** The steps; for the map (/route!pointAction.action) the start, the corner as a "." vertex and the end. */
    static String route(Map<String, String> q, boolean map) {
        int slo = num(q.get("slo"), -1), sla = num(q.get("sla"), -1), elo = num(q.get("elo"), -1), ela = num(q.get("ela"), -1);
        if (slo < 0 || sla < 0 || elo < 0 || ela < 0) return err("起点或终点的位置不正确");
        String sName = q.getOrDefault("sName", "起点"), eName = q.getOrDefault("eName", "终点");
        List<String> steps = new ArrayList<>();
        int m1 = metres(slo, sla, elo, sla), m2 = metres(elo, sla, elo, ela);
        if (map) {
            steps.add(form(1, slo, sla, sName));
            steps.add("<form lo=\"" + elo + "\" la=\"" + sla + "\">.</form>");
            steps.add(form(2, elo, ela, eName));
        } else {
            steps.add(form(steps.size() + 1, slo, sla, "从" + sName + "出发"));
            if (m1 > 0) steps.add(form(steps.size() + 1, elo, sla, (elo > slo ? "向东" : "向西") + "行驶" + km(m1)));
            if (m2 > 0) steps.add(form(steps.size() + 1, elo, ela, (ela > sla ? "向北" : "向南") + "行驶" + km(m2)));
            steps.add(form(steps.size() + 1, elo, ela, "到达" + eName));
        }
        return doc("<title length=\"" + steps.size() + "\">" + esc(sName + "到" + eName + "驾车路线") + "</title><body>"
                + String.join("", steps) + "<info>" + esc("全程约" + km(m1 + m2)) + "</info></body>");
    }

    static String form(int index, int lo, int la, String text) {
        return "<form index=\"" + index + "\" lo=\"" + lo + "\" la=\"" + la + "\" class=\"result\">" + esc(text) + "</form>";
    }

    // ---- cities.txt = province, city, lo, la; a city has buses when buslines.txt has lines for it ----

    static String cities(String pro) {
        StringBuilder b = new StringBuilder();
        for (String[] c : rows("cities.txt"))
            if (c[0].equals(pro))
                b.append("<city lo=\"").append(c[2]).append("\" la=\"").append(c[3]).append('"')
                        .append(lines(c[1]).isEmpty() ? "" : " isbus=\"1\"").append('>').append(esc(c[1])).append("</city>");
        return b.length() == 0 ? doc(esc("暂无" + pro + "的城市")) : doc(b.toString());
    }

    // ---- weather.txt = city, line; help.txt = lines; version.properties = version, url, note ----

    static String weather(String city) {
        StringBuilder b = new StringBuilder(city + "天气预报");
        for (String[] w : rows("weather.txt")) if (w[0].equals(city)) b.append('\\').append(w[1]);
        return doc(esc(b.indexOf("\\") < 0 ? "暂无" + city + "的天气信息" : b.toString()));
    }

    static String help() {
        StringBuilder b = new StringBuilder();
        for (String[] l : rows("help.txt")) b.append(b.length() == 0 ? "" : "\\").append(l[0]);
        return doc(esc(b.toString()));
    }

    static String update(String version) {
        Properties p = new Properties();
        try {
            p.load(new StringReader(new String(Files.readAllBytes(new File(dir, "version.properties").toPath()), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String newest = p.getProperty("version");
        if (compare(String.valueOf(version), newest) >= 0) return doc(esc("当前版本" + version + "已是最新版本"));
        return "<handmap url=\"" + esc(p.getProperty("url")) + "\">" + esc("发现新版本" + newest + "\\当前版本" + version
                + "\\" + p.getProperty("note") + "\\请选择“更新”下载") + "</handmap>";
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- route books: routebooks.txt rows "book", "poi", "line" (see the file's header) ----

    static List<String[]> book(String id, String kind) {
        List<String[]> r = new ArrayList<>();
        for (String[] b : rows("routebooks.txt")) if (b[0].equals(kind) && (id == null || b[1].equals(id))) r.add(b);
        return r;
    }

    static String bookList(Map<String, String> q) {
        List<String[]> books = book(null, "book");
        books.removeIf(k -> !k[12].equals(q.get("city")));
        int pages = Math.max(1, (books.size() + PAGE - 1) / PAGE), page = Math.max(1, Math.min(num(q.get("page"), 1), pages));
        StringBuilder b = new StringBuilder("<rblist total=\"" + books.size() + "\" page=\"" + page + "\">");
        for (String[] k : books.subList((page - 1) * PAGE, Math.min(books.size(), page * PAGE)))
            b.append("<rb><title>").append(esc(k[2])).append("</title><rbid>").append(k[1]).append("</rbid><icon>")
                    .append(esc(k[13])).append("</icon></rb>");
        return b.append("</rblist>").toString();
    }

    static String bookInfo(String id) {
        List<String[]> books = book(id, "book");
        if (books.isEmpty()) return null;
        String[] k = books.get(0);
        String[] names = {"title", "author", "tel", "start", "end", "id", "lat", "lon", "zip", "name", "length", "region"};
        int[] cols = {2, 3, 4, 5, 6, 1, 7, 8, 9, 10, 11, 12};
        StringBuilder b = new StringBuilder("<RouteBook");
        for (int i = 0; i < names.length; i++) b.append(' ').append(names[i]).append("=\"").append(esc(k[cols[i]])).append('"');
        b.append("><Description>").append(esc(k[14])).append("</Description><poilist>");
        for (String[] p : book(id, "poi"))
            b.append("<poi name=\"").append(esc(p[2])).append("\" lo=\"").append(p[3]).append("\" la=\"").append(p[4])
                    .append("\" pic=\"").append(esc(p[5])).append("\">").append(esc(p[6])).append("</poi>");
        b.append("</poilist><linelist>");
        for (String[] l : book(id, "line")) {
            String[] first = l[5].split(" ")[0].split(",");
            b.append("<line name=\"").append(esc(l[2])).append("\" track=\"1\" lo=\"").append(first[0]).append("\" la=\"")
                    .append(first[1]).append("\" pic=\"").append(esc(l[3])).append("\">").append(esc(l[4])).append("</line>");
        }
        return b.append("</linelist></RouteBook>").toString();
    }

    static String track(String id) {
        if (book(id, "book").isEmpty()) return null;
        // One track per row of the book, in row order: places (no points), then lines.
        StringBuilder b = new StringBuilder("<tracklist>");
        for (String[] p : book(id, "poi")) b.append("<track/>");
        for (String[] l : book(id, "line")) {
            b.append("<track>");
            for (String pt : l[5].trim().split(" ")) {
                String[] c = pt.split(",");
                b.append("<pt lo=\"").append(c[0]).append("\" la=\"").append(c[1]).append("\"/>");
            }
            b.append("</track>");
        }
        return b.append("</tracklist>").toString();
    }

    static byte[] picture(String id, String name) throws IOException {
        String title = null;
        for (String[] e : rows("routebooks.txt"))
            if (e[1].equals(id) && (e[0].equals("poi") && e[5].equals(name) || e[0].equals("line") && e[3].equals(name))) title = name;
        if (title == null || title.isEmpty()) return null;
        BufferedImage img = new BufferedImage(176, 132, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((title.hashCode() & 0xFF) / 255f, 0.35f, 0.9f)));
        g.fillRect(0, 0, 176, 132);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(4, 4, 167, 123);
        g.drawString(title, 12, 70);
        return png(img);
    }
}
