package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

/**
 * Stands in for the app's backend: shop side — profile (perfect information, open/resting, name and picture,
 * starting fee), menu categories and goods, the shop wallet and ledger, bank cards, WeChat binding and withdrawal.
 */
final class ShopApi {
    private ShopApi() {}

    static void routes(Map<String, StubServer.Api> r, Store store) {
        r.put("businessCategory/selectOneAll", q -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : store.seedArr("shopCategories")) {
                JsonArray twos = new JsonArray();
                for (JsonElement t : e.getAsJsonObject().getAsJsonArray("list")) twos.add(Json.pick(t.getAsJsonObject(), "twoId", "twoContent"));
                a.add(Json.put(Json.pick(e.getAsJsonObject(), "id", "oneContent"), "businessCategories", twos));
            }
            return Json.ok("", "data", a);
        });
        r.put("business/perfect", q -> {
            JsonObject b = store.shops.get(q.text("id"));
            if (b == null) return Json.fail("商家不存在");
            for (String k : new String[]{"businessName", "businessPhone", "name", "businessTime", "city", "businessAddress", "oneId"})
                if (q.text(k).isEmpty()) return Json.fail("请填写完整的商家信息");
            for (String k : new String[]{"businessName", "name", "businessPhone", "businessSecurity", "zhengIdcard", "fanIdcard", "businessLicense",
                    "province", "city", "area", "businessAddress", "businessTime", "oneId", "twoId", "oneContent", "twoContent", "doorPhoto",
                    "environmentPhoto", "noticeContent"})
                b.addProperty(k, q.text(k));
            if (Json.text(b, "headPortrait").isEmpty()) b.addProperty("headPortrait", q.text("doorPhoto"));
            String[] ll = store.locate(q.text("province"), q.text("city"), q.text("area"), q.text("businessAddress"));
            b.addProperty("latitude", ll[0]);
            b.addProperty("longitude", ll[1]);
            b.addProperty("perfected", true);
            return Json.ok("提交成功", "obj", Json.object("id", Json.text(b, "id")));
        });
        r.put("business/updateByBusinessStatus", q -> {
            JsonObject b = store.shops.get(q.text("id"));
            if (b == null || !Arrays.asList("0", "1").contains(q.text("businessStatus"))) return Json.fail("操作失败");
            b.addProperty("businessStatus", q.text("businessStatus"));
            return Json.ok(q.text("businessStatus").equals("0") ? "已开始营业" : "已暂停营业");
        });
        r.put("business/updateNameAndImg", q -> {
            JsonObject b = store.shops.get(q.text("id"));
            if (b == null) return Json.fail("商家不存在");
            for (String k : new String[]{"businessName", "headPortrait"}) if (!q.text(k).isEmpty()) b.addProperty(k, q.text(k));
            return Json.ok("修改成功");
        });
        r.put("business/updateStartingFee", q -> {
            JsonObject b = store.shops.get(q.text("id"));
            if (b == null || q.text("startingFee").isEmpty() || q.number("startingFee") < 0) return Json.fail("请输入正确的起送价");
            b.add("startingFee", new com.google.gson.JsonPrimitive(Json.money(q.number("startingFee"))));
            return Json.ok("设置成功");
        });

        // ---- menu categories ----
        r.put("businessGoodsCategory/selectAll", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : store.goodsCats.values()) if (Json.text(c, "businessId").equals(q.text("businessId"))) a.add(Json.pick(c, "id", "categoryName", "categoryContent", "img"));
            return Json.ok("", "data", a);
        });
        r.put("businessGoodsCategory/insert", q -> {
            if (!store.shops.containsKey(q.text("businessId"))) return Json.fail("商家不存在");
            if (q.text("categoryName").isEmpty()) return Json.fail("请输入分类名称");
            String id = store.nextId();
            store.goodsCats.put(id, Json.object("id", id, "businessId", q.text("businessId"), "categoryName", q.text("categoryName"), "categoryContent", q.text("categoryContent"), "img", ""));
            return Json.ok("添加成功");
        });
        r.put("businessGoodsCategory/update", q -> {
            JsonObject c = store.goodsCats.get(q.text("id"));
            if (c == null) return Json.fail("分类不存在");
            if (q.text("categoryName").isEmpty()) return Json.fail("请输入分类名称");
            c.addProperty("categoryName", q.text("categoryName"));
            c.addProperty("categoryContent", q.text("categoryContent"));
            return Json.ok("修改成功");
        });
        r.put("businessGoodsCategory/delete", q -> {
            if (!store.goodsCats.containsKey(q.text("id"))) return Json.fail("分类不存在");
            for (JsonObject g : store.goods.values()) if (Json.text(g, "categoryId").equals(q.text("id"))) return Json.fail("请先删除该分类下的商品");
            store.goodsCats.remove(q.text("id"));
            return Json.ok("删除成功");
        });

        // ---- goods ----
        r.put("businessGoods/selectByCategoryAndBusinessId", q -> goodsList(store, q, g ->
                (q.text("categoryId").isEmpty() || q.text("categoryId").equals(Json.text(g, "categoryId")))
                        && (q.text("goodsStatus").isEmpty() || q.text("goodsStatus").equals(Json.text(g, "goodsStatus")))));
        r.put("businessGoods/selectByBusinessId", q -> goodsList(store, q, g -> Json.text(g, "goodsName").contains(q.text("content"))));
        r.put("businessGoods/insert", q -> {
            JsonObject c = store.goodsCats.get(q.text("categoryId"));
            if (c == null || !Json.text(c, "businessId").equals(q.text("businessId"))) return Json.fail("请选择商品分类");
            if (q.text("goodsName").isEmpty() || q.number("goodsPrice") <= 0 || q.integer("stock") <= 0) return Json.fail("请填写完整的商品信息");
            JsonObject g = q.text("id").isEmpty() ? null : store.goods.get(q.text("id"));
            if (!q.text("id").isEmpty() && g == null) return Json.fail("商品不存在");
            if (g == null) {
                g = Json.object("id", store.nextId(), "businessId", q.text("businessId"), "goodsStatus", "0");
                store.goods.put(Json.text(g, "id"), g);
            }
            for (String k : new String[]{"categoryId", "goodsName", "goodsImage", "goodsDescribe", "goodsFlavor", "goodsWeight"}) g.addProperty(k, q.text(k));
            Json.put(g, "goodsPrice", q.number("goodsPrice"));
            g.addProperty("stock", q.integer("stock"));
            return Json.ok(q.text("id").isEmpty() ? "添加成功" : "修改成功");
        });
        r.put("businessGoods/delete", q -> {
            if (store.goods.remove(q.text("id")) == null) return Json.fail("商品不存在");
            store.cart.removeIf(c -> Json.text(c, "goodsId").equals(q.text("id")));
            return Json.ok("删除成功");
        });
        r.put("businessGoods/updateByGoodsStatus", q -> {
            JsonObject g = store.goods.get(q.text("id"));
            if (g == null || !Arrays.asList("0", "1").contains(q.text("goodsStatus"))) return Json.fail("操作失败");
            g.addProperty("goodsStatus", q.text("goodsStatus"));
            if (q.text("goodsStatus").equals("1")) store.cart.removeIf(c -> Json.text(c, "goodsId").equals(q.text("id")));
            return Json.ok(q.text("goodsStatus").equals("0") ? "已上架" : "已下架");
        });

        // ---- wallet, bank cards, withdrawal ----
        r.put("business/selectBybalance", q -> {
            JsonObject b = store.shops.get(q.text("businessId"));
            if (b == null) return Json.fail("商家不存在");
            String yesterday = store.day(store.now() - 86400000L), month = store.day(store.now()).substring(0, 7);
            double y = 0, m = 0;
            for (JsonObject w : store.shopWater)
                if (Json.text(w, "businessId").equals(Json.text(b, "id")) && Json.text(w, "type").equals("收入")) {
                    if (Json.text(w, "createTime").startsWith(yesterday)) y += Json.number(w, "money");
                    if (Json.text(w, "createTime").startsWith(month)) m += Json.number(w, "money");
                }
            return Json.ok("", "money", Json.moneyText(Json.number(b, "money")), "yesterdayMoney", Json.moneyText(y), "monthMoney", Json.moneyText(m));
        });
        r.put("business/selectBybusinessId", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : store.shopWater)
                if (Json.text(w, "businessId").equals(q.text("businessId")) && (q.text("type").isEmpty() || q.text("type").equals(Json.text(w, "type"))))
                    list.add(Json.pick(w, "orderWaterNum", "orderId", "type", "remarks", "createTime", "money"));
            return Json.page(list, q.integer("pageNo"), 10);
        });
        r.put("businessBank/selectByBusinessId", q -> {
            JsonObject b = store.shops.get(q.text("businessId"));
            if (b == null) return Json.fail("商家不存在");
            JsonArray cards = new JsonArray();
            for (JsonObject c : store.banks.values())
                if (Json.text(c, "businessId").equals(Json.text(b, "id"))) cards.add(Json.pick(c, "id", "bankNumber", "bankType", "name", "documentType", "documentNumber", "tel"));
            return Json.ok("", "money", Json.number(b, "money"), "str", Json.text(b, "openId").isEmpty() ? "0" : "1", "content", Json.text(store.seed, "withdrawNotice"), "data", cards);
        });
        r.put("businessBank/insert", q -> {
            if (!store.shops.containsKey(q.text("businessId"))) return Json.fail("商家不存在");
            for (String k : new String[]{"name", "bankNumber", "bankType", "documentNumber", "tel"}) if (q.text(k).isEmpty()) return Json.fail("请填写完整的银行卡信息");
            if (!store.checkSms(q.text("tel"), "addBank", q.text("code"))) return Json.fail("验证码错误");
            String id = store.nextId();
            JsonObject c = Json.object("id", id, "businessId", q.text("businessId"));
            for (String k : new String[]{"name", "bankNumber", "bankType", "documentType", "documentNumber", "tel"}) c.addProperty(k, q.text(k));
            store.banks.put(id, c);
            return Json.ok("银行卡添加成功");
        });
        r.put("business/updateOpenId", q -> {
            JsonObject b = store.shops.get(q.text("id"));
            if (b == null) return Json.fail("商家不存在");
            if (q.text("openId").isEmpty()) return Json.fail("微信授权失败");
            b.addProperty("openId", q.text("openId"));
            return Json.ok("绑定成功");
        });
        r.put("business/transfer2", q -> {
            JsonObject b = store.shops.get(q.text("id"));
            if (b == null) return Json.fail("商家不存在");
            if (Json.text(b, "openId").isEmpty()) return Json.fail("请先绑定微信");
            double amount = q.number("amount");
            if (amount <= 0) return Json.fail("请输入提现金额");
            if (amount > Json.number(b, "money")) return Json.fail("可提现余额不足");
            store.shopLedger(Json.text(b, "id"), false, "提现到微信", amount, "");
            return Json.ok("提现申请已提交");
        });
    }

    private static JsonObject goodsList(Store store, StubServer.Req q, java.util.function.Predicate<JsonObject> filter) {
        JsonArray a = new JsonArray();
        for (JsonObject g : store.goods.values())
            if (Json.text(g, "businessId").equals(q.text("businessId")) && filter.test(g)) a.add(Json.pick(g, "id", "goodsName", "goodsImage", "goodsPrice", "goodsStatus", "stock"));
        return Json.ok("", "data", a);
    }
}
