package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Stands in for the app's backend: its in-memory data. Platform data comes from seed.json ("@/" in a value becomes
 * the server's base URL); everything else is made by the requests. Entities are JSON objects keyed by the response
 * field names. Money is kept as numbers, ids and status codes as strings. Public methods are the test-only mutators
 * and lookups (see {@link StubServer}); call them from test code only.
 */
public final class Store {
    static final long PAY_WINDOW = 15 * 60 * 1000L;
    final String base;
    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>(), shops = new LinkedHashMap<>(), addresses = new LinkedHashMap<>(),
            goodsCats = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), cartOrders = new LinkedHashMap<>(),
            runOrders = new LinkedHashMap<>(), recharges = new LinkedHashMap<>(), prepays = new LinkedHashMap<>(),
            banks = new LinkedHashMap<>();
    final List<JsonObject> cart = new ArrayList<>(), userWater = new ArrayList<>(), shopWater = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int seq = 1000;
    private long clockOffset;

    Store(String base) {
        this.base = base;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"@/", "\"" + base);
            seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- ids, clock ----
    String nextId() { return String.valueOf(++seq); }

    long now() { return System.currentTimeMillis() + clockOffset; }

    String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    String day(long t) { return time(t).substring(0, 10); }

    /** Order / ledger numbers: time stamp plus sequence, digits only. */
    String orderNo() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + nextId(); }

    JsonArray seedArr(String k) { return seed.getAsJsonArray(k); }

    // ---- SMS stand-in ----
    String sendSms(String phone, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone + "|" + purpose, code);
        lastSms.put(phone, code);
        System.out.println("[stub sms] " + phone + " " + purpose + " code " + code);
        return code;
    }

    boolean checkSms(String phone, String purpose, String code) {
        return !code.isEmpty() && code.equals(sms.get(phone + "|" + purpose));
    }

    // ---- uploads ----
    String saveUpload(String fileName, byte[] data) {
        int dot = fileName.lastIndexOf('.');
        String name = nextId() + (dot >= 0 ? fileName.substring(dot).toLowerCase(Locale.ROOT) : ".jpg");
        uploads.put(name, data);
        return base + "upload/" + name;
    }

    // ---- places ----
    /** Coordinates (lat, lng as text) of a place: its district from the seed regions, moved a little by the street. */
    String[] locate(String province, String city, String area, String detail) {
        JsonObject best = seed.getAsJsonObject("center");
        for (JsonElement p : seedArr("regions")) {
            JsonObject po = p.getAsJsonObject();
            if (!Json.text(po, "name").equals(province) && !province.isEmpty()) continue;
            for (JsonElement c : po.getAsJsonArray("list")) {
                JsonObject co = c.getAsJsonObject();
                if (!Json.text(co, "name").equals(city)) continue;
                best = co;
                for (JsonElement a : co.getAsJsonArray("list"))
                    if (Json.text(a.getAsJsonObject(), "name").equals(area)) best = a.getAsJsonObject();
            }
        }
        int h = detail.hashCode();
        double lat = Json.number(best, "lat") + ((h & 0xff) - 128) / 128.0 * 0.01, lng = Json.number(best, "lng") + (((h >> 8) & 0xff) - 128) / 128.0 * 0.01;
        return new String[]{String.format(Locale.ROOT, "%.6f", lat), String.format(Locale.ROOT, "%.6f", lng)};
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static double km(JsonObject a, JsonObject b) {
        return km(Json.number(a, "latitude"), Json.number(a, "longitude"), Json.number(b, "latitude"), Json.number(b, "longitude"));
    }

    /** Takeout delivery: fee and arrival clock time for a distance. */
    double deliveryFee(double km) {
        JsonObject r = seed.getAsJsonObject("deliveryFee");
        return Json.number(r, "base") + Math.ceil(Math.max(0, km - Json.number(r, "baseKm"))) * Json.number(r, "perKm");
    }

    String arrival(double km) {
        JsonObject r = seed.getAsJsonObject("deliveryFee");
        long min = (long) (Json.number(r, "minutesBase") + Math.ceil(km) * Json.number(r, "minutesPerKm"));
        return new SimpleDateFormat("HH:mm").format(new Date(now() + min * 60000));
    }

    // ---- money ----
    void userLedger(String userId, boolean income, String remarks, double money, String orderId) {
        JsonObject u = users.get(userId);
        if (u == null) return;
        u.addProperty("balance", Json.money(Json.number(u, "balance") + (income ? money : -money)));
        userWater.add(0, Json.object("id", nextId(), "userId", userId, "orderWaterNum", orderNo(), "type", income ? "收入" : "支出",
                "remarks", remarks, "money", Json.money(money), "createTime", time(now()), "usedOrderId", orderId, "at", now()));
    }

    void shopLedger(String shopId, boolean income, String remarks, double money, String orderId) {
        JsonObject s = shops.get(shopId);
        if (s == null) return;
        s.addProperty("money", Json.money(Json.number(s, "money") + (income ? money : -money)));
        shopWater.add(0, Json.object("id", nextId(), "businessId", shopId, "orderWaterNum", orderNo(), "orderId", orderId,
                "type", income ? "收入" : "支出", "remarks", remarks, "money", Json.money(money), "createTime", time(now()), "at", now()));
    }

    /** A takeout order is paid: status 1, the shop is credited with the goods total. */
    void payCart(JsonObject o, String payType) {
        o.addProperty("cartOrderStatus", "1");
        o.addProperty("payType", payType);
        o.addProperty("payTime", time(now()));
        o.addProperty("payAt", now());
        double credit = Json.number(o, "money") - Json.number(o, "userFee");
        o.addProperty("shopCredit", Json.money(credit));
        shopLedger(Json.text(o, "businessId"), true, "外卖订单收入", credit, Json.text(o, "cartOrderId"));
    }

    void payRun(JsonObject o, String payType) {
        o.addProperty("runOrderStatus", "1");
        o.addProperty("payType", payType);
        o.addProperty("payTime", time(now()));
    }

    /** Money back to the user's balance; the shop gives back what it was credited, up to the amount. */
    void refundCart(JsonObject o, double amount, String remarks) {
        userLedger(Json.text(o, "userId"), true, remarks, amount, Json.text(o, "cartOrderId"));
        double back = Math.min(amount, Json.number(o, "shopCredit"));
        if (back > 0) {
            o.addProperty("shopCredit", Json.money(Json.number(o, "shopCredit") - back));
            shopLedger(Json.text(o, "businessId"), false, remarks, back, Json.text(o, "cartOrderId"));
        }
    }

    /** Unpaid orders past their 15-minute window are cancelled; stock goes back. Runs before every request. */
    void expire() {
        for (JsonObject o : cartOrders.values())
            if (Json.text(o, "cartOrderStatus").equals("0") && now() > o.get("deadline").getAsLong()) cancelCart(o, "超时未支付");
        for (JsonObject o : runOrders.values())
            if (Json.text(o, "runOrderStatus").equals("0") && now() > o.get("deadline").getAsLong()) {
                o.addProperty("runOrderStatus", "2");
                o.addProperty("cancel", "超时未支付");
            }
    }

    void cancelCart(JsonObject o, String reason) {
        if (!Json.text(o, "cartOrderStatus").equals("0")) refundCart(o, Json.number(o, "money"), "外卖订单取消退款");
        o.addProperty("cartOrderStatus", "2");
        o.addProperty("cancel", reason);
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = goods.get(Json.text(e.getAsJsonObject(), "goodsId"));
            if (g != null) g.addProperty("stock", Json.integer(g, "stock") + Json.integer(e.getAsJsonObject(), "goodsNum"));
        }
    }

    JsonObject find(Map<String, JsonObject> m, String numberKey, String key) {
        if (m.containsKey(key)) return m.get(key);
        for (JsonObject o : m.values()) if (Json.text(o, numberKey).equals(key)) return o;
        return null;
    }

    JsonObject rider() { return seedArr("riders").get(0).getAsJsonObject(); }

    // ---- test-only mutators and lookups ----

    /** WeChat completion (test code only): a takeout or errand order number, a recharge order number or a 心选 prepay number. */
    public synchronized boolean markPaid(String orderNum) {
        expire();
        JsonObject o = find(cartOrders, "cartOrderId", orderNum);
        if (o != null && Json.text(o, "cartOrderStatus").equals("0")) { payCart(o, "1"); return true; }
        o = find(runOrders, "runOrderId", orderNum);
        if (o != null && Json.text(o, "runOrderStatus").equals("0")) { payRun(o, "1"); return true; }
        o = recharges.get(orderNum);
        if (o != null && !o.get("paid").getAsBoolean()) {
            o.addProperty("paid", true);
            userLedger(Json.text(o, "userId"), true, "余额充值", Json.number(o, "rechargePrice"), orderNum);
            return true;
        }
        o = prepays.get(orderNum);
        if (o != null && Json.text(o, "kind").equals("xinxuan") && !o.has("paid")) {
            o.addProperty("paid", true);
            JsonObject shop = shops.get(Json.text(o, "target"));
            shop.addProperty("isXinxuan", "1");
            return true;
        }
        return false;
    }

    /** Rider stages of an errand order (3 picked up by a rider … 6 delivered); 5 and 6 add a proof photo. */
    public synchronized void setRunOrderStatus(String idOrNumber, int status) {
        JsonObject o = find(runOrders, "runOrderId", idOrNumber);
        if (status >= 3 && !o.has("rider")) o.add("rider", rider().deepCopy());
        if (status >= 5 && Json.text(o, "image").isEmpty()) o.addProperty("image", base + "img/proof_" + Json.text(o, "id") + ".png");
        o.addProperty("runOrderStatus", String.valueOf(status));
    }

    /** Rider stages of a takeout order (3, 4, 5, 6) or any other status code; 3+ assigns a rider. */
    public synchronized void setCartOrderStatus(String idOrNumber, int status) {
        JsonObject o = find(cartOrders, "cartOrderId", idOrNumber);
        if (status >= 3 && status <= 6 && Json.text(o, "riderId").isEmpty()) {
            JsonObject r = rider();
            o.addProperty("riderId", Json.text(r, "id"));
            o.addProperty("riderName", Json.text(r, "nickName"));
            o.addProperty("riderTel", Json.text(r, "tel"));
        }
        o.addProperty("cartOrderStatus", String.valueOf(status));
    }

    /** Order number of the last WeChat prepay answered (for 心选 purchases, whose number the app never sees). */
    public synchronized String lastPrepayOrderNum() {
        String last = null;
        for (String k : prepays.keySet()) last = k;
        return last;
    }

    /** Moves the server's clock forward (payment windows, daily statistics). */
    public synchronized void advanceClock(long ms) { clockOffset += ms; }

    public synchronized JsonObject user(String id) { return users.get(id); }

    public synchronized JsonObject shop(String id) { return shops.get(id); }

    public synchronized JsonObject cartOrder(String idOrNumber) { return find(cartOrders, "cartOrderId", idOrNumber); }

    public synchronized JsonObject runOrder(String idOrNumber) { return find(runOrders, "runOrderId", idOrNumber); }

    /** Feedback received (tel, content, createTime), oldest first; nothing in the app reads it back. */
    public synchronized List<JsonObject> feedback() { return new ArrayList<>(feedback); }
}
