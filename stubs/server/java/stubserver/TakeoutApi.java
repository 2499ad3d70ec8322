package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

/**
 * Stands in for the app's backend: takeout — home page, shop search, shop menu, goods, cart, takeout orders (user
 * side: order, list, detail, cancel, delete, after-sales, platform intervention; shop side: list, search, accept,
 * meal ready, refund decision). Statuses: 0 unpaid, 1 paid/waiting, 7 accepted, 12 meal ready, 3/4/5/6 rider stages
 * (test code only), 2 cancelled, 8 refund asked, 9 refused, 10 refunded, 11 platform intervening.
 */
final class TakeoutApi {
    private TakeoutApi() {}

    private static final List<String> IN_PROGRESS = Arrays.asList("1", "3", "4", "5", "7", "12"), REFUND = Arrays.asList("8", "9", "10", "11");

    static void routes(Map<String, StubServer.Api> r, Store store) {
        r.put("basedata/selectHomepage", q -> {
            JsonArray parents = new JsonArray(), entrances = new JsonArray();
            for (JsonElement e : store.seedArr("shopCategories")) parents.add(Json.pick(e.getAsJsonObject(), "id", "oneContent", "img", "color"));
            for (JsonElement e : store.seedArr("homeEntrances")) {
                JsonObject two = twoCategory(store, Json.text(e.getAsJsonObject(), "twoId"));
                if (two != null) entrances.add(two);
            }
            JsonObject out = Json.ok("", "banners", store.seedArr("banners"), "categoryParents", parents, "categorys", entrances);
            JsonObject cheapest = null, best = null;
            for (JsonObject g : store.goods.values()) {
                JsonObject b = store.shops.get(Json.text(g, "businessId"));
                if (!Json.text(g, "goodsStatus").equals("0") || !b.get("perfected").getAsBoolean() || !Json.text(b, "businessStatus").equals("0")) continue;
                if (cheapest == null || Json.number(g, "goodsPrice") < Json.number(cheapest, "goodsPrice")) cheapest = g;
                if (best == null || sold(store, g) > sold(store, best)) best = g;
            }
            // both cards are always sent (the app reads their businessId); with no goods on sale they are empty
            out.add("tejia", cheapest == null ? new JsonObject() : Json.pick(cheapest, "id", "goodsName", "goodsImage", "goodsPrice", "businessId"));
            out.add("tuijian", best == null ? new JsonObject() : Json.pick(best, "id", "goodsName", "goodsImage", "goodsPrice", "businessId"));
            return out;
        });
        r.put("basedata/selectRecommend", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : store.seedArr("hotSearch")) a.add(Json.object("content", e.getAsString()));
            return Json.ok("", "data", a);
        });
        r.put("business/selectByLocation", q -> {
            boolean here = !q.text("latitude").isEmpty() && !q.text("longitude").isEmpty();
            String two = q.text("twoId"), one = q.text("oneId"), kw = q.text("content");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : store.shops.values()) {
                if (!b.get("perfected").getAsBoolean()) continue;
                if (!two.isEmpty() && !two.equals("0") && !two.equals(Json.text(b, "twoId")) && !two.equals(Json.text(b, "oneId"))) continue;
                if (!one.isEmpty() && !one.equals("0") && !one.equals(Json.text(b, "oneId"))) continue;
                List<JsonObject> onSale = onSale(store, Json.text(b, "id"));
                boolean match = kw.isEmpty() || Json.text(b, "businessName").contains(kw);
                for (JsonObject g : onSale) match |= Json.text(g, "goodsName").contains(kw);
                if (!match) continue;
                double km = here ? Store.km(q.number("latitude"), q.number("longitude"), Json.number(b, "latitude"), Json.number(b, "longitude")) : 0;
                JsonArray gs = new JsonArray();
                for (JsonObject g : onSale.subList(0, Math.min(3, onSale.size()))) gs.add(Json.pick(g, "goodsImage", "goodsName", "goodsPrice"));
                JsonObject row = Json.pick(b, "id", "businessName", "doorPhoto", "headPortrait", "startingFee", "isXinxuan");
                found.add(Json.put(Json.put(Json.put(Json.put(Json.put(row, "number", shopSold(store, Json.text(b, "id"))), "money", store.deliveryFee(km)),
                        "length", here ? String.format(Locale.ROOT, "%.1fkm", km) : ""), "goods", gs), "km", km));
            }
            found.sort(Comparator.comparingDouble(o -> Json.number(o, "km")));
            for (JsonObject o : found) o.remove("km");
            return Json.page(found, q.integer("pageNo"), 10);
        });
        r.put("business/selectById", q -> {
            JsonObject b = store.shops.get(q.text("id"));
            if (b == null) return Json.fail("商家不存在");
            JsonObject obj = Json.pick(b, "id", "businessName", "businessStatus", "businessPhone", "businessTime", "province", "city", "area",
                    "businessAddress", "oneContent", "twoContent", "businessLicense", "doorPhoto", "environmentPhoto", "startingFee",
                    "noticeContent", "serviceContent", "isXinxuan", "headPortrait", "businessSecurity", "latitude", "longitude");
            obj.addProperty("number", shopSold(store, Json.text(b, "id")));
            JsonObject out = Json.ok("", "obj", obj);
            String today = store.day(store.now()), yesterday = store.day(store.now() - 86400000L);
            for (String[] d : new String[][]{{"today", today}, {"yesterday", yesterday}}) {
                double sum = 0;
                int n = 0;
                for (JsonObject o : store.cartOrders.values())
                    if (Json.text(o, "businessId").equals(Json.text(b, "id")) && Json.text(o, "payTime").startsWith(d[1]) && !Json.text(o, "cartOrderStatus").equals("2")) {
                        sum += Json.number(o, "money");
                        n++;
                    }
                Json.put(out, d[0] + "Turnover", Json.moneyText(sum));
                Json.put(out, d[0] + "OrderNumber", String.valueOf(n));
                Json.put(out, d[0] + "PerCustomerTransaction", Json.moneyText(n == 0 ? 0 : sum / n));
            }
            int waiting = 0, refunds = 0;
            for (JsonObject o : store.cartOrders.values())
                if (Json.text(o, "businessId").equals(Json.text(b, "id"))) {
                    waiting += Json.text(o, "cartOrderStatus").equals("1") ? 1 : 0;
                    refunds += Json.text(o, "cartOrderStatus").equals("8") ? 1 : 0;
                }
            out.addProperty("reminder", waiting + refunds == 0 ? "暂无待处理的订单" : "您有" + waiting + "个新订单待接单，" + refunds + "个退款申请待处理");
            return out;
        });
        r.put("businessGoods/selectAll", q -> {
            JsonObject b = store.shops.get(q.text("businessId"));
            if (b == null) return Json.fail("商家不存在");
            List<JsonObject> onSale = onSale(store, Json.text(b, "id"));
            JsonArray cats = new JsonArray();
            for (JsonObject c : store.goodsCats.values()) {
                if (!Json.text(c, "businessId").equals(Json.text(b, "id"))) continue;
                JsonArray gs = new JsonArray();
                for (JsonObject g : onSale)
                    if (Json.text(g, "categoryId").equals(Json.text(c, "id"))) {
                        JsonObject row = Json.pick(g, "id", "goodsName", "goodsImage", "goodsDescribe", "goodsPrice");
                        row.addProperty("totalNumber", sold(store, g));
                        JsonObject item = cartItem(store, q.text("userId"), Json.text(g, "id"));
                        row.addProperty("num", item == null ? 0 : Json.integer(item, "num"));
                        gs.add(row);
                    }
                cats.add(Json.put(Json.pick(c, "id", "categoryName", "categoryContent", "img"), "goods", gs));
            }
            List<JsonObject> top = new ArrayList<>(onSale);
            top.sort((x, y) -> sold(store, y) - sold(store, x));
            JsonArray rec = new JsonArray();
            for (JsonObject g : top.subList(0, Math.min(3, top.size()))) rec.add(Json.pick(g, "id", "goodsName", "goodsImage", "goodsDescribe", "goodsPrice"));
            return Json.ok("", "obj", Json.number(b, "startingFee"), "businessName", Json.text(b, "businessName"), "content", rec, "data", cats);
        });
        r.put("businessGoods/selectById", q -> {
            JsonObject g = store.goods.get(q.text("id"));
            if (g == null) return Json.fail("商品不存在");
            JsonObject c = store.goodsCats.get(Json.text(g, "categoryId"));
            JsonObject obj = Json.pick(g, "id", "goodsName", "goodsPrice", "goodsImage", "goodsDescribe", "goodsFlavor", "goodsWeight", "stock", "categoryId", "goodsStatus", "businessId");
            obj.addProperty("totalNumber", sold(store, g));
            obj.addProperty("categoryName", c == null ? "" : Json.text(c, "categoryName"));
            return Json.ok("", "obj", obj);
        });

        // ---- cart ----
        r.put("Cart/add", q -> {
            JsonObject g = store.goods.get(q.text("goodsId"));
            if (!store.users.containsKey(q.text("userId"))) return Json.fail("请先登录");
            if (g == null) return Json.fail("商品不存在");
            JsonObject item = cartItem(store, q.text("userId"), Json.text(g, "id"));
            if (q.text("status").equals("1")) {
                if (item == null) return Json.fail("购物车中没有该商品");
                item.addProperty("num", Json.integer(item, "num") - 1);
                if (Json.integer(item, "num") <= 0) store.cart.remove(item);
                return Json.ok("已减少");
            }
            if (!Json.text(g, "goodsStatus").equals("0")) return Json.fail("商品已下架");
            int num = item == null ? 1 : Json.integer(item, "num") + 1;
            if (num > Json.integer(g, "stock")) return Json.fail("库存不足");
            if (item == null) store.cart.add(Json.object("userId", q.text("userId"), "businessId", Json.text(g, "businessId"), "goodsId", Json.text(g, "id"), "num", 1));
            else item.addProperty("num", num);
            return Json.ok("已加入购物车");
        });
        r.put("Cart/selcetByBusinessId", q -> cart(store, q, false));
        r.put("Cart/clear", q -> {
            store.cart.removeIf(c -> Json.text(c, "userId").equals(q.text("userId")) && Json.text(c, "businessId").equals(q.text("businessId")));
            return Json.ok("购物车已清空");
        });
        r.put("cartOrder/selectAddressAndGoods", q -> cart(store, q, true));
        r.put("cartOrder/selectAddress", q -> {
            JsonObject b = store.shops.get(q.text("businessId"));
            if (b == null) return Json.fail("商家不存在");
            JsonArray a = new JsonArray();
            for (JsonObject ad : store.addresses.values())
                if (Json.text(ad, "userId").equals(q.text("userId")))
                    a.add(Json.put(AccountApi.addr(ad), "accordWith", Json.text(ad, "city").equals(Json.text(b, "city")) ? 0 : 1));
            return Json.ok("", "obj", a);
        });
        r.put("cartOrder/selectEstimate", q -> {
            JsonObject b = store.shops.get(q.text("businessId")), a = store.addresses.get(q.text("addressId"));
            if (b == null || a == null) return Json.fail("地址或商家不存在");
            double km = Store.km(a, b);
            return Json.ok("", "estimate", store.arrival(km), "userFee", store.deliveryFee(km));
        });
        r.put("cartOrder/insert", q -> {
            JsonObject b = store.shops.get(q.text("businessId")), a = store.addresses.get(q.text("addressId"));
            if (b == null || a == null || !Json.text(a, "userId").equals(q.text("userId"))) return Json.fail("请选择收货地址");
            if (!Json.text(b, "businessStatus").equals("0")) return Json.fail("商家休息中");
            if (!Json.text(a, "city").equals(Json.text(b, "city"))) return Json.fail("该地址不在配送范围内");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : store.cart) if (Json.text(c, "userId").equals(q.text("userId")) && Json.text(c, "businessId").equals(Json.text(b, "id"))) items.add(c);
            if (items.isEmpty()) return Json.fail("购物车是空的");
            JsonArray lines = new JsonArray();
            double goodsMoney = 0;
            int number = 0;
            for (JsonObject c : items) {
                JsonObject g = store.goods.get(Json.text(c, "goodsId"));
                if (!Json.text(g, "goodsStatus").equals("0") || Json.integer(g, "stock") < Json.integer(c, "num")) return Json.fail(Json.text(g, "goodsName") + "库存不足或已下架");
                goodsMoney += Json.number(g, "goodsPrice") * Json.integer(c, "num");
                number += Json.integer(c, "num");
                lines.add(Json.object("id", store.nextId(), "goodsId", Json.text(g, "id"), "goodsName", Json.text(g, "goodsName"), "goodsImg", Json.text(g, "goodsImage"),
                        "goodsPrice", Json.number(g, "goodsPrice"), "goodsNum", Json.integer(c, "num"), "status", 0, "refundNum", 0));
            }
            if (goodsMoney < Json.number(b, "startingFee")) return Json.fail("未达到起送价");
            for (JsonObject c : items) {
                JsonObject g = store.goods.get(Json.text(c, "goodsId"));
                g.addProperty("stock", Json.integer(g, "stock") - Json.integer(c, "num"));
            }
            store.cart.removeAll(items);
            double km = Store.km(a, b), fee = store.deliveryFee(km);
            int serial = 1;
            for (JsonObject o : store.cartOrders.values())
                if (Json.text(o, "businessId").equals(Json.text(b, "id")) && Json.text(o, "createTime").startsWith(store.day(store.now()))) serial++;
            String id = store.nextId(), no = store.orderNo();
            JsonObject o = Json.object("id", id, "cartOrderId", no, "orderNumber", String.valueOf(serial), "userId", q.text("userId"), "businessId", Json.text(b, "id"),
                    "money", goodsMoney + fee, "userFee", fee, "number", number, "remarks", q.text("remarks"), "cartOrderStatus", "0",
                    "payType", "", "payTime", "", "createTime", store.time(store.now()), "deadline", store.now() + Store.PAY_WINDOW,
                    "estimate", store.arrival(km), "cancel", "", "refund", "", "refundMoney", "", "refundTime", "", "refuse", "",
                    "riderId", "", "riderName", "", "riderTel", "", "deleted", false, "goods", lines,
                    "address", Json.pick(a, "name", "tel", "province", "city", "area", "address", "latitude", "longitude"));
            store.cartOrders.put(id, o);
            return Json.ok("下单成功", "obj", Json.object("id", id, "cartOrderId", no, "money", Json.number(o, "money")));
        });

        // ---- takeout orders, user side ----
        r.put("cartOrder/selectAllByUserId", q -> {
            String f = q.text("cartOrderStatus");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : store.cartOrders.values()) {
                String s = Json.text(o, "cartOrderStatus");
                if (!Json.text(o, "userId").equals(q.text("userId")) || o.get("deleted").getAsBoolean()) continue;
                if (f.isEmpty() || (f.equals("1") ? IN_PROGRESS.contains(s) : f.equals("8") ? REFUND.contains(s) : f.equals(s))) list.add(0, order(store, o));
            }
            return Json.page(list, q.integer("pageNo"), 10);
        });
        r.put("cartOrder/selectById", q -> {
            JsonObject o = store.cartOrders.get(q.text("id"));
            return o == null ? Json.fail("订单不存在") : Json.ok("", "obj", order(store, o));
        });
        r.put("basedata/cancelCartReason", q -> Json.ok("", "data", store.seed.getAsJsonObject("reasons").get("cancelCart")));
        r.put("basedata/cartReason", q -> Json.ok("", "data", store.seed.getAsJsonObject("reasons").get("cartRefund")));
        r.put("basedata/cartRefuse", q -> Json.ok("", "data", store.seed.getAsJsonObject("reasons").get("cartRefuse")));
        r.put("cartOrder/cancelCartOrderById", q -> {
            JsonObject o = store.cartOrders.get(q.text("id"));
            if (o == null || !Arrays.asList("0", "1", "7").contains(Json.text(o, "cartOrderStatus"))) return Json.fail("订单当前不可取消");
            store.cancelCart(o, q.text("cancel"));
            return Json.ok("订单已取消");
        });
        r.put("cartOrder/updateIsDeleted", q -> {
            JsonObject o = store.cartOrders.get(q.text("id"));
            if (o == null || !Arrays.asList("2", "6").contains(Json.text(o, "cartOrderStatus"))) return Json.fail("订单当前不可删除");
            o.addProperty("deleted", true);
            return Json.ok("删除成功");
        });
        r.put("cartOrder/updateAfterSales", q -> {
            JsonObject o = store.cartOrders.get(q.text("id"));
            if (o == null || !Arrays.asList("6", "9").contains(Json.text(o, "cartOrderStatus"))) return Json.fail("订单当前不可申请售后");
            if (q.text("refund").isEmpty()) return Json.fail("请选择退款原因");
            Map<String, Integer> want = new HashMap<>();
            for (String part : q.text("content").split(":")) {
                String[] kv = part.split(",");
                if (kv.length == 2 && Json.num(kv[1]) > 0) want.merge(kv[0].trim(), (int) Json.num(kv[1]), Integer::sum);
            }
            double money = 0;
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject l = e.getAsJsonObject();
                int n = Math.min(want.getOrDefault(Json.text(l, "goodsId"), 0), Json.integer(l, "goodsNum"));
                l.addProperty("status", n > 0 ? 1 : 0);
                l.addProperty("refundNum", n);
                money += n * Json.number(l, "goodsPrice");
            }
            if (money <= 0) return Json.fail("请选择退款商品");
            Json.put(o, "refundMoney", Json.moneyText(Math.min(money, Json.number(o, "money"))));
            o.addProperty("refund", q.text("refund"));
            o.addProperty("refundTime", store.time(store.now()));
            o.addProperty("refuse", "");
            o.addProperty("cartOrderStatus", "8");
            return Json.ok("售后申请已提交");
        });
        r.put("cartOrder/selectByIdRefund", q -> {
            JsonObject o = store.cartOrders.get(q.text("id"));
            if (o == null) return Json.fail("订单不存在");
            JsonArray lines = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject l = e.getAsJsonObject();
                if (Json.integer(l, "refundNum") > 0)
                    lines.add(Json.put(Json.pick(l, "id", "goodsId", "goodsPrice", "goodsName", "goodsImg"), "goodsNum", Json.integer(l, "refundNum")));
            }
            return Json.ok("", "obj", Json.put(Json.pick(o, "refundTime", "refundMoney", "refund", "refuse", "cartOrderStatus"), "dbCartOrderGoods", lines));
        });
        r.put("cartOrder/updateRunOrderStatus11", q -> move(store, q, "9", "11", "已申请平台介入"));

        // ---- takeout orders, shop side ----
        r.put("cartOrder/selectByBusinessId", q -> shopOrders(store, q, o -> {
            String f = q.text("cartOrderStatus");
            return (f.isEmpty() || Arrays.asList(f.split(",")).contains(Json.text(o, "cartOrderStatus"))) && Json.text(o, "createTime").startsWith(q.text("createTime"));
        }));
        r.put("cartOrder/selectByBusinessIdContent", q -> shopOrders(store, q, o -> {
            JsonObject a = o.getAsJsonObject("address");
            String kw = q.text("content");
            return Json.text(o, "cartOrderId").contains(kw) || Json.text(o, "orderNumber").equals(kw) || Json.text(a, "name").contains(kw) || Json.text(a, "tel").contains(kw);
        }));
        r.put("cartOrder/updateRunOrderStatus7", q -> move(store, q, "1", "7", "已接单"));
        r.put("cartOrder/updateRunOrderStatus12", q -> move(store, q, "7", "12", "已出餐"));
        r.put("cartOrder/updateRunOrderStatus9", q -> {
            if (q.text("refuse").isEmpty()) return Json.fail("请选择拒绝原因");
            JsonObject res = move(store, q, "8", "9", "已拒绝退款");
            if (res.get("success").getAsBoolean()) store.cartOrders.get(q.text("id")).addProperty("refuse", q.text("refuse"));
            return res;
        });
        r.put("cartOrder/updateRunOrderStatus10", q -> {
            JsonObject o = store.cartOrders.get(q.text("id"));
            if (o == null || !Arrays.asList("8", "11").contains(Json.text(o, "cartOrderStatus"))) return Json.fail("订单当前不可退款");
            store.refundCart(o, Json.number(o, "refundMoney"), "外卖订单退款");
            o.addProperty("cartOrderStatus", "10");
            return Json.ok("已同意退款");
        });
    }

    /** Units of a goods item in paid orders of the last 30 days (月售). */
    static int sold(Store store, JsonObject g) {
        int n = 0;
        for (JsonObject o : store.cartOrders.values()) {
            if (!Json.text(o, "businessId").equals(Json.text(g, "businessId")) || Json.text(o, "payTime").isEmpty() || Json.text(o, "cartOrderStatus").equals("2")
                    || o.get("payAt").getAsLong() < store.now() - 30 * 86400000L) continue;
            for (JsonElement e : o.getAsJsonArray("goods"))
                if (Json.text(e.getAsJsonObject(), "goodsId").equals(Json.text(g, "id"))) n += Json.integer(e.getAsJsonObject(), "goodsNum");
        }
        return n;
    }

    static int shopSold(Store store, String shopId) {
        int n = 0;
        for (JsonObject g : store.goods.values()) if (Json.text(g, "businessId").equals(shopId)) n += sold(store, g);
        return n;
    }

    static List<JsonObject> onSale(Store store, String shopId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : store.goods.values()) if (Json.text(g, "businessId").equals(shopId) && Json.text(g, "goodsStatus").equals("0")) l.add(g);
        return l;
    }

    static JsonObject twoCategory(Store store, String twoId) {
        for (JsonElement e : store.seedArr("shopCategories"))
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("list"))
                if (Json.text(t.getAsJsonObject(), "twoId").equals(twoId))
                    return Json.object("oneId", Json.text(e.getAsJsonObject(), "id"), "oneContent", Json.text(e.getAsJsonObject(), "oneContent"),
                            "twoId", twoId, "twoContent", Json.text(t.getAsJsonObject(), "twoContent"), "img", Json.text(t.getAsJsonObject(), "img"));
        return null;
    }

    private static JsonObject cartItem(Store store, String userId, String goodsId) {
        for (JsonObject c : store.cart) if (Json.text(c, "userId").equals(userId) && Json.text(c, "goodsId").equals(goodsId)) return c;
        return null;
    }

    /** The user's cart at one shop: rows {goodsId, num, price, name, img}, money and number. */
    private static JsonObject cart(Store store, StubServer.Req q, boolean confirm) {
        JsonObject b = store.shops.get(q.text("businessId"));
        if (b == null) return Json.fail("商家不存在");
        JsonArray rows = new JsonArray();
        double money = 0;
        int number = 0;
        for (JsonObject c : store.cart) {
            if (!Json.text(c, "userId").equals(q.text("userId")) || !Json.text(c, "businessId").equals(Json.text(b, "id"))) continue;
            JsonObject g = store.goods.get(Json.text(c, "goodsId"));
            rows.add(Json.object("goodsId", Json.text(g, "id"), "num", Json.integer(c, "num"), "price", Json.number(g, "goodsPrice"), "name", Json.text(g, "goodsName"), "img", Json.text(g, "goodsImage")));
            money += Json.number(g, "goodsPrice") * Json.integer(c, "num");
            number += Json.integer(c, "num");
        }
        return confirm ? Json.ok("", "money", money, "number", number, "obj", Json.object("businessName", Json.text(b, "businessName"), "list", rows))
                : Json.ok("", "money", money, "number", number, "data", rows);
    }

    /** A takeout order as every order parser reads it. */
    private static JsonObject order(Store store, JsonObject o) {
        JsonObject out = Json.pick(o, "id", "cartOrderId", "orderNumber", "cartOrderStatus", "payType", "payTime", "money", "userFee", "refundMoney",
                "number", "remarks", "createTime", "estimate", "cancel", "businessId", "riderId", "riderName", "riderTel", "refund", "refuse", "refundTime");
        out.addProperty("overTime", Json.text(o, "cartOrderStatus").equals("0") ? (int) Math.max(0, o.get("deadline").getAsLong() - store.now()) : 0);
        JsonObject b = store.shops.get(Json.text(o, "businessId"));
        out.add("dbBusiness", Json.pick(b, "businessName", "businessPhone", "latitude", "longitude"));
        out.add("dbCartOrderAddress", o.get("address").deepCopy());
        JsonArray lines = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) lines.add(Json.pick(e.getAsJsonObject(), "id", "goodsId", "goodsName", "goodsImg", "goodsPrice", "goodsNum", "status"));
        out.add("dbCartOrderGoods", lines);
        return out;
    }

    /** A shop's paid orders, newest first, paged. */
    private static JsonObject shopOrders(Store store, StubServer.Req q, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.cartOrders.values())
            if (Json.text(o, "businessId").equals(q.text("businessId")) && !Json.text(o, "payTime").isEmpty() && filter.test(o)) list.add(0, order(store, o));
        return Json.page(list, q.integer("pageNo"), 10);
    }

    private static JsonObject move(Store store, StubServer.Req q, String from, String to, String msg) {
        JsonObject o = store.cartOrders.get(q.text("id"));
        if (o == null || !Json.text(o, "cartOrderStatus").equals(from)) return Json.fail("订单状态已变化");
        o.addProperty("cartOrderStatus", to);
        return Json.ok(msg);
    }
}
