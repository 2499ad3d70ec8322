package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

/**
 * Stands in for the app's backend: errands (price, order, list, detail, cancel, delete; statuses 0 unpaid, 1 paid,
 * 3/4/5/6 rider stages set by test code only, 2 cancelled) and platform content (launch video, notices, FAQ, version,
 * customer service phone).
 */
final class RunApi {
    private RunApi() {}

    static void routes(Map<String, StubServer.Api> r, Store store) {
        r.put("runCategory/select", q -> Json.ok("", "data", store.seedArr("runGoodsTypes"), "content", store.seedArr("weights")));
        r.put("runCategory/selectQuick", q -> Json.ok("", "data", store.seedArr("quickRemarks")));
        r.put("basedata/cancelRunReason", q -> Json.ok("", "data", store.seed.getAsJsonObject("reasons").get("cancelRun")));
        r.put("runningMoney/selectMoney", q -> {
            JsonObject fa = store.addresses.get(q.text("faAddressId")), shou = store.addresses.get(q.text("shouAddressId"));
            if (fa == null || shou == null) return Json.fail("请选择地址");
            double km = Store.km(fa, shou);
            JsonObject p = price(store);
            int extra = extraKm(p, km);
            return Json.ok("", "money", Json.integer(p, "baseFee") + extra, "kgNumber", Json.integer(p, "kgIncluded"), "kgMomey", Json.integer(p, "perKg"),
                    "number", String.format(Locale.ROOT, "%.1f", km), "kmNumber", Json.text(p, "baseFee"), "kmMomey", String.valueOf(extra));
        });
        r.put("runOrder/insert", q -> {
            JsonObject fa = store.addresses.get(q.text("faAddressId")), shou = store.addresses.get(q.text("shouAddressId"));
            if (!store.users.containsKey(q.text("userId"))) return Json.fail("请先登录");
            if (fa == null || shou == null || !Json.text(fa, "userId").equals(q.text("userId")) || !Json.text(shou, "userId").equals(q.text("userId"))) return Json.fail("请选择地址");
            if (!Json.text(fa, "city").equals(Json.text(shou, "city"))) return Json.fail("仅支持同城配送");
            int w = q.integer("freightWeight");
            if (w < 1 || w > 20) return Json.fail("请选择物品重量");
            if (q.text("category").isEmpty()) return Json.fail("请选择物品类型");
            double km = Store.km(fa, shou);
            JsonObject p = price(store);
            int extra = extraKm(p, km), kg = Math.max(0, w - Json.integer(p, "kgIncluded")) * Json.integer(p, "perKg");
            String id = store.nextId(), no = store.orderNo();
            JsonObject o = Json.object("id", id, "runOrderId", no, "userId", q.text("userId"), "type", q.text("type").isEmpty() ? "1" : q.text("type"),
                    "category", q.text("category"), "freightWeight", String.valueOf(w), "kilometre", String.format(Locale.ROOT, "%.1fkm", km),
                    "money", Json.integer(p, "baseFee") + extra + kg, "kmMoney", extra, "kgMoney", kg, "runMoney", Json.integer(p, "baseFee"),
                    "remarks", q.text("remarks"), "runOrderStatus", "0", "payType", "", "payTime", "", "createTime", store.time(store.now()),
                    "deadline", store.now() + Store.PAY_WINDOW, "estimate", store.arrival(km), "image", "", "cancel", "", "deleted", false,
                    "fa", spot(fa), "shou", spot(shou));
            store.runOrders.put(id, o);
            return Json.ok("下单成功", "obj", Json.object("id", id, "runOrderId", no, "money", Json.number(o, "money")));
        });
        r.put("runOrder/selectAllByUserId", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : store.runOrders.values())
                if (Json.text(o, "userId").equals(q.text("userId")) && !o.get("deleted").getAsBoolean()) list.add(0, order(store, o));
            return Json.page(list, q.integer("pageNo"), 10);
        });
        r.put("runOrder/selectById", q -> {
            JsonObject o = store.runOrders.get(q.text("id"));
            return o == null ? Json.fail("订单不存在") : Json.ok("", "obj", order(store, o));
        });
        r.put("runOrder/cancelRunOrderById", q -> {
            JsonObject o = store.runOrders.get(q.text("id"));
            if (o == null || !Arrays.asList("0", "1").contains(Json.text(o, "runOrderStatus"))) return Json.fail("订单当前不可取消");
            if (Json.text(o, "runOrderStatus").equals("1")) store.userLedger(Json.text(o, "userId"), true, "跑腿订单取消退款", Json.number(o, "money"), Json.text(o, "runOrderId"));
            o.addProperty("runOrderStatus", "2");
            o.addProperty("cancel", q.text("cancel"));
            return Json.ok("订单已取消");
        });
        r.put("runOrder/updateIsDeleted", q -> {
            JsonObject o = store.runOrders.get(q.text("id"));
            if (o == null || !Arrays.asList("2", "6").contains(Json.text(o, "runOrderStatus"))) return Json.fail("订单当前不可删除");
            o.addProperty("deleted", true);
            return Json.ok("删除成功");
        });

        // ---- platform content ----
        r.put("start/selectAll", q -> Json.ok("", "obj", store.seed.get("start")));
        r.put("basedata/selectNotice", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : store.seedArr("notices")) list.add(e.getAsJsonObject());
            return Json.page(list, q.integer("pageNo"), 10);
        });
        r.put("basedata/selectQuestion", q -> {
            JsonArray a = new JsonArray();
            String s = q.text("str");
            for (JsonElement e : store.seedArr("faq")) {
                String title = Json.text(e.getAsJsonObject(), "title");
                if (s.isEmpty() || title.contains(s) || s.contains(title) || Json.text(e.getAsJsonObject(), "content").contains(s)) a.add(e);
            }
            return Json.ok("", "data", a);
        });
        r.put("version/getVersion", q -> {
            JsonObject v = store.seed.getAsJsonObject("version");
            return Json.ok("", "data", Json.text(v, "data"), "url", Json.text(v, "url"), "content", Json.text(v, "content"));
        });
        r.put("customer/selectPhone", q -> Json.ok("", "obj", store.seed.get("customerService")));
    }

    private static JsonObject price(Store store) { return store.seed.getAsJsonObject("runPrice"); }

    /** Distance surcharge: whole km beyond the included distance, each at perKm. */
    private static int extraKm(JsonObject p, double km) {
        return (int) Math.ceil(Math.max(0, km - Json.number(p, "baseKm"))) * Json.integer(p, "perKm");
    }

    private static JsonObject spot(JsonObject a) {
        return Json.object("name", Json.text(a, "name"), "tel", Json.text(a, "tel"), "address", Json.text(a, "city") + Json.text(a, "area") + Json.text(a, "address"),
                "latitude", Json.text(a, "latitude"), "longitude", Json.text(a, "longitude"));
    }

    private static JsonObject order(Store store, JsonObject o) {
        JsonObject out = Json.pick(o, "id", "runOrderId", "payType", "payTime", "runOrderStatus", "freightWeight", "money", "remarks", "createTime",
                "type", "kilometre", "image", "category", "estimate", "cancel");
        out.addProperty("overTime", Json.text(o, "runOrderStatus").equals("0") ? (int) Math.max(0, o.get("deadline").getAsLong() - store.now()) : 0);
        out.add("faRunOrderAddress", o.get("fa").deepCopy());
        out.add("shouRunOrderAddress", o.get("shou").deepCopy());
        out.add("rider", o.has("rider") ? o.get("rider").deepCopy() : Json.object("id", "", "img", "", "nickName", "", "tel", ""));
        return out;
    }
}
