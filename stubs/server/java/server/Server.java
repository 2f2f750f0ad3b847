// Stand-in for the app's back end (the maker's server can't be had): the HTTP plumbing. It serves every
// script the app calls under http://127.0.0.1:<port>/ (POST form params, or a JSON body), checks ID_Users +
// Token against the tokens it issued, builds the REST envelope (RES_VAL is a string holding JSON), keeps all
// data in memory (loaded from /seed.json on the class path), serves stored files and pages by GET, draws the
// static map PNG, and logs one line per request. The scripts live in Users, Shops_Goods and Messages.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Requests are handled on a pool of four threads, but each Dispatch runs under a lock on
 * Server.class, so the scripts read and change the static lists one request at a time, while
 * Active counts requests in flight for busy(). Query parameters are parsed first and body
 * parameters then overwrite any with the same name. A request carrying both ID_Users and Token is
 * refused unless that token was issued to that user; without both, User stays null. A path
 * matching no script is looked up among the stored files, and answers 404 when none is found.
 */
public class Server {

    private static final AtomicInteger Active = new AtomicInteger();

    // The store: one JSONObject per row, as the seed file holds them.
    static String Base;
    static JSONObject Seed;
    public static List<JSONObject> All_Users, All_Shops, All_Goods, All_Messages, All_Favorites, All_Reports;
    static JSONObject Guest;
    static final Map<String, JSONObject> Tokens = new HashMap<>();
    static final Map<String, byte[]> Files = new HashMap<>();
    /** The last SMS code the server would have sent (the host's "sms" step types it, as the user reads the phone). */
    public static String Last_SMS = "";
    private static long Next_ID;

    private final HttpServer Http;
    private final ExecutorService Pool;

    private Server(HttpServer http, ExecutorService pool) {
        Http = http;
        Pool = pool;
    }

    /** Binds 127.0.0.1:port, serves on a background thread pool and returns at once. */
    public static Server start(int port) {
        try {
            System.setProperty("java.awt.headless", "true");
            Load(port);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4);
            http.createContext("/", Server::Handle);
            http.setExecutor(pool);
            http.start();
            System.out.println("[server] listening on " + Base);
            return new Server(http, pool);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        Http.stop(0);
        Pool.shutdownNow();
    }

    /** True while any request is being handled. */
    public static boolean busy() {
        return Active.get() > 0;
    }

