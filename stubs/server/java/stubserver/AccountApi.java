/*
 * Registers handlers in the route map, keyed by request path. They cover SMS, logins, profile and
 * passwords; addresses and regions; the wallet; balance and WeChat payments; feedback; and
 * uploads. Handlers read request fields through the Req and work on the JsonObject entities kept
 * in the Store, changing them in place where a request alters data. Every answer is an object
 * built by Json.ok or Json.fail, so it carries success and msg.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Stands in for the app's backend: accounts (SMS stand-in, logins, profile, passwords, phone change), addresses and
 * regions, the user wallet (balance, ledger, recharge), payments (balance pays, WeChat prepay answers that never mark
 * anything paid), feedback and uploads.
 */
final class AccountApi {
    private AccountApi() {}

    static void routes(Map<String, StubServer.Api> r, Store store) {
        // ---- SMS and logins ----
        r.put("user/sms", q -> {
            if (q.text("phoneNumbers").isEmpty() || q.text("state").isEmpty()) return Json.fail("请输入手机号");
            store.sendSms(q.text("phoneNumbers"), q.text("state"));
            return Json.ok("验证码已发送");
        });
        r.put("user/sendSms", q -> {
            String status = q.text("status");
            JsonObject acc = status.equals("businessPhoneNumber") ? store.shops.get(q.text("id")) : store.users.get(q.text("id"));
            if (acc == null) return Json.fail("账号不存在");
            store.sendSms(Json.text(acc, status.equals("businessPhoneNumber") ? "tel" : "username"), status);
            return Json.ok("验证码已发送");
        });
        r.put("user/login", q -> {
            String phone = q.text("username");
            if (!store.checkSms(phone, "register", q.text("code"))) return Json.fail("验证码错误");
            JsonObject u = byKey(store.users, "username", phone);
            if (u == null) u = newUser(store, phone, "");
            u.addProperty("onlySign", q.text("onlySign"));
            return Json.ok("登录成功", "data", Json.text(u, "hxId"), "obj", Json.object("id", Json.text(u, "id"), "pwd", Json.text(u, "pwd")));
        });
        r.put("business/login", q -> {
            String phone = q.text("tel");
            if (!store.checkSms(phone, "businessRegister", q.text("code"))) return Json.fail("验证码错误");
            JsonObject b = byKey(store.shops, "tel", phone);
            if (b == null) {
                String id = store.nextId();
                b = Json.object("id", id, "tel", phone, "businessPhone", phone, "perfected", false, "businessStatus", "0",
                        "isXinxuan", "0", "startingFee", 0, "money", 0, "openId", "", "hxId", "b" + id, "pwd", "");
                store.shops.put(id, b);
            }
            b.addProperty("onlySign", q.text("onlySign"));
            return Json.ok("登录成功", "data", Json.text(b, "hxId"),
                    "obj", Json.object("id", Json.text(b, "id"), "pwd", Json.text(b, "pwd"), "aboolean", !b.get("perfected").getAsBoolean()));
        });
        r.put("user/register", q -> {
            if (!store.checkSms(q.text("username"), "register", q.text("code"))) return Json.fail("验证码错误");
            if (byKey(store.users, "username", q.text("username")) != null) return Json.fail("该手机号已注册");
            if (q.text("pwd").length() < 6 || q.text("pwd").length() > 16) return Json.fail("密码为6-16位");
            newUser(store, q.text("username"), q.text("pwd"));
            return Json.ok("注册成功");
        });
        r.put("user/setPwd", q -> {
            JsonObject u = byKey(store.users, "username", q.text("phoneNumbers"));
            if (u == null) return Json.fail("该手机号未注册");
            if (!store.checkSms(q.text("phoneNumbers"), "forget", q.text("code"))) return Json.fail("验证码错误");
            u.addProperty("pwd", q.text("pwd"));
            return Json.ok("密码已重置");
        });
        r.put("user/updatePwd", q -> {
            JsonObject u = store.users.get(q.text("userId"));
            if (u == null) return Json.fail("用户不存在");
            if (!Json.text(u, "pwd").equals(q.text("oldPwd"))) return Json.fail("原密码错误");
            u.addProperty("pwd", q.text("newPwd"));
            return Json.ok("修改成功");
        });

        // ---- profile ----
        r.put("user/selectUser", q -> {
            JsonObject u = store.users.get(q.text("id"));
            return u == null ? Json.fail("用户不存在") : Json.ok("", "obj", Json.pick(u, "img", "username", "name"));
        });
        r.put("user/updateUser", q -> {
            JsonObject u = store.users.get(q.text("id"));
            if (u == null) return Json.fail("用户不存在");
            for (String k : new String[]{"name", "img"}) if (!q.text(k).isEmpty()) u.addProperty(k, q.text(k));
            return Json.ok("修改成功");
        });
        r.put("user/phoneNumber", q -> {
            boolean shop = q.text("status").equals("1");
            JsonObject acc = shop ? store.shops.get(q.text("id")) : store.users.get(q.text("id"));
            if (acc == null) return Json.fail("账号不存在");
            String phone = Json.text(acc, shop ? "tel" : "username");
            return store.checkSms(phone, shop ? "businessPhoneNumber" : "phoneNumber", q.text("code")) ? Json.ok("验证成功") : Json.fail("验证码错误");
        });
        r.put("user/setPhoneNumber", q -> {
            boolean shop = q.text("status").equals("1");
            String phone = q.text("phoneNumber");
            JsonObject acc = shop ? store.shops.get(q.text("id")) : store.users.get(q.text("id"));
            if (acc == null) return Json.fail("账号不存在");
            if (!store.checkSms(phone, shop ? "setBusinessPhoneNumber" : "setPhoneNumber", q.text("code"))) return Json.fail("验证码错误");
            JsonObject other = byKey(shop ? store.shops : store.users, shop ? "tel" : "username", phone);
            if (other != null && other != acc) return Json.fail("该手机号已被使用");
            acc.addProperty(shop ? "tel" : "username", phone);
            if (shop) acc.addProperty("businessPhone", phone);
            return Json.ok("手机号修改成功");
        });

        // ---- pay password ----
        r.put("user/selectByPayPwd", q -> {
            JsonObject u = store.users.get(q.text("userId"));
            return u == null ? Json.fail("用户不存在") : Json.ok("", "obj", !Json.text(u, "payPwd").isEmpty());
        });
        r.put("user/setPayment", q -> {
            JsonObject u = store.users.get(q.text("userId"));
            if (u == null) return Json.fail("用户不存在");
            if (!store.checkSms(Json.text(u, "username"), "payPwd", q.text("code"))) return Json.fail("验证码错误");
            if (q.text("payPwd").length() < 6) return Json.fail("支付密码至少6位");
            u.addProperty("payPwd", q.text("payPwd"));
            return Json.ok("支付密码设置成功");
        });
        r.put("user/updatePayPwd", q -> {
            JsonObject u = store.users.get(q.text("userId"));
            if (u == null) return Json.fail("用户不存在");
            if (Json.text(u, "payPwd").isEmpty() || !Json.text(u, "payPwd").equals(q.text("oldPayPwd"))) return Json.fail("原支付密码错误");
            if (q.text("newPayPwd").length() < 6) return Json.fail("支付密码至少6位");
            u.addProperty("payPwd", q.text("newPayPwd"));
            return Json.ok("修改成功");
        });

        // ---- regions and addresses ----
        r.put("agency/getAddress", q -> {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonElement p : store.seedArr("regions")) {
                com.google.gson.JsonArray cities = new com.google.gson.JsonArray();
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("list")) {
                    List<String> areas = new ArrayList<>();
                    for (JsonElement a : c.getAsJsonObject().getAsJsonArray("list")) areas.add(Json.text(a.getAsJsonObject(), "name"));
                    cities.add(Json.object("name", Json.text(c.getAsJsonObject(), "name"), "list", Json.strs(areas)));
                }
                out.add(Json.object("name", Json.text(p.getAsJsonObject(), "name"), "list", cities));
            }
            return Json.ok("", "data", out);
        });
        r.put("address/selectUserAll", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : store.addresses.values())
                if (Json.text(a, "userId").equals(q.text("userId"))) {
                    if (Json.integer(a, "defaultAddress") == 1) list.add(0, addr(a)); else list.add(addr(a));
                }
            return Json.ok("", "data", Json.arr(list));
        });
        r.put("address/selectAddress", q -> {
            JsonObject a = store.addresses.get(q.text("id"));
            return a == null ? Json.fail("地址不存在") : Json.ok("", "obj", addr(a));
        });
        r.put("address/insert", q -> {
            if (!store.users.containsKey(q.text("userId"))) return Json.fail("请先登录");
            JsonObject a = Json.object("id", store.nextId(), "userId", q.text("userId"));
            String err = fillAddress(store, a, q);
            if (err != null) return Json.fail(err);
            store.addresses.put(Json.text(a, "id"), a);
            return Json.ok("添加成功", "obj", addr(a));
        });
        r.put("address/update", q -> {
            JsonObject a = store.addresses.get(q.text("id"));
            if (a == null) return Json.fail("地址不存在");
            String err = fillAddress(store, a, q);
            return err != null ? Json.fail(err) : Json.ok("修改成功");
        });
        r.put("address/delete", q -> store.addresses.remove(q.text("id")) == null ? Json.fail("地址不存在") : Json.ok("删除成功"));

        // ---- wallet ----
        r.put("rechargeOrder/selectByBalance", q -> {
            JsonObject u = store.users.get(q.text("userId"));
            return u == null ? Json.fail("用户不存在") : Json.ok("", "obj", Json.object("balance", Json.number(u, "balance")));
        });
        r.put("userWater/selectByUserId", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : store.userWater)
                if (Json.text(w, "userId").equals(q.text("userId")) && (q.text("type").isEmpty() || q.text("type").equals(Json.text(w, "type"))))
                    list.add(Json.pick(w, "id", "orderWaterNum", "type", "remarks", "createTime", "money", "usedOrderId"));
            return Json.page(list, q.integer("pageNo"), 10);
        });
        r.put("rechargeOrder/wxInsert", q -> {
            if (!store.users.containsKey(q.text("userId"))) return Json.fail("用户不存在");
            if (q.number("rechargePrice") <= 0) return Json.fail("请输入充值金额");
            String no = store.orderNo();
            store.recharges.put(no, Json.object("rechargeOrderId", no, "userId", q.text("userId"), "rechargePrice", q.number("rechargePrice"), "paid", false));
            return Json.ok("", "obj", Json.object("rechargeOrderId", no));
        });

        // ---- WeChat prepay: answers the payment request; only test code (Store.markPaid) completes it ----
        r.put("weixin/recharge", q -> {
            JsonObject o = store.recharges.get(q.text("orderNum"));
            if (o == null || o.get("paid").getAsBoolean()) return Json.fail("充值订单不存在");
            return prepay(store, q.text("orderNum"), "recharge", Json.text(o, "userId"), Json.number(o, "rechargePrice"));
        });
        r.put("weixin/runApppay", q -> {
            JsonObject o = store.find(store.runOrders, "runOrderId", q.text("orderNum"));
            if (o == null || !Json.text(o, "runOrderStatus").equals("0")) return Json.fail("订单不可支付");
            return prepay(store, Json.text(o, "runOrderId"), "run", Json.text(o, "id"), Json.number(o, "money"));
        });
        r.put("weixin/cartWxPay", q -> {
            JsonObject o = store.find(store.cartOrders, "cartOrderId", q.text("orderNum"));
            if (o == null || !Json.text(o, "cartOrderStatus").equals("0")) return Json.fail("订单不可支付");
            return prepay(store, Json.text(o, "cartOrderId"), "cart", Json.text(o, "id"), Json.number(o, "money"));
        });
        r.put("weixin/cartWxPayXinXuan", q -> {
            JsonObject b = store.shops.get(q.text("businessId"));
            if (b == null) return Json.fail("商家不存在");
            if (!Json.text(b, "isXinxuan").equals("0")) return Json.fail("已是心选商家");
            return prepay(store, store.orderNo(), "xinxuan", Json.text(b, "id"), Json.number(store.seed, "xinxuanFee"));
        });

        // ---- balance payments: pay password, balance and ledger ----
        r.put("balance/balanceRunPay", q -> balancePay(store, q, false));
        r.put("balance/balanceCartPay", q -> balancePay(store, q, true));

        // ---- feedback, uploads ----
        r.put("feedback/insert", q -> {
            if (q.text("content").isEmpty()) return Json.fail("请输入反馈内容");
            store.feedback.add(Json.object("tel", q.text("tel"), "content", q.text("content"), "createTime", store.time(store.now())));
            return Json.ok("提交成功");
        });
        r.put("files/upload", q -> q.files.isEmpty() ? Json.fail("请选择文件") : Json.ok("上传成功", "data", String.join(",", q.files)));
    }

    static JsonObject byKey(Map<String, JsonObject> m, String k, String v) {
        for (JsonObject o : m.values()) if (Json.text(o, k).equals(v)) return o;
        return null;
    }

    private static JsonObject newUser(Store store, String phone, String pwd) {
        String id = store.nextId();
        JsonObject u = Json.object("id", id, "username", phone, "name", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "img", "", "pwd", pwd, "payPwd", "", "balance", 0, "hxId", "u" + id);
        store.users.put(id, u);
        return u;
    }

    static JsonObject addr(JsonObject a) {
        JsonObject o = Json.pick(a, "id", "province", "city", "area", "address", "name", "tel", "longitude", "latitude");
        o.addProperty("defaultAddress", Json.integer(a, "defaultAddress"));
        return o;
    }

    private static String fillAddress(Store store, JsonObject a, StubServer.Req q) {
        if (q.text("name").isEmpty() || q.text("tel").isEmpty() || q.text("address").isEmpty() || q.text("city").isEmpty()) return "请填写完整的地址信息";
        for (String k : new String[]{"province", "city", "area", "address", "name", "tel"}) a.addProperty(k, q.text(k));
        a.addProperty("defaultAddress", q.integer("defaultAddress"));
        String[] ll = q.text("latitude").isEmpty() || q.text("longitude").isEmpty()
                ? store.locate(q.text("province"), q.text("city"), q.text("area"), q.text("address")) : new String[]{q.text("latitude"), q.text("longitude")};
        a.addProperty("latitude", ll[0]);
        a.addProperty("longitude", ll[1]);
        if (q.integer("defaultAddress") == 1)
            for (JsonObject o : store.addresses.values())
                if (o != a && Json.text(o, "userId").equals(Json.text(a, "userId"))) o.addProperty("defaultAddress", 0);
        return null;
    }

    /** The prepay answer the WeChat SDK needs; the intent is kept, unpaid. */
    private static JsonObject prepay(Store store, String orderNum, String kind, String target, double fee) throws Exception {
        JsonObject w = store.seed.getAsJsonObject("wechat");
        String nonce = new BigInteger(64, store.random).toString(16), ts = String.valueOf(store.now() / 1000),
                prepayId = "wx" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date(store.now())) + new BigInteger(40, store.random).toString(16);
        TreeMap<String, String> f = new TreeMap<>();
        f.put("appid", Json.text(w, "appid"));
        f.put("partnerid", Json.text(w, "partnerid"));
        f.put("prepayid", prepayId);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", nonce);
        f.put("timestamp", ts);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(Json.text(w, "key"));
        String sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))));
        store.prepays.put(orderNum, Json.object("orderNum", orderNum, "kind", kind, "target", target, "totalFee", fee, "prepayid", prepayId));
        JsonObject out = Json.ok("请在微信中完成支付");
        for (Map.Entry<String, String> e : f.entrySet()) out.addProperty(e.getKey(), e.getValue());
        out.addProperty("sign", sign);
        return out;
    }

    private static JsonObject balancePay(Store store, StubServer.Req q, boolean cartOrder) {
        JsonObject o = cartOrder ? store.find(store.cartOrders, "cartOrderId", q.text("orderNum")) : store.find(store.runOrders, "runOrderId", q.text("orderNum"));
        if (o == null) return Json.fail("订单不存在");
        if (!Json.text(o, cartOrder ? "cartOrderStatus" : "runOrderStatus").equals("0")) return Json.fail("订单已支付或已取消");
        JsonObject u = store.users.get(Json.text(o, "userId"));
        if (Json.text(u, "payPwd").isEmpty()) return Json.fail("请先设置支付密码");
        if (!Json.text(u, "payPwd").equals(q.text("payPwd"))) return Json.ok("支付密码错误", "obj", false);
        double money = Json.number(o, "money");
        if (Json.number(u, "balance") < money) return Json.fail("您的账户余额不足");
        store.userLedger(Json.text(u, "id"), false, cartOrder ? "外卖订单支付" : "跑腿订单支付", money, Json.text(o, cartOrder ? "cartOrderId" : "runOrderId"));
        if (cartOrder) store.payCart(o, "0"); else store.payRun(o, "0");
        return Json.ok("支付成功", "obj", true);
    }
}
