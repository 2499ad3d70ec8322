package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Stands in for the app's backend (the server behind Conn.SERVICE): a small HTTP server on 127.0.0.1 with real logic
 * over an in-memory {@link Store}. Every request path is base + the request class's @HttpInlet value, base =
 * "http://127.0.0.1:PORT/fspt/". Plain requests: GET query, POST form or multipart (files/upload); the RSA-secret
 * requests (logins, balance pays, WeChat prepays) send one form field {@code param} (see {@link Rsa}) and get an
 * encrypted answer. Also served: pages (res/pages, under /fspt/ and /app/), uploads (/fspt/upload/...), platform
 * pictures (/fspt/img/NAME.png, drawn on request) and res/media files (/fspt/media/...). Beside it, a plain stand-in
 * for WeChat's sign-in code exchange (GET /sns/oauth2/access_token): an access token and an openid made from the code.
 *
 * <p>Test API: {@code StubServer s = StubServer.start(0)} (0 = free port), {@link #port()}, {@link #baseUrl()},
 * {@link #stop()}, {@link #smsCode(String)} (last SMS code sent to a phone; codes are also printed),
 * {@link #store()} with test-only mutators: {@code markPaid(orderNum)} (WeChat completion of a takeout or errand
 * order number, a recharge order number or a 心选 prepay number), {@code setRunOrderStatus(idOrNumber, status)} and
 * {@code setCartOrderStatus(idOrNumber, status)} (rider stages 3/4/5/6; a rider from the seed roster is assigned,
 * 5/6 of an errand get a proof photo), {@code lastPrepayOrderNum()}, {@code advanceClock(ms)} (payment windows),
 * and lookups {@code user(id)}, {@code shop(id)}, {@code cartOrder(idOrNumber)}, {@code runOrder(idOrNumber)} (the live
 * entities: e.g. user "balance", "payPwd"; shop "money", "isXinxuan"; orders "cartOrderStatus"/"runOrderStatus"),
 * {@code feedback()}.
 * Standalone: {@code main} starts on port 8082 (or args[0]) and prints the base URL.
 */
public final class StubServer {
    /** One endpoint. */
    interface Api { JsonObject call(Req q) throws Exception; }

    /** The parameters of one request: query, form fields, decrypted secret fields and uploaded file URLs. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final List<String> files = new ArrayList<>();
        String text(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
        int integer(String k) { return (int) Json.num(text(k)); }
        double number(String k) { return Json.num(text(k)); }
    }

    private static final Set<String> SECRET = new HashSet<>(Arrays.asList("user/login", "business/login",
            "balance/balanceRunPay", "balance/balanceCartPay", "weixin/recharge", "weixin/runApppay",
            "weixin/cartWxPay", "weixin/cartWxPayXinXuan"));

    private final HttpServer http;
    private final Store store;
    private final Rsa rsa = new Rsa();
    private final Map<String, Api> routes = new HashMap<>();

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/fspt/");
        AccountApi.routes(routes, store);
        TakeoutApi.routes(routes, store);
        ShopApi.routes(routes, store);
        RunApi.routes(routes, store);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return store.base; }

    public void stop() { http.stop(0); }

    public String smsCode(String phone) { synchronized (store) { return store.lastSms.get(phone); } }

    public Store store() { return store; }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("stub backend at " + s.baseUrl() + " (" + s.routes.size() + " endpoints)");
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/sns/oauth2/access_token")) { oauth(ex); return; }
            String rest = path.startsWith("/fspt/") ? path.substring(6) : path.startsWith("/app/") ? path.substring(5) : null;
            if (rest == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            Api api = path.startsWith("/fspt/") ? routes.get(rest) : null;
            if (api == null) { serveFile(ex, rest); return; }
            Req q = new Req();
            byte[] body = ex.getRequestBody().readAllBytes();
            form(q, ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(q, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else form(q, new String(body, StandardCharsets.ISO_8859_1));
            boolean secret = SECRET.contains(rest);
            if (secret && !q.text("param").isEmpty()) {
                JsonObject plain = JsonParser.parseString(rsa.decrypt(q.params.remove("param"))).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : plain.entrySet())
                    if (!e.getValue().isJsonNull()) q.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            JsonObject answer;
            synchronized (store) {
                store.expire();
                try { answer = api.call(q); } catch (RuntimeException e) { e.printStackTrace(); answer = Json.fail("服务器错误: " + e); }
            }
            String text = answer.toString();
            send(ex, 200, secret ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                    (secret ? rsa.encrypt(text) : text).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    /** WeChat's code exchange: "openid-CODE" for a code, WeChat's invalid-code error without one. */
    private static void oauth(HttpExchange ex) throws Exception {
        Req q = new Req();
        form(q, ex.getRequestURI().getRawQuery());
        JsonObject a = new JsonObject();
        if (q.text("code").isEmpty()) {
            a.addProperty("errcode", 40029);
            a.addProperty("errmsg", "invalid code");
        } else {
            a.addProperty("access_token", "token-" + q.text("code"));
            a.addProperty("openid", "openid-" + q.text("code"));
        }
        send(ex, 200, "application/json; charset=utf-8", a.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void form(Req q, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            q.params.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
    }

    private static String dec(String s) {
        // form bodies were read as ISO-8859-1 (bytes kept); percent-escapes are UTF-8
        return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /** multipart/form-data: file parts are stored as uploads (their URLs in q.files), text parts are fields. */
    private void multipart(Req q, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name == null) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (file != null) { synchronized (store) { q.files.add(store.saveUpload(file, bytes)); } }
            else q.params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** Uploads, pages, drawn platform pictures and media files. */
    private void serveFile(HttpExchange ex, String rest) throws Exception {
        byte[] data;
        synchronized (store) { data = rest.startsWith("upload/") ? store.uploads.get(rest.substring(7)) : null; }
        String type = "application/octet-stream";
        if (rest.endsWith(".html")) { data = resource("pages/" + rest); type = "text/html; charset=utf-8"; }
        else if (rest.startsWith("media/")) data = resource(rest);
        else if (rest.startsWith("img/") && rest.endsWith(".png")) data = picture(rest);
        if (rest.endsWith(".png")) type = "image/png";
        else if (rest.endsWith(".jpg") || rest.endsWith(".jpeg")) type = "image/jpeg";
        else if (rest.endsWith(".mp4")) type = "video/mp4";
        if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, data);
    }

    private static byte[] resource(String name) throws Exception {
        if (name.contains("..")) return null;
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name)) { return in == null ? null : in.readAllBytes(); }
    }

    /** A platform picture named in seed.json: a plain square in a colour taken from its name. */
    private static byte[] picture(String name) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }
}
