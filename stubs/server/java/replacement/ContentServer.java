// The replacement for the app's content server, which can't be had: a small HTTP server over the
// sample content in stubs/server/data.json, used by the tests and the start command. It also
// answers for the upload host (Tools/APPUploadImg.ashx), the map service's reverse geocoder
// (/geocoder) and the image hosts.
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads data.json into memory and answers every endpoint the app calls from that data and the
 * request. Paths and query/form keys match case-insensitively; the endpoint is the last path
 * segment. Requests that add something (members, favourites, feedback, reviews, posts, uploads)
 * change the in-memory data only; {@link #reset()} reloads the file.
 */
public final class ContentServer {
    /**
     * BASE is the origin used in generated image URLs; IMG is the prefix that route() sends to
     * image(), so every URL built on it is answered by this same server.
     */
    static final String BASE = "http://server.example";
    static final String IMG = BASE + "/images/";
    static final String JSON = "application/json; charset=utf-8";
    /**
     * LOCK guards db, uploads and pngs. route() holds it for the whole of each request, so
     * requests on the pool's threads run one at a time against the shared data.
     */
    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * uploads maps a lower-case file name such as "upload-1.png" to the posted bytes; pngs caches
     * each generated image by name, so a name always gets the same bytes without being drawn
     * again.
     */
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, byte[]> pngs = new HashMap<>();
    /**
     * TPL maps each reply kind to its field names, in order, each with a one-letter type. The
     * static block fills it once and it is only read afterwards.
     */
    private static final Map<String, Map<String, Character>> TPL = new HashMap<>();
    /**
     * server and pool are touched only from the synchronized static methods and the start thread
     * they wait on; db stays null until start() or reset() loads it.
     */
    private static HttpServer server;
    private static ExecutorService pool;
    private static JsonObject db;

    // Reply field sets, in the app's bean field order. Type: s string (default), i int, d double,
    // t date (stored "yyyy-MM-dd HH:mm[:ss]" or "/Date(ms)/", sent "/Date(ms)/"),
    // g image URL (default: a generated image named after the kind and id), a array (left out when
    // the data has none).
    static {
        // Headless mode is set before any AWT class is used, so png() can draw images on a machine
        // with no display.
        System.setProperty("java.awt.headless", "true");
        // Each spec is a space-separated list of "Name" or "Name:type"; tpl() turns "Id:i Title"
        // into Id→'i' and Title→'s'.
        tpl("cfg", "ServerUrl WebUrl ShareUrl ShortcutUrl UpdateUrl AboutUrl AdAccount AdPassword LBSView:i Menus:a Navigation:a");
        tpl("nav", "Id:i Title ImgUrl:g ClickImgUrl Category:i SortId:i Types:i ApplicationId:i JsonUrl IsChild:i");
        tpl("menu", "Id:i AppId Title ImgUrl:g ClickImgUrl Category:i SortId:i Types:i ApplicationId:i JsonUrl IsChild:i Content");
        tpl("ad", "HostId:i Id:i ApplicationId:i Title AdType:i AdRemark AdNum:i AdPrice:d AdWidth:i AdHeight:i AdTarget Adbanners:a");
        tpl("ban", "AdType:i HostId:i id:i Aid:i Title StartTime:t EndTime:t AdUrl:g LinkUrl AdRemark SortId:i IsLock:i AddTime:t");
        tpl("chan", "HostId:i Id:i Title ParentId:i ClassList ClassLayer:i SortId:i PageUrl KindId:i ImgUrl:g Count:i IsChild:i Content");
        tpl("art", "HostId:i Id:i ClassId:i Title Author Form Keyword Zhaiyao Daodu ImgUrl:g Content Click:i IsMsg:i IsTop:i IsRed:i IsHot:i IsSlide:i IsLock:i AddTime:t FavId:i");
        tpl("pic", "HostId:i Id:i ClassId:i Title Price:d ImgUrl:g Content Click:i IsMsg:i IsTop:i IsRed:i IsHot:i IsSlide:i IsLock:i SortId:i AddTime:t FavId:i PicturesExtensions:a PicturesAlbums:a");
        tpl("cnt", "HostId:i Id:i CallIndex Title ClassId:i Content SortId:i AddTime:t");
        tpl("fb", "HostId:i ApplicationId:i MemberId:i Id:i UserName UserTel UserQQ Title Content IsLock:i AddTime:t ReContent ReTime:t");
        tpl("mem", "Id:i MemName Password GroupId Company Address Telephone ImgUrl:g CityId:i Content FavId:i");
        tpl("city", "CityID:i CityName");
        tpl("store", "Name Address Lat:d Lng:d");
        tpl("rev", "HostId:i KindId:i Id:i Grade:i IsLock:i ParentId Content UserName AddTime:t");
        tpl("hnav", "ApplicationId HostId Id Title ImgUrl:g ParentId ClassList ClassLayer SortId PageUrl KindId Content Count IsChild IsAdd Targerid Pageid Data");
        tpl("push", "Id:i Title Content");
    }

    private ContentServer() {
    }

    /** Starts on 127.0.0.1:80, as ensureStarted() does; runs until killed. */
    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("ContentServer listening on http://127.0.0.1:80/ with " + dataFile());
        // The main thread joins itself, which never returns, so the process stays up while the
        // daemon server threads answer.
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM on 127.0.0.1:80; later calls do nothing. */
    public static synchronized void ensureStarted() {
        if (server != null) return;
        // The server's dispatcher thread takes its daemon flag from the thread that starts it, so
        // start it from a daemon thread: a test JVM can then end without stop().
        IOException[] failed = new IOException[1];
        Thread t = new Thread(() -> {
            try {
                start();
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "content-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            // The interrupt flag is set again for the caller, and the method goes on without
            // waiting any longer.
            Thread.currentThread().interrupt();
        }
        if (failed[0] != null) throw new UncheckedIOException(failed[0]);
    }

    /** Stops the server (a test's "server not running"); ensureStarted() starts it again. */
    public static synchronized void stop() {
        // stop(0) closes at once without waiting for open exchanges. pool and db are kept, so a
        // later start() reuses the threads and keeps everything added so far; only reset() drops
        // that.
        if (server != null) server.stop(0);
        server = null;
    }

    /** Reloads data.json, dropping everything earlier requests added. */
    public static synchronized void reset() {
        // Taking LOCK as well waits for any request in progress, so no request sees a
        // half-reloaded db. pngs is kept because generated images depend only on their names.
        synchronized (LOCK) {
            db = load();
            uploads.clear();
        }
    }

    private static void start() throws IOException {
        synchronized (LOCK) {
            // The file is read only on the first start, so after stop() and ensureStarted() the
            // in-memory changes are still there.
            if (db == null) db = load();
        }
        // Worker threads are daemons, so the JVM does not wait for them at exit; the cached pool
        // grows with concurrent requests, even though route() serializes the work.
        if (pool == null) pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        // The server binds to loopback only, with a backlog of 50; the single context at "/" sends
        // every path to exchange().
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        s.createContext("/", ContentServer::exchange);
        s.setExecutor(pool);
        s.start();
        server = s;
    }

    static Path dataFile() {
        // The path is resolved against the working directory, so the server must be started from
        // the project root for the file to be found.
        return Paths.get("stubs/server/data.json");
    }

    private static JsonObject load() {
        try {
            // A read failure becomes UncheckedIOException; a top-level value that is not an object
            // fails in getAsJsonObject().
            return JsonParser.parseString(Files.readString(dataFile(), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    record Reply(int status, String type, byte[] body) {
        /**
         * A reply built with of() is always status 200 with the text encoded as UTF-8; error
         * replies build Reply directly with their own status.
         */
        static Reply of(String type, String text) {
            return new Reply(200, type, text.getBytes(UTF_8));
        }
    }

    /**
     * fileName is the filename attribute as sent; upload() uses it only to choose between .jpg and
     * .png.
     */
    record Part(String fileName, byte[] data) {
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply r;
        try {
            // The body is read in full first, because multipart() works on the whole byte array.
            byte[] body = ex.getRequestBody().readAllBytes();
            // Query values come first and a form body is merged over them, so a body field wins
            // over a query field with the same lower-cased name: ?id=1 with body id=2 gives id
            // "2".
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            // A missing header gives the string "null" rather than null. That string is neither
            // multipart nor the image host, so later string calls never meet null; the same holds
            // for Host.
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Part> files = new HashMap<>();
            if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ct, q, files);
            else if (body.length > 0) q.putAll(form(new String(body, UTF_8)));
            r = route(ex.getRequestURI().getPath(), String.valueOf(ex.getRequestHeaders().getFirst("Host")), q, files);
        } catch (Exception e) {
            // Any exception in parsing or in a handler, such as a non-numeric double field in
            // shape(), becomes a 500 whose body is the exception's text.
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        // HttpServer takes -1 to mean "no body" and 0 to mean "length unknown", so an empty reply
        // is sent with -1.
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body());
        }
    }

    static Reply route(String path, String host, Map<String, String> q, Map<String, Part> files) {
        // The path is lower-cased once, which makes endpoint names and image names
        // case-insensitive; /Tools/APPUploadImg.ashx becomes the endpoint "appuploadimg.ashx".
        String p = path.toLowerCase(Locale.ROOT);
        synchronized (LOCK) {
            // Checks run in this order: the image host by its Host header (any path, with the name
            // prefixed "imagehost"), then /images/ with its 8-character prefix cut off, then
            // /download/, then the last path segment as an endpoint name.
            if (host.toLowerCase(Locale.ROOT).startsWith("www.imagehost.example")) return image("imagehost" + p);
            if (p.startsWith("/images/")) return image(p.substring(8));
            if (p.startsWith("/download/")) return apk();
            Object out = api(p.substring(p.lastIndexOf('/') + 1), q, files);
            // api() returns null only for an unknown endpoint. A Reply it returns is sent as it
            // is; any other result is serialized as JSON.
            if (out == null) return new Reply(404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8));
            if (out instanceof Reply reply) return reply;
            return Reply.of(JSON, GSON.toJson((JsonElement) out));
        }
    }

    /**
     * Parses a URL-encoded form: "a=1&B=x%20y&c" gives a="1", b="x y" and c="". Keys are
     * lower-cased, empty pairs are skipped, a repeated key keeps its last value, and null gives an
     * empty map.
     */
    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i));
            m.put(k.toLowerCase(Locale.ROOT), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    /**
     * URLDecoder rejects a malformed escape such as "%zz" with IllegalArgumentException; the raw
     * text is kept instead, so one bad field does not fail the whole request.
     */
    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts join the form fields, file parts go to files (keys lower-case). */
    static void multipart(byte[] body, String ct, Map<String, String> q, Map<String, Part> files) {
        // The boundary may be quoted and ends at a quote or a semicolon. When no boundary is found
        // the body is ignored and the request keeps only its query fields.
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        // Each part starts with "--" plus the boundary; ISO-8859-1 maps each char to one byte,
        // which the byte search needs.
        byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // Two dashes right after a delimiter mark the closing one, so the loop stops there; it
            // also stops when the body ends right after a delimiter.
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            // This skips the CRLF that ends the delimiter line.
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            // A part with no later delimiter, or with no blank line before that delimiter, ends
            // the parse; parts already read are kept.
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF_8);
            // Data runs from after the blank line to just before the CRLF that precedes the next
            // delimiter; Math.max keeps the range from going negative when a part is empty.
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            // The name pattern must follow the start of the header, a semicolon or whitespace, so
            // it does not match the "name" inside "filename".
            String name = attr(head, "(?:^|[;\\s])name"), fileName = attr(head, "filename");
            // A part without a name is dropped; a text part overwrites any query value with the
            // same name.
            if (name != null) {
                if (fileName != null) files.put(name.toLowerCase(Locale.ROOT), new Part(fileName, data));
                else q.put(name.toLowerCase(Locale.ROOT), new String(data, UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        // A plain byte-by-byte search: it returns -1 when b is longer than what remains of a, and
        // a negative from is treated as 0.
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    static Object api(String name, Map<String, String> q, Map<String, Part> files) {
        // Dispatches on the lower-cased last path segment. Handlers read and change db directly,
        // under the LOCK that route() holds.
        switch (name) {
            case "extension_getlist": {
                // shape() deep-copies arrays, so sorting and re-shaping Menus and Navigation
                // changes only the reply, not the stored config.
                JsonObject c = shape(db.getAsJsonObject("config"), "cfg");
                c.add("Menus", shapeAll(sorted(c.getAsJsonArray("Menus")), "menu"));
                c.add("Navigation", shapeAll(sorted(c.getAsJsonArray("Navigation")), "nav"));
                return c;
            }
            case "advertising_getmodel": {
                JsonObject a = shape(db.getAsJsonObject("ad"), "ad");
                JsonArray b = shapeAll(sorted(a.getAsJsonArray("Adbanners")), "ban");
                a.add("Adbanners", b);
                // AdNum is replaced by the number of banners actually sent, whatever value is
                // stored.
                a.addProperty("AdNum", b.size());
                return a;
            }
            case "channel_getlist": return channels(q);
            case "article_getpagelist": return page(items("articles", q), q, 12, "art");
            case "pictures_getpagelist": return page(items("pictures", q), q, 12, "pic");
            case "contents_getpagelist": return page(items("contents", q), q, 12, "cnt");
            // Counts use the same filters as the page lists but ignore page and pagesize; count()
            // sends them as strings.
            case "article_getcount": return count(items("articles", q).size());
            case "pictures_getcount": return count(items("pictures", q).size());
            case "contents_getcount": return count(items("contents", q).size());
            case "article_getmodel": return model("articles", "art", q);
            case "pictures_getmodel": return model("pictures", "pic", q);
            case "contents_getmodel": return model("contents", "cnt", q);
            // Feedback is not filtered: all of it, newest first, 10 per page by default.
            case "feedback_getpagelist": return page(newest(objs("feedback")), q, 10, "fb");
            case "feedback_getcount": return count(objs("feedback").size());
            case "feedback_add": return feedbackAdd(q);
            case "search_getlist": return search(q);
            case "getlocation": return shapeAll(arr("stores"), "store");
            case "getcitydata": return shapeAll(arr("cities"), "city");
            case "geocoder": return geocoder(q);
            case "members2_getmodel": {
                // A missing or unknown id gives an empty object rather than a 404.
                JsonObject m = find("members", num(q, "id", 0));
                return m == null ? new JsonObject() : shape(m, "mem");
            }
            case "members2_getpagelist": return memberPage(q);
            case "members2_logon": return logon("members", q, true);
            case "members2_oauthlogon": {
                String openid = str(q, "openid");
                for (JsonObject m : objs("members")) {
                    // An empty openid never matches, even against members whose OpenId is empty.
                    if (!openid.isEmpty() && openid.equals(str(m, "OpenId"))) return msg("true", m);
                }
                return msg("False", null);
            }
            case "members2_add": return memberAdd("members", q);
            case "members2_addfavorite": return favoriteAdd(q);
            case "members2_getfavorite": return favorites(q);
            case "members2_deletefavorite": {
                // Matches on the favourite's own Id and its Types only, not on its UserId, and
                // removes the first such entry.
                int id = num(q, "id", -1), types = num(q, "types", 0);
                JsonArray favs = arr("favorites");
                for (int i = 0; i < favs.size(); i++) {
                    JsonObject f = favs.get(i).getAsJsonObject();
                    if (id(f) == id && num(f, "Types") == types) {
                        favs.remove(i);
                        return msg("true", null);
                    }
                }
                return msg("False", null);
            }
            // The members_ endpoints use the separate "accounts" list and never bind an openid.
            case "members_logon": return logon("accounts", q, false);
            case "members_add": return memberAdd("accounts", q);
            case "reviews_getpagelist": return reviews(q);
            case "reviews_add": return reviewAdd(q);
            case "check_updates": {
                JsonObject u = new JsonObject();
                // Version is sent as an int, 0 when it is missing or not numeric.
                u.addProperty("Version", num(db.getAsJsonObject("update"), "Version"));
                u.addProperty("DownUrl", str(db.getAsJsonObject("update"), "DownUrl"));
                return u;
            }
            case "about": {
                JsonObject a = db.getAsJsonObject("about");
                // Title and Content are inserted as stored, so any markup in Content stays markup
                // in the page.
                return Reply.of("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + str(a, "Title") + "</title></head><body><h2>" + str(a, "Title") + "</h2>"
                        + str(a, "Content") + "</body></html>");
            }
            case "hnav_getlist": return shapeAll(sorted(arr("headnav")), "hnav");
            case "h_add": return headAdd(q);
            case "getpush": return shapeAll(arr("push"), "push");
            case "appuploadimg.ashx": return upload(q, files);
            default: return null;
        }
    }

    private static JsonArray channels(Map<String, String> q) {
        // kid filters by KindId only when it is sent, and a non-numeric kid reads as -1. pid
        // defaults to 0, the top level.
        String kid = str(q, "kid");
        int pid = num(q, "pid", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sortedList(arr("channels"))) {
            if ((kid.isEmpty() || num(c, "KindId") == num(q, "kid", -1)) && num(c, "ParentId") == pid) out.add(c);
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : out) {
            JsonObject s = shape(c, "chan");
            int children = 0;
            // IsChild and Count both become the number of direct sub-channels, overwriting what
            // shape() took from the data; a channel with two children sends 2 in each.
            for (JsonObject o : objs("channels")) if (num(o, "ParentId") == id(c)) children++;
            s.addProperty("IsChild", children);
            s.addProperty("Count", children);
            a.add(s);
        }
        return a;
    }

    /** Items of a list in class classId (and its sub-classes), of city cityid when given, newest first. */
    private static List<JsonObject> items(String list, Map<String, String> q) {
        int classId = num(q, "classid", 0), city = num(q, "cityid", 0);
        // The set of classes grows until a pass adds nothing. With classid 5, a channel 7 under 5
        // and a channel 9 under 7, the set ends as {5, 7, 9}. add() returns false for a class
        // already present, so cycles still end.
        Set<Integer> classes = new HashSet<>(List.of(classId));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : objs("channels")) if (classes.contains(num(c, "ParentId")) && classes.add(id(c))) grew = true;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objs(list)) {
            // A classid of 0, or none sent, means all classes.
            if (classId != 0 && !classes.contains(num(o, "ClassId"))) continue;
            // Items without a CityId pass any city filter.
            if (city > 0 && o.has("CityId") && num(o, "CityId") != city) continue;
            out.add(o);
        }
        return newest(out);
    }

    private static Object model(String list, String kind, Map<String, String> q) {
        // The stored object itself is changed, so each view raises Click in later lists too;
        // contents are not counted.
        JsonObject o = find(list, num(q, "id", 0));
        if (o == null) return new JsonObject();
        if (!kind.equals("cnt")) o.addProperty("Click", num(o, "Click") + 1);
        return shape(o, kind);
    }

    private static Object feedbackAdd(Map<String, String> q) {
        String content = str(q, "content"), user = str(q, "username");
        // title only has to be present and may be empty; content must not be empty.
        if (!q.containsKey("title") || content.isEmpty()) return msg("False", null);
        // When a member name is sent, the account must exist and its password must match; the
        // stored name then replaces any username that was sent.
        if (q.containsKey("memname")) {
            JsonObject a = byName("accounts", str(q, "memname"));
            if (a == null || !str(a, "Password").equals(str(q, "password"))) return msg("False", null);
            user = str(a, "MemName");
        }
        JsonObject f = obj("Id", nextId("feedback"));
        f.addProperty("UserName", user);
        // Field names are lower-cased to find the request keys, because form() and multipart()
        // store keys in lower case.
        for (String k : new String[]{"UserTel", "UserQQ", "Title", "Content"}) f.addProperty(k, str(q, k.toLowerCase(Locale.ROOT)));
        f.addProperty("AddTime", now());
        f.addProperty("ReContent", "");
        arr("feedback").add(f);
        return msg("true", null);
    }

    private static JsonArray search(Map<String, String> q) {
        // The keyword matches titles case-insensitively; an empty keyword matches every title.
        String word = str(q, "keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        // Each row holds a list, the KindId sent for it, and the field used for the remark. Hits
        // come grouped by list in this order, each group newest first.
        String[][] kinds = {{"articles", "0", "Zhaiyao"}, {"pictures", "1", "Content"}, {"contents", "3", "Content"}};
        for (String[] k : kinds) {
            for (JsonObject o : newest(objs(k[0]))) {
                if (!str(o, "Title").toLowerCase(Locale.ROOT).contains(word)) continue;
                JsonObject s = obj("Id", String.valueOf(id(o)));
                s.addProperty("KindId", Integer.parseInt(k[1]));
                s.addProperty("Title", str(o, "Title"));
                // The remark falls back to Content when the chosen field is empty; tags are
                // stripped, the text is trimmed and then cut at 40 characters.
                String remark = str(o, k[2]).isEmpty() ? str(o, "Content") : str(o, k[2]);
                remark = remark.replaceAll("<[^>]*>", "").trim();
                s.addProperty("Remark", remark.length() > 40 ? remark.substring(0, 40) : remark);
                s.addProperty("AddTime", date(str(o, "AddTime")));
                hits.add(s);
            }
        }
        // With kind null, page() adds the hits unshaped, since they are already reply objects.
        return page(hits, q, 10, null);
    }

    private static JsonObject geocoder(Map<String, String> q) {
        // location is "lat,lng". A missing part, a bad number or a city without Lat or Lng throws;
        // the exception is caught below and gives status 1 with an empty result.
        String[] ll = str(q, "location").split(",");
        JsonObject r = new JsonObject();
        JsonObject best = null;
        try {
            double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim()), bestD = Double.MAX_VALUE;
            for (JsonObject c : objs("cities")) {
                // This is squared distance on a flat map: the longitude gap is scaled by
                // cos(latitude), so at latitude 60 a degree of longitude counts as half a degree
                // of latitude. Only the order matters, so no square root is taken.
                double dy = dbl(c, "Lat") - lat, dx = (dbl(c, "Lng") - lng) * Math.cos(Math.toRadians(lat));
                if (dx * dx + dy * dy < bestD) {
                    bestD = dx * dx + dy * dy;
                    best = c;
                }
            }
        } catch (RuntimeException e) {
            best = null;
        }
        // status 0 means a city was found.
        r.addProperty("status", best == null ? 1 : 0);
        JsonObject result = new JsonObject();
        if (best != null) {
            String city = str(best, "CityName");
            // The city name in addressComponent always ends with 市, which is added when the data
            // lacks it; formatted_address keeps the stored name.
            result.add("addressComponent", obj("city", city.endsWith("市") ? city : city + "市"));
            result.addProperty("formatted_address", city);
        }
        r.add("result", result);
        return r;
    }

    private static JsonArray memberPage(Map<String, String> q) {
        // An empty groupid or "0" means any group. realname matches a substring of MemName,
        // Company or RealName, ignoring case.
        String group = str(q, "groupid"), name = str(q, "realname").toLowerCase(Locale.ROOT);
        int city = num(q, "cityid", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : sortedList(arr("members"))) {
            if (!group.isEmpty() && !group.equals("0") && !group.equals(str(m, "GroupId"))) continue;
            if (city > 0 && num(m, "CityId") != city) continue;
            // Joining with newlines keeps a match from spanning two fields.
            String hay = (str(m, "MemName") + "\n" + str(m, "Company") + "\n" + str(m, "RealName")).toLowerCase(Locale.ROOT);
            if (!name.isEmpty() && !hay.contains(name)) continue;
            out.add(m);
        }
        return page(out, q, 12, "mem");
    }

    private static JsonObject logon(String list, Map<String, String> q, boolean bind) {
        JsonObject m = byName(list, str(q, "memname"));
        // An unknown name and a wrong password give different MSG values; an empty name counts as
        // unknown.
        if (m == null) return msg("Error_MemName", null);
        if (!str(m, "Password").equals(str(q, "password"))) return msg("False", null);
        if (bind) bindOpenId(m, str(q, "openid"));
        return msg("true", m);
    }

    private static void bindOpenId(JsonObject m, String openid) {
        // An empty openid leaves bindings as they are. Otherwise the openid is first removed from
        // any member holding it, so each openid belongs to at most one member.
        if (openid.isEmpty()) return;
        for (JsonObject o : objs("members")) if (openid.equals(str(o, "OpenId"))) o.remove("OpenId");
        m.addProperty("OpenId", openid);
    }

    /**
     * The fields copied from the request, each read from its lower-cased key.
     */
    private static final String[] MEMBER_FIELDS = ("MemName Password Sex Question GroupId Company Address ZipCode Fax"
            + " Telephone Mobile Email HomePage RealName ImgUrl CityId Content QQ Sina").split(" ");

    /** With Id: updates that member's non-empty fields. Without: registers a new one. */
    private static JsonObject memberAdd(String list, Map<String, String> q) {
        String name = str(q, "memname");
        // An empty name is never taken, since byName() matches only non-empty names.
        JsonObject taken = byName(list, name);
        int id = num(q, "id", 0);
        // Update path: an unknown id fails, and a name already used by another member gives
        // Error_MemName.
        if (id > 0) {
            JsonObject m = find(list, id);
            if (m == null) return msg("False", null);
            if (taken != null && taken != m) return msg("Error_MemName", null);
            for (String k : MEMBER_FIELDS) {
                String v = str(q, k.toLowerCase(Locale.ROOT));
                // Empty values leave a field alone, and CityId changes only when the value is
                // positive, so a partial form keeps the rest of the profile.
                if (!v.isEmpty() && !(k.equals("CityId") && num(q, "cityid", 0) <= 0)) put(m, k, v);
            }
            return msg("true", m);
        }
        // Registration needs a name, a password and a name that is free.
        if (name.isEmpty() || str(q, "password").isEmpty()) return msg("False", null);
        if (taken != null) return msg("Error_MemName", null);
        JsonObject m = obj("Id", nextId(list));
        // Every field is written, as "" when it was not sent, and CityId as an int.
        for (String k : MEMBER_FIELDS) put(m, k, str(q, k.toLowerCase(Locale.ROOT)));
        if (list.equals("members")) bindOpenId(m, str(q, "openid"));
        arr(list).add(m);
        return msg("true", m);
    }

    private static void put(JsonObject m, String k, String v) {
        // CityId is stored as a number, 0 when not numeric; the other fields are stored as
        // strings.
        if (k.equals("CityId")) m.addProperty(k, parseInt(v, 0));
        else m.addProperty(k, v);
    }

    /**
     * Indexed by types 1 to 3, each entry gives the list the target lives in and its reply kind.
     * Index 0 is never read, because callers check the range first.
     */
    private static final String[][] FAV = {null, {"members", "mem"}, {"articles", "art"}, {"pictures", "pic"}};

    private static JsonObject favoriteAdd(Map<String, String> q) {
        int types = num(q, "types", 0), sub = num(q, "subid", 0), user = num(q, "user_id", 0);
        // The user must exist in members, and the target must exist in its list.
        if (types < 1 || types > 3 || find("members", user) == null || find(FAV[types][0], sub) == null) return msg("False", null);
        for (JsonObject f : objs("favorites")) {
            // A favourite that already exists is reported as success without adding another.
            if (num(f, "UserId") == user && num(f, "Types") == types && num(f, "SubId") == sub) return msg("true", null);
        }
        JsonObject f = obj("Id", nextId("favorites"));
        f.addProperty("Types", types);
        f.addProperty("SubId", sub);
        f.addProperty("UserId", user);
        arr("favorites").add(f);
        return msg("true", null);
    }

    private static JsonObject favorites(Map<String, String> q) {
        int types = num(q, "types", 0), user = num(q, "user_id", 0);
        JsonArray box = new JsonArray();
        if (types >= 1 && types <= 3) {
            List<JsonObject> favs = objs("favorites");
            // objs() gives a fresh list, so this sort only orders the reply, highest favourite Id
            // first.
            favs.sort(Comparator.comparingInt(f -> -id(f)));
            for (JsonObject f : favs) {
                // Favourites whose target is gone are skipped rather than sent empty.
                JsonObject item = num(f, "UserId") == user && num(f, "Types") == types ? find(FAV[types][0], num(f, "SubId")) : null;
                if (item == null) continue;
                JsonObject s = shape(item, FAV[types][1]);
                // FavId is the favourite's own Id, the value deletefavorite takes as its id.
                s.addProperty("FavId", id(f));
                box.add(s);
            }
        }
        JsonObject r = new JsonObject();
        r.add("MSGBOX", box);
        return r;
    }

    private static JsonArray reviews(Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : objs("reviews")) {
            // Filters apply only when sent, and a non-numeric kindid reads as -1. ParentId is
            // compared as a string, so "7" does not match "07".
            if (!str(q, "kindid").isEmpty() && num(r, "KindId") != num(q, "kindid", -1)) continue;
            if (!str(q, "parentid").isEmpty() && !str(r, "ParentId").equals(str(q, "parentid"))) continue;
            out.add(r);
        }
        return page(newest(out), q, 50, "rev");
    }

    private static JsonObject reviewAdd(Map<String, String> q) {
        // Both content and parentid are required; a missing kindid or grade is stored as 0.
        if (str(q, "content").isEmpty() || str(q, "parentid").isEmpty()) return msg("False", null);
        JsonObject r = obj("Id", nextId("reviews"));
        r.addProperty("KindId", num(q, "kindid", 0));
        r.addProperty("ParentId", str(q, "parentid"));
        r.addProperty("Grade", num(q, "grade", 0));
        r.addProperty("UserName", str(q, "username"));
        r.addProperty("Content", str(q, "content"));
        r.addProperty("AddTime", now());
        arr("reviews").add(r);
        return msg("true", null);
    }

    /** Head-navigation post: an article (Kid 0) or a picture (Kid 1) in class ClassId. */
    private static JsonObject headAdd(Map<String, String> q) {
        String title = str(q, "title"), content = str(q, "content");
        if (title.isEmpty() || content.isEmpty()) return msg("False", null);
        // Any kid other than 1 posts an article.
        String list = num(q, "kid", 0) == 1 ? "pictures" : "articles";
        JsonObject o = obj("Id", nextId(list));
        o.addProperty("ClassId", num(q, "classid", 0));
        o.addProperty("Title", title);
        o.addProperty("Content", content);
        o.addProperty("AddTime", now());
        arr(list).add(o);
        return msg("True", null);
    }

    /** Tools/APPUploadImg.ashx: multipart imgFile (+ user_id); {"error":1} is the app's success code. */
    private static JsonObject upload(Map<String, String> q, Map<String, Part> files) {
        // The part named imgFile is preferred. Otherwise any file part is taken, and with several
        // parts the choice follows the HashMap's order.
        Part part = files.containsKey("imgfile") ? files.get("imgfile") : files.values().stream().findFirst().orElse(null);
        JsonObject r = new JsonObject();
        if (part == null || part.data().length == 0) {
            // error 0 with a message is the failure reply.
            r.addProperty("error", 0);
            r.addProperty("message", "no file");
            return r;
        }
        String fn = part.fileName().toLowerCase(Locale.ROOT);
        // Names are numbered from the count of uploads and are lower-case, to match the
        // lower-cased request path: .jpg for .jpg or .jpeg files, .png for anything else. reset()
        // clears uploads, so numbering starts again at 1.
        String name = "upload-" + (uploads.size() + 1) + (fn.endsWith(".jpg") || fn.endsWith(".jpeg") ? ".jpg" : ".png");
        uploads.put(name, part.data());
        JsonObject m = find("members", num(q, "user_id", 0));
        // When user_id names a member, the image becomes that member's ImgUrl.
        if (m != null) m.addProperty("ImgUrl", IMG + name);
        r.addProperty("error", 1);
        r.addProperty("url", IMG + name);
        return r;
    }

    // ---------------------------------------------------------------- images and the update file

    private static Reply image(String name) {
        // Uploaded bytes take precedence over generated images; the content type comes from the
        // name's extension.
        byte[] up = uploads.get(name);
        if (up != null) return new Reply(200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", up);
        return new Reply(200, "image/png", pngs.computeIfAbsent(name, ContentServer::png));
    }

    /** A 64x48 PNG in one colour taken from the name, so different images differ. */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 16 bits of the name's hash, with fixed saturation and
        // brightness, so equal names always give the same colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Reply apk() {
        // The fixed seed gives the same bytes on every call; the first four are overwritten with
        // the ZIP local-file signature, since an APK is a ZIP archive.
        byte[] b = new byte[8192];
        new Random(42).nextBytes(b);
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, b, 0, 4);
        return new Reply(200, "application/vnd.android.package-archive", b);
    }

    // ---------------------------------------------------------------- data helpers

    private static void tpl(String kind, String fields) {
        // A field's type defaults to 's', and only the first character after the colon is read.
        Map<String, Character> m = new LinkedHashMap<>();
        for (String f : fields.split(" ")) {
            int i = f.indexOf(':');
            m.put(i < 0 ? f : f.substring(0, i), i < 0 ? 's' : f.charAt(i + 1));
        }
        TPL.put(kind, m);
    }

    /** A reply object: the kind's fields (defaults for missing ones, types coerced), then the stored extras. */
    static JsonObject shape(JsonObject o, String kind) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, Character> f : TPL.get(kind).entrySet()) {
            String k = f.getKey();
            JsonElement v = o.get(k);
            // s is "" for a missing or JSON-null value, the value's text for a primitive, and null
            // for an object or array; each type below treats null as absent or zero.
            String s = v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : null;
            switch (f.getValue()) {
                case 'i' -> r.addProperty(k, s == null ? 0 : parseInt(s, 0));
                // A stored double that is not a number throws, and exchange() turns that into a
                // 500.
                case 'd' -> r.addProperty(k, s == null || s.isEmpty() ? 0.0 : Double.parseDouble(s));
                case 't' -> r.addProperty(k, date(s == null ? "" : s));
                // Banners store their key as lower-case "id", so the generated name falls back to
                // it: a banner with id 3 gets IMG + "ban-3.png".
                case 'g' -> r.addProperty(k, s == null || s.isEmpty() ? IMG + kind + "-" + (o.has("Id") ? id(o) : num(o, "id")) + ".png" : s);
                // Arrays are deep-copied, so callers can replace or sort them without touching db;
                // a missing array is left out.
                case 'a' -> { if (v != null && v.isJsonArray()) r.add(k, v.deepCopy()); }
                default -> r.addProperty(k, s == null ? "" : s);
            }
        }
        // Stored keys that are not in the template follow in stored order, so extra data fields
        // still reach the app; key names match case-sensitively.
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!r.has(e.getKey())) r.add(e.getKey(), e.getValue().deepCopy());
        return r;
    }

    private static JsonArray shapeAll(Iterable<? extends JsonElement> list, String kind) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(shape(e.getAsJsonObject(), kind));
        return a;
    }

    private static JsonArray page(List<JsonObject> all, Map<String, String> q, int defSize, String kind) {
        // A page below 1 becomes 1, and a pagesize that is 0, negative or not sent uses the
        // default. Page 2 with size 12 covers indices 12 to 23; the i >= 0 test stops the loop
        // when (page-1)*size overflows.
        int page = Math.max(1, num(q, "page", 1)), size = num(q, "pagesize", defSize);
        if (size <= 0) size = defSize;
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            a.add(kind == null ? all.get(i) : shape(all.get(i), kind));
        }
        return a;
    }

    private static List<JsonObject> newest(List<JsonObject> list) {
        // Sorts in place by AddTime, then Id, and reverses both, so the newest item comes first
        // and equal times put the higher Id first; undated items (0 ms) go last.
        list.sort(Comparator.comparingLong((JsonObject o) -> ms(str(o, "AddTime"))).thenComparingInt(ContentServer::id).reversed());
        return list;
    }

    private static JsonArray sorted(JsonArray a) {
        JsonArray r = new JsonArray();
        sortedList(a).forEach(r::add);
        return r;
    }

    private static List<JsonObject> sortedList(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        // Sorts by ascending SortId, then by Id for ties; a missing SortId counts as 0. Every
        // element must be an object.
        l.sort(Comparator.comparingInt((JsonObject o) -> num(o, "SortId")).thenComparingInt(ContentServer::id));
        return l;
    }

    static String date(String s) {
        // An empty date stays empty rather than becoming /Date(0)/.
        return s.isEmpty() ? "" : "/Date(" + ms(s) + ")/";
    }

    static long ms(String s) {
        if (s.isEmpty()) return 0;
        // A "/Date(ms±hhmm)/" value drops the offset and keeps the milliseconds:
        // "/Date(1500+0800)/" gives 1500.
        if (s.startsWith("/Date(")) return Long.parseLong(s.substring(6, s.indexOf(')')).replaceAll("[+-]\\d{4}$", ""));
        String t = s.trim().replace(' ', 'T');
        // Any other value is an ISO local date-time once its space is replaced by T. A
        // 16-character value has no seconds, so ":00" is added, and the time is read at UTC+8.
        return LocalDateTime.parse(t.length() == 16 ? t + ":00" : t).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
    }

    private static String now() {
        // The wall clock: in a Robolectric test JVM System.currentTimeMillis() is the fake clock,
        // which would date new posts near 1970 and sort them last.
        return "/Date(" + java.time.Instant.now().toEpochMilli() + ")/";
    }

    private static JsonObject msg(String m, JsonObject member) {
        // Endpoints report their outcome in MSG; a member, when given, is shaped as "mem" under
        // Members.
        JsonObject r = obj("MSG", m);
        if (member != null) r.add("Members", shape(member, "mem"));
        return r;
    }

    private static JsonObject count(int n) {
        // Count is sent as a string, so 5 becomes "5".
        return obj("Count", String.valueOf(n));
    }

    private static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        // Numbers stay numeric; anything else is sent as its text, so null becomes "null".
        o.add(k, v instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(v)));
        return o;
    }

    private static JsonArray arr(String key) {
        // A missing list is created in db, so objects added to it later are kept.
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    private static List<JsonObject> objs(String key) {
        // The list is new, but its objects are db's own, so changes made through them (Click,
        // ImgUrl, OpenId) persist.
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject find(String key, int id) {
        // Returns the first object with that Id. A missing Id reads as 0, so find(key, 0) can
        // match an object that has none.
        for (JsonObject o : objs(key)) if (id(o) == id) return o;
        return null;
    }

    private static JsonObject byName(String key, String name) {
        for (JsonObject o : objs(key)) if (!name.isEmpty() && name.equals(str(o, "MemName"))) return o;
        return null;
    }

    private static int nextId(String key) {
        int max = 0;
        // Gives one more than the highest Id, or 1 for an empty list, so the Id of a deleted top
        // entry is handed out again.
        for (JsonObject o : objs(key)) max = Math.max(max, id(o));
        return max + 1;
    }

    static int id(JsonObject o) {
        return num(o, "Id");
    }

    private static int num(JsonObject o, String k) {
        return parseInt(str(o, k), 0);
    }

    private static double dbl(JsonObject o, String k) {
        // A missing or non-numeric value throws NumberFormatException, which geocoder() catches.
        return Double.parseDouble(str(o, k));
    }

    private static String str(JsonObject o, String k) {
        // A null object or a non-primitive value reads as "", so callers need no null checks.
        JsonElement v = o == null ? null : o.get(k);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    /** A request value, trimmed; "null" (what the app sends for a missing value) counts as empty. */
    private static String str(Map<String, String> q, String k) {
        String v = q.getOrDefault(k, "").trim();
        return v.equals("null") ? "" : v;
    }

    private static int num(Map<String, String> q, String k, int def) {
        return parseInt(str(q, k), def);
    }

    private static int parseInt(String s, int def) {
        try {
            // Parsed as a double and then cast, so "3.7" gives 3 and "1e3" gives 1000. Values
            // beyond int range clamp to its limits; empty or non-numeric text gives def.
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
