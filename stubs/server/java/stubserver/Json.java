package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.List;

/** Stands in for the app's backend: small JSON helpers for the answers the app's parsers read. */
final class Json {
    private Json() {}

    /** Object from key/value pairs; values may be JsonElement, String, Number, Boolean or null (skipped). */
    static JsonObject object(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof String) o.addProperty(k, (String) v);
        else if (v instanceof Double || v instanceof Float) o.addProperty(k, money(((Number) v).doubleValue()));
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        return o;
    }

    static JsonObject ok(String msg, Object... kv) { return put(put(object(kv), "success", true), "msg", msg); }

    static JsonObject fail(String msg) { return object("success", false, "msg", msg); }

    static JsonArray arr(Collection<? extends JsonElement> c) {
        JsonArray a = new JsonArray();
        for (JsonElement e : c) a.add(e);
        return a;
    }

    static JsonArray strs(Collection<String> c) {
        JsonArray a = new JsonArray();
        for (String s : c) a.add(s);
        return a;
    }

    /** String value of a key ("" when missing or null). */
    static String text(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double number(JsonObject o, String k) { return num(text(o, k)); }

    static int integer(JsonObject o, String k) { return (int) num(text(o, k)); }

    static double num(String s) {
        try { return s == null || s.isEmpty() ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Money rounded to cents as a plain number (whole amounts without decimals). */
    static Number money(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return b.scale() <= 0 ? (Number) b.longValue() : (Number) b.doubleValue();
    }

    static String moneyText(double v) { return money(v).toString(); }

    /** Copy of the given keys of an entity (missing keys become ""). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = src.get(k);
            o.add(k, e == null || e.isJsonNull() ? new JsonPrimitive("") : e.deepCopy());
        }
        return o;
    }

    /** Paged answer: pageNum, total, pageSize (always &gt; 0) and the page's rows in data. */
    static JsonObject page(List<? extends JsonElement> all, int pageNo, int pageSize) {
        int p = Math.max(pageNo, 1), from = Math.min((p - 1) * pageSize, all.size());
        return ok("", "pageNum", p, "total", all.size(), "pageSize", pageSize,
                "data", arr(all.subList(from, Math.min(from + pageSize, all.size()))));
    }
}