    public static void main(String[] a) throws Exception {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 8765);
        Thread.currentThread().join();
    }

    private static void Load(int port) throws Exception {
        Base = "http://127.0.0.1:" + port + "/";
        try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
            Seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        All_Users = Rows("users", "user_defaults");
        All_Shops = Rows("shops", "shop_defaults");
        All_Goods = Rows("goods", "product_defaults");
        All_Messages = Rows("messages", "message_defaults");
        All_Favorites = Rows("favorites", null);
        All_Reports = new ArrayList<>();
        Users.Codes.clear();
        Last_SMS = "";
        Guest = Merge("user_defaults", Seed.getJSONObject("guest"));
        Next_ID = Seed.getLong("next_id");
        JSONObject pages = Seed.getJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
            String k = it.next();
            Files.put(k, pages.getString(k).getBytes(StandardCharsets.UTF_8));
        }
        // Product pictures: files beside the seed, served under their paths.
        JSONArray pictures = Seed.getJSONArray("pictures");
        for (int i = 0; i < pictures.length(); i++) {
            try (InputStream in = Server.class.getResourceAsStream("/" + pictures.getString(i))) {
                Files.put(pictures.getString(i), in.readAllBytes());
            }
        }
    }

    /** The seed rows of key; each holds only what differs from the defaults row. */
    private static List<JSONObject> Rows(String key, String defaults) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = Seed.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) list.add(defaults == null ? a.getJSONObject(i) : Merge(defaults, a.getJSONObject(i)));
        return list;
    }

    /** A copy of the defaults row with the fields of o put over it. */
    static JSONObject Merge(String defaults, JSONObject o) throws Exception {
        JSONObject row = Copy(Seed.getJSONObject(defaults));
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            row.put(k, o.get(k));
        }
        return row;
    }

    // ------------------------------------------------------------------ one request

    /** One request: its script (path without the leading "/"), params and the caller its token names. */
    static class Req {
        String Script;
        final Map<String, String> P = new HashMap<>();
        JSONObject User;
        String Type = "application/json; charset=utf-8";

        String get(String k) {
            String v = P.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String k) {
            try {
                return Double.parseDouble(get(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The F / S maps, sent as JSON text. */
        JSONObject map(String k) {
            try {
                return new JSONObject(get(k));
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        boolean admin() {
            return User != null && "ADMIN".equals(User.optString("User_Type"));
        }

        /** A signed-in user, not the guest. */
        boolean member() {
            return User != null && User != Guest;
        }
    }

    private static void Handle(HttpExchange ex) {
        Active.incrementAndGet();
        try {
            Req r = new Req();
            String path = ex.getRequestURI().getPath();
            r.Script = path.startsWith("/") ? path.substring(1) : path;
            Parse(r, ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.contains("json") && body.trim().startsWith("{")) {
                JSONObject o = new JSONObject(body);
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.P.put(k, o.optString(k));
                }
            } else {
                Parse(r, body);
            }
            Object out;
            synchronized (Server.class) {
                out = Dispatch(r);
            }
            byte[] bytes;
            if (out == null) {
                r.Type = "text/plain; charset=utf-8";
                bytes = "Not Found".getBytes(StandardCharsets.UTF_8);
            } else {
                bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("[server] " + r.Script + (r.P.containsKey("Type") ? " Type=" + r.get("Type") : "")
                    + (r.P.containsKey("Req_Type") ? " Req_Type=" + r.get("Req_Type") : "") + " -> " + Summary(out));
            ex.getResponseHeaders().set("Content-Type", r.Type);
            ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
            Active.decrementAndGet();
        }
    }

    private static void Parse(Req r, String form) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            r.P.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String Summary(Object out) throws Exception {
        if (out == null) return "404";
        if (out instanceof byte[]) return ((byte[]) out).length + " bytes";
        if (out instanceof JSONArray) return ((JSONArray) out).length() + " rows";
        JSONObject o = (JSONObject) out;
        if (!o.has("RES_MSG")) return o.toString();
        String val = o.optString("RES_VAL");
        return o.optString("RES_MSG") + (val.startsWith("[") ? " (" + new JSONArray(val).length() + " rows)" : "");
    }

    private static Object Dispatch(Req r) throws Exception {
        if (r.P.containsKey("ID_Users") && r.P.containsKey("Token")) {
            JSONObject u = Tokens.get(r.get("Token"));
            if (u == null || !u.optString("ID_Users").equals(r.get("ID_Users"))) {
                JSONObject o = Rest("0", "NOT_AUTHENTICATED", new JSONArray());
                o.put("RES_AUTH", "0");
                return o;
            }
            r.User = u;
        }
        switch (r.Script) {
            case "init2_constants.php":
                return Rest("1", "OK", Obj("URL_Server", Base, "URL_Storage", Base, "URL_Proj_Site", Base,
                        "URL_Corp_Site", Base, "URL_Pay_Gate", Base, "URL_Docs_Download", Base, "URL_Docs_Upload", Base,
                        "URL_Ads", Base, "SMS_Line1", Seed.getString("SMS_Line1"), "SMS_Line2", Seed.getString("SMS_Line2"),
                        "SMS_Line3", Seed.getString("SMS_Line3"), "Android_Last_Ver", "151",
                        "Jobs_Last_Ver", Seed.getString("Jobs_Last_Ver")));
            case "update_jobs.php":
                return Seed.getJSONArray("jobs");
            case "static_map.php":
                return Static_Map(r);
            case "init3_auth_user.php":
                return Users.Auth(r);
            case "init4_secret.php":
                return Users.Secret(r);
            case "item_user.php":
                return Users.Item_User(r);
            case "getdata_users.php":
                return Users.Get_Users(r);
            case "upload_documents.php":
                return Users.Upload(r);
            case "getdata_shops.php":
                return Shops_Goods.Get_Shops(r);
            case "getdata_goods.php":
                return Shops_Goods.Get_Goods(r);
            case "item_market.php":
                return Shops_Goods.Item_Market(r);
            case "item_product.php":
                return Shops_Goods.Item_Product(r);
            case "item_favorite.php":
                return Shops_Goods.Item_Favorite(r);
            case "report_crime.php":
                return Shops_Goods.Report(r);
            case "getdata_messages.php":
                return Messages.Get_Messages(r);
            case "item_message.php":
                return Messages.Item_Message(r);
        }
        byte[] file = Files.get(r.Script);
        if (file == null) return null;
        r.Type = r.Script.endsWith(".html") ? "text/html; charset=utf-8" : r.Script.endsWith(".png") ? "image/png" : "image/jpeg";
        return file;
    }

    /** A plain PNG of the asked size in one colour. */
    private static byte[] Static_Map(Req r) throws Exception {
        int w = Math.max(1, Math.min(r.num("w", 400), 2048)), h = Math.max(1, Math.min(r.num("h", 300), 2048));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xE8E4D8));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.Type = "image/png";
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers for the scripts

    /** The REST envelope; RES_VAL is the text of val (an object or array). */
    static JSONObject Rest(String code, String msg, Object val) throws Exception {
        return Obj("RES_AUTH", "1", "RES_CODE", code, "RES_MSG", msg, "RES_SHOW", "", "RES_TOAST", "", "RES_ERR", "",
                "RES_VAL", val == null ? "{}" : val.toString());
    }

    static JSONObject Obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject Copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    static String New_ID() {
        return String.valueOf(++Next_ID);
    }

    static String New_Token(JSONObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        Tokens.put(t, user);
        return t;
    }

    static String Now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The Jalali (Persian calendar) form of a "yyyy-mm-dd hh:mm:ss" date, same layout. */
    static String Jalali(String dt) {
        if (dt.startsWith("0000")) return dt;
        int gy = Integer.parseInt(dt.substring(0, 4)), gm = Integer.parseInt(dt.substring(5, 7)), gd = Integer.parseInt(dt.substring(8, 10));
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%04d-%02d-%02d", jy, jm, jd) + dt.substring(10);
    }

    static JSONObject Find(List<JSONObject> rows, String key, String value) {
        for (JSONObject o : rows) if (o.optString(key).equals(value)) return o;
        return null;
    }

    /** Rows firstLimit .. firstLimit+rangeLimit of a filtered, sorted list. */
    static JSONArray Page(List<JSONObject> rows, Req r) {
        int first = Math.max(0, r.num("firstLimit", 0)), range = Math.max(0, r.num("rangeLimit", 14));
        JSONArray a = new JSONArray();
        for (int i = first; i < rows.size() && i < first + range; i++) a.put(rows.get(i));
        return a;
    }
}
