package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.track.AMapTrackClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ll.flymouse.activity.AddGoodsActivity;
import com.ll.flymouse.activity.NewAddressActivity;
import com.ll.flymouse.activity.ContactActivity;
import com.ll.flymouse.activity.AddressActivity;
import com.ll.flymouse.activity.AddNotesActivity;
import com.ll.flymouse.activity.AddProductCategoryActivity;
import com.ll.flymouse.activity.ConfirmOrderActivity;
import com.ll.flymouse.activity.TakeoutOrderDetailActivity;
import com.ll.flymouse.activity.RefundInfoActivity;
import com.ll.flymouse.activity.CancellationReasonActivity;
import com.ll.flymouse.activity.BusinessMainActivity;
import com.ll.flymouse.activity.ApplyRefundActivity;
import com.ll.flymouse.activity.LoginActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.MyWalletActivity;
import com.ll.flymouse.activity.RechargeActivity;
import com.ll.flymouse.activity.SetPayPwdActivity;
import com.ll.flymouse.activity.PayActivity;
import com.ll.flymouse.activity.PerfectInformationActivity;
import com.ll.flymouse.activity.SelectAddressActivity;
import com.ll.flymouse.activity.ShopInfoActivity;
import com.ll.flymouse.activity.SureOrderActivity;
import com.ll.flymouse.wxapi.WXPayEntryActivity;
import com.ll.flymouse.model.ContactInfo;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takeout checkout and payment (J25, J13, J14) and the takeout order jobs (J26–J30). A tall screen, so that the
 * shop's goods list below its header has room for rows.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class TakeoutJobsTest extends AppTestCase {

    /** The shop and its goods, made once through the shop screens. */
    private static String shopId;
    private static String userPhone;

    @Before
    public void shopWithGoods() throws Exception {
        if (shopId != null) {
            return;
        }
        String phone = newPhone();
        login(2, phone);
        PerfectInformationActivity perfect = follow(PerfectInformationActivity.class);
        type(perfect, R.id.merchant_name_et, "飞鼠小馆");
        type(perfect, R.id.contact_information_et, phone);
        type(perfect, R.id.full_name_et, "王店长");
        type(perfect, R.id.detailed_address_et, "天府大道100号");
        type(perfect, R.id.notice_et, "欢迎光临");
        pick(perfect, R.id.store_address_rl);
        int[] slots = {R.id.id_card_zheng_iv, R.id.id_card_fan_iv, R.id.business_license_iv,
                R.id.relevant_business_license_iv, R.id.upload_front_door_photo_iv, R.id.item_up_pic_post_image};
        String[] fields = {"picOne", "picTwo", "picThree", "picFour", "picFive", "picSix"};
        for (int i = 0; i < slots.length; i++) {
            click(perfect, slots[i]);
            choosePicture(perfect);
            String field = fields[i];
            waitFor(() -> !field(perfect, field).isEmpty());
        }
        pick(perfect, R.id.business_category_rl);
        click(perfect, R.id.business_hours_rl);
        clickDialog(R.id.tv_done);
        clickDialog(R.id.tv_done);
        click(perfect, R.id.perfect_xieyi_ll);
        click(perfect, R.id.submit_complete_tv);
        waitFor(perfect::isFinishing);

        login(2, phone);
        shopId = BaseApplication.BasePreferences.readShopId();
        AddProductCategoryActivity category = start(AddProductCategoryActivity.class);
        type(category, R.id.classification_name_et, "招牌");
        click(category, R.id.confirm_add_tv);
        waitFor(() -> "添加成功".equals(toast()));
        addGoods("红烧牛肉面", "12.5");
        addGoods("卤蛋", "3");
    }

    private void addGoods(String name, String price) throws Exception {
        AddGoodsActivity add = start(AddGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddGoodsActivity.class).putExtra("id", ""));
        click(add, R.id.add_goods_iv);
        choosePicture(add);
        waitFor(() -> !field(add, "img").isEmpty());
        type(add, R.id.trade_name_et, name);
        type(add, R.id.commodity_price_et, price);
        type(add, R.id.merchandise_inventory_et, "50");
        waitFor(() -> {
            click(add, R.id.commodity_classification_rl);
            return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).getChildCount() > 0;
        });
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        ((android.widget.ListView) rows).performItemClick(rows.getChildAt(0), 0, 0);
        clickDialog(R.id.dialog_determine_tv);
        click(add, R.id.release_tv);
        waitFor(add::isFinishing);
    }

    // ---- helpers ----

    /**
     * Signs in like AppTestCase.signIn, but types the code once the app has taken the answer to its code request
     * (the login checks that the code went to the typed number), so that a number can also sign in again.
     */
    private static void login(int identityType, String phone) {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("identityType", identityType));
        if (!BaseApplication.BasePreferences.readIsLoginFirst()) {
            clickDialog(R.id.tv_submit);
        }
        type(login, R.id.login_phone_et, phone);
        ShadowToast.reset();
        click(login, R.id.login_get_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(login, R.id.login_code_et, server.smsCode(phone));
        click(login, R.id.login_xieyi_ll);
        click(login, R.id.login_tv);
        waitFor(login::isFinishing);
    }

    /** Opens an option picker from a row (once its lists have loaded) and confirms its first entries. */
    private static void pick(Activity activity, int rowId) {
        waitFor(() -> {
            click(activity, rowId);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && dialogText("确定") != null;
        });
        dialogText("确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses "from the album" in the picture dialog and answers the album with one picture. */
    private static void choosePicture(Activity activity) throws Exception {
        clickDialog(R.id.dialog_bottom_layout);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
    }

    /** A private field of a screen, read only to wait for an upload to come back. */
    private static String field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(f.get(target));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    private static View findText(View root, String text) {
        return views(root).stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)).findFirst().orElse(null);
    }

    /** The first row (a view with the id) that shows the text, or null. */
    private static View row(View root, int rowId, String text) {
        return views(root).stream().filter(v -> v.getId() == rowId && findText(v, text) != null).findFirst().orElse(null);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialogText(String text) {
        return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    private static void answer(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app asked for last, opened with its controller (for screens the user comes back to). */
    private static <T extends Activity> ActivityController<T> followController(Class<T> type) {
        Intent intent, last = null;
        while ((intent = nextStarted()) != null) {
            last = intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()) ? intent : last;
        }
        assertNotNull("no start of " + type.getSimpleName(), last);
        return Robolectric.buildActivity(type, last).setup();
    }

    /** A new user signed in on the main screen. */
    private static ActivityController<MainActivity> user() {
        userPhone = newPhone();
        login(1, userPhone);
        return followController(MainActivity.class);
    }

    /** Puts goods in the cart on the shop's screen (opened as the shop list opens it) and checks out. */
    private static ConfirmOrderActivity checkout(String... goods) {
        ShopInfoActivity shop = start(ShopInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("id", shopId));
        for (String name : goods) {
            waitFor(() -> row(root(shop), R.id.item_shopinfo_good_ll, name) != null);
            String count = text(shop, R.id.total_count_tv);
            row(root(shop), R.id.item_shopinfo_good_ll, name).findViewById(R.id.item_shopinfo_good_add_iv).performClick();
            waitFor(() -> !text(shop, R.id.total_count_tv).equals(count));
        }
        click(shop, R.id.settlement_tv);
        return follow(ConfirmOrderActivity.class);
    }

    /** Places an order for the goods with the user's first address (added there if none); returns its number. */
    private static String order(String... goods) {
        ConfirmOrderActivity confirm = checkout(goods);
        click(confirm, R.id.select_shipping_address_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        settle();
        if (select.findViewById(R.id.item_common_address_ll) == null) {
            quickAdd(select, "李四", "13887654321", "人民南路2号");
        }
        waitFor(() -> select.findViewById(R.id.item_common_address_ll) != null);
        click(select, R.id.item_common_address_ll);
        answer(confirm, select);
        waitFor(() -> text(confirm, R.id.estimated_time_tv).startsWith("大约"));
        click(confirm, R.id.place_order_tv);
        waitFor(confirm::isFinishing);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("ordernum");
    }

    /** The address form on the address picker, filled and saved. */
    private static void quickAdd(SelectAddressActivity select, String name, String tel, String detail) {
        type(select, R.id.contacts_et, name);
        type(select, R.id.contacts_tel_et, tel);
        type(select, R.id.select_detail_address_et, detail);
        pick(select, R.id.add_address_rl);
        click(select, R.id.select_address_save_tv);
    }

    private static void typePassword(String digits) {
        for (char c : digits.toCharArray()) {
            dialogText(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(String orderNum) {
        return server.store().cartOrder(orderNum).get("cartOrderStatus").getAsString();
    }

    /** The nearest ancestor of a view that holds a view with the id, and that view. */
    private static View near(View view, int id) {
        while (((View) view.getParent()).findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return ((View) view.getParent()).findViewById(id);
    }

    /** Reopens the takeout orders (as the user does coming back to the main screen); the order's row once it shows this. */
    private static View orderRow(ActivityController<MainActivity> main, String shows) {
        ((TabLayout) main.get().findViewById(R.id.main_tbl)).getTabAt(2).select();
        ((TabLayout) main.get().findViewById(R.id.order_tbl)).getTabAt(1).select();
        main.pause().resume();
        try {
            waitFor(() -> shows.equals(buttons(main.get())));
        } catch (AssertionError e) {
            assertEquals(shows, buttons(main.get()));
        }
        return main.get().findViewById(R.id.item_takeout_order_ll);
    }

    /** What the first order row shows: status, gray button and (when shown) blue button. */
    private static String buttons(Activity main) {
        View row = main.findViewById(R.id.item_takeout_order_ll);
        if (row == null) {
            return "";
        }
        View blue = row.findViewById(R.id.item_takeout_order_blue_btn);
        return ((TextView) row.findViewById(R.id.item_takeout_orderType_tv)).getText() + "|"
                + ((TextView) row.findViewById(R.id.item_takeout_order_gray_btn)).getText()
                + (blue.getVisibility() == View.VISIBLE ? "|" + ((TextView) blue).getText() : "");
    }

    private static void chooseReason(Activity reasons, int index) {
        android.widget.ListView list = reasons.findViewById(R.id.reason_lv);
        waitFor(() -> list.getChildCount() > index);
        list.performItemClick(list.getChildAt(index), index, index);
        click(reasons, R.id.submit_tv);
    }

    private static int tab(Activity activity, int id) {
        return ((TabLayout) activity.findViewById(id)).getSelectedTabPosition();
    }

    @Test
    public void checkoutWithANewAddressThenWeChatPay() {
        MainActivity main = user().get();
        ConfirmOrderActivity confirm = checkout("红烧牛肉面", "红烧牛肉面", "卤蛋");
        waitFor(() -> text(confirm, R.id.confirm_shopName_tv).equals("飞鼠小馆"));
        assertEquals("28.0", text(confirm, R.id.total_price_tv));
        click(confirm, R.id.place_order_tv);
        assertEquals("请选择地址", toast());

        // J32 from the checkout: the order's address list, with an address added on the spot
        click(confirm, R.id.select_shipping_address_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        quickAdd(select, "张三", "13812345678", "科华北路1号");
        waitFor(() -> select.findViewById(R.id.item_common_address_ll) != null);
        assertEquals("添加成功", toast());
        assertEquals("张三  13812345678", text(select, R.id.item_common_address_contact_tv));
        click(select, R.id.item_common_address_ll);
        answer(confirm, select);
        assertEquals("科华北路1号", text(confirm, R.id.confirm_address_tv));
        waitFor(() -> text(confirm, R.id.estimated_time_tv).startsWith("大约"));
        String fee = text(confirm, R.id.distribution_fee_tv);
        double total = 28 + Double.parseDouble(fee.substring(1));
        assertEquals(total + "", text(confirm, R.id.total_price_tv));

        click(confirm, R.id.remarks_rl);
        AddNotesActivity notes = follow(AddNotesActivity.class);
        type(notes, R.id.add_notes_et, "少放辣");
        click(notes, R.id.right_tv);
        answer(confirm, notes);
        assertEquals("少放辣", text(confirm, R.id.remarks_tv));

        click(confirm, R.id.place_order_tv);
        waitFor(confirm::isFinishing);
        PayActivity pay = follow(PayActivity.class);
        assertEquals(total + "", text(pay, R.id.pay_price_tv));
        String orderNum = pay.getIntent().getStringExtra("ordernum");
        JsonObject order = server.store().cartOrder(orderNum);
        assertEquals("0", order.get("cartOrderStatus").getAsString());
        assertEquals("少放辣", order.get("remarks").getAsString());
        assertEquals(total, order.get("money").getAsDouble(), 0.001);

        // J13: WeChat Pay is selected; WeChat is not installed here, so the order stays unpaid
        click(pay, R.id.confirm_tv);
        waitFor(() -> "无法调起微信支付，请确认已安装微信".equals(toast()));
        assertEquals(3, BaseApplication.WeiXin);
        assertEquals("0", server.store().cartOrder(orderNum).get("cartOrderStatus").getAsString());

        // WeChat completes the payment: its server tells ours, its app answers the pay callback
        assertTrue(server.store().markPaid(orderNum));
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        callback.onResp(paid);
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertEquals(2, tab(main, R.id.main_tbl));
        assertEquals(1, tab(main, R.id.order_tbl));
        assertEquals("1", server.store().cartOrder(orderNum).get("cartOrderStatus").getAsString());
    }

    @Test
    public void balancePaymentWithThePayPassword() {
        MainActivity main = user().get();
        String orderNum = order("卤蛋");
        ActivityController<PayActivity> payScreen = followController(PayActivity.class);
        PayActivity pay = payScreen.get();
        String price = pay.getIntent().getStringExtra("price");
        waitFor(() -> text(pay, R.id.pay_yu_tv).equals("账户余额:0.0"));

        // a balance below the price: the dialog sends the user to the wallet to recharge
        click(pay, R.id.pay_yu_rl);
        assertEquals("您的账户余额不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_empty_title)).getText().toString());
        clickDialog(R.id.dialog_right_tv);
        MyWalletActivity wallet = follow(MyWalletActivity.class);
        click(wallet, R.id.wallet_recharge_tv);
        RechargeActivity recharge = follow(RechargeActivity.class);
        type(recharge, R.id.recharge_amount_et, price);
        click(recharge, R.id.recharge_now_tv);
        waitFor(() -> "无法调起微信支付，请确认已安装微信".equals(toast()));
        assertTrue(server.store().markPaid(server.store().lastPrepayOrderNum()));

        // back on the pay screen the balance equals the price, which is enough
        payScreen.pause().resume();
        waitFor(() -> text(pay, R.id.pay_yu_tv).equals("账户余额:" + price));
        Dialog insufficient = ShadowDialog.getLatestDialog();
        click(pay, R.id.pay_yu_rl);
        assertEquals(insufficient, ShadowDialog.getLatestDialog());

        // no pay password yet: it is set first, then the password dialog opens
        waitFor(() -> server.store().user(BaseApplication.BasePreferences.readUID()) != null);
        click(pay, R.id.confirm_tv);
        SetPayPwdActivity setPwd = follow(SetPayPwdActivity.class);
        ShadowToast.reset();
        click(setPwd, R.id.setPayPwd_get_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(setPwd, R.id.verification_code_et, server.smsCode(userPhone));
        type(setPwd, R.id.pay_pwd_et, "246810");
        click(setPwd, R.id.confrim_tv);
        waitFor(setPwd::isFinishing);
        answer(pay, setPwd);
        assertEquals("246810", server.store().user(BaseApplication.BasePreferences.readUID()).get("payPwd").getAsString());

        // a wrong password is refused and its digits are cleared; the right one pays
        typePassword("111111");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertNull(dialogText("●"));
        assertEquals("0", server.store().cartOrder(orderNum).get("cartOrderStatus").getAsString());
        typePassword("246810");
        waitFor(pay::isFinishing);
        assertEquals("支付成功", toast());
        JsonObject order = server.store().cartOrder(orderNum);
        assertEquals("1", order.get("cartOrderStatus").getAsString());
        assertEquals("0", order.get("payType").getAsString());
        assertEquals(0, server.store().user(BaseApplication.BasePreferences.readUID()).get("balance").getAsDouble(), 0.001);
        assertEquals(2, tab(main, R.id.main_tbl));
        assertEquals(1, tab(main, R.id.order_tbl));
    }

    @Test
    public void followAnOrderInTheListAndTheDetail() {
        ActivityController<MainActivity> main = user();
        String orderNum = order("卤蛋");
        orderRow(main, "待支付|取消订单|立即支付");
        RecyclerView chips = main.get().findViewById(R.id.takeout_order_type_rv);
        chips.scrollToPosition(2);
        waitFor(() -> row(root(main.get()), R.id.item_takeout_orderType_ll, "进行中") != null);
        row(root(main.get()), R.id.item_takeout_orderType_ll, "进行中").performClick();
        waitFor(() -> main.get().findViewById(R.id.takeOrder_nodata_ll).getVisibility() == View.VISIBLE);
        chips.scrollToPosition(0);
        waitFor(() -> row(root(main.get()), R.id.item_takeout_orderType_ll, "全部") != null);
        row(root(main.get()), R.id.item_takeout_orderType_ll, "全部").performClick();
        waitFor(() -> main.get().findViewById(R.id.item_takeout_order_ll) != null);

        main.get().findViewById(R.id.item_takeout_order_ll).performClick();
        ActivityController<TakeoutOrderDetailActivity> screen = followController(TakeoutOrderDetailActivity.class);
        TakeoutOrderDetailActivity detail = screen.get();
        waitFor(() -> text(detail, R.id.takeoutDetail_orderType_tv).equals("等待支付"));
        assertTrue(text(detail, R.id.takeoutOrder_detail_time_tv).matches("剩余1[45]:\\d\\d"));
        assertEquals("未填写备注", text(detail, R.id.takeoutDetail_order_notes_tv));
        click(detail, R.id.takeoutDetail_copy_ordernum_ll);
        assertEquals("复制成功", toast());
        assertEquals(orderNum, ((android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        click(detail, R.id.to_pay_ll);
        assertEquals(orderNum, nextStarted().getStringExtra("ordernum"));

        assertTrue(server.store().markPaid(orderNum));
        screen.pause().resume();
        waitFor(() -> text(detail, R.id.takeoutDetail_orderType_tv).equals("等待商家接单"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_order_ll).getVisibility());

        // a rider takes the order and reports a position to the track service
        server.store().setCartOrderStatus(orderNum, 3);
        JsonObject order = server.store().cartOrder(orderNum);
        AMapTrackClient.reportLatestPoint(order.get("riderId").getAsString(), 30.61, 104.07);
        screen.pause().resume();
        waitFor(() -> text(detail, R.id.takeoutDetail_orderType_tv).equals("骑手正在赶往商家"));
        AMap map = ((MapView) detail.findViewById(R.id.mapView)).getMap();
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals(30.61, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.call_the_rider_ll).getVisibility());
        orderRow(main, "进行中|查看订单");

        server.store().setCartOrderStatus(orderNum, 5);
        screen.pause().resume();
        waitFor(() -> text(detail, R.id.takeoutDetail_orderType_tv).equals("送货中"));
        assertEquals("预计" + order.get("estimate").getAsString() + "送达", text(detail, R.id.takeoutOrder_detail_time_tv));

        server.store().setCartOrderStatus(orderNum, 6);
        screen.pause().resume();
        waitFor(() -> text(detail, R.id.order_completed_type_tv).equals("订单已完成"));
        JsonObject to = order.getAsJsonObject("address");
        assertEquals(to.get("latitude").getAsDouble(), map.getCameraPosition().target.latitude, 1e-9);
        orderRow(main, "已完成|删除订单");
    }

    @Test
    public void cancelWithAReasonThenDelete() {
        ActivityController<MainActivity> main = user();
        String orderNum = order("卤蛋");
        orderRow(main, "待支付|取消订单|立即支付").findViewById(R.id.item_takeout_order_gray_btn).performClick();
        CancellationReasonActivity reasons = follow(CancellationReasonActivity.class);
        chooseReason(reasons, 1);
        waitFor(reasons::isFinishing);
        assertEquals("订单已取消", toast());
        assertEquals("2", status(orderNum));
        assertEquals("地址填写错误", server.store().cartOrder(orderNum).get("cancel").getAsString());

        View row = orderRow(main, "已取消|删除订单");
        row.performClick();
        TakeoutOrderDetailActivity detail = follow(TakeoutOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.order_cancel_reason_tv).equals("取消原因：地址填写错误"));

        row.findViewById(R.id.item_takeout_order_gray_btn).performClick();
        clickDialog(R.id.dialog_right_tv);
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> main.get().findViewById(R.id.takeOrder_nodata_ll).getVisibility() == View.VISIBLE);
        assertTrue(server.store().cartOrder(orderNum).get("deleted").getAsBoolean());
    }

    @Test
    public void refundRequestProgressAndIntervention() {
        login(2, server.store().shop(shopId).get("tel").getAsString());
        ActivityController<BusinessMainActivity> shop = Robolectric.buildActivity(BusinessMainActivity.class).setup();
        ((TabLayout) shop.get().findViewById(R.id.business_main_tbl)).getTabAt(1).select();
        ActivityController<MainActivity> main = user();
        String orderNum = order("红烧牛肉面", "红烧牛肉面", "卤蛋");
        assertTrue(server.store().markPaid(orderNum));
        orderRow(main, "进行中|查看订单|取消订单");
        shopAction(shop, "确认接单", "已接单");
        orderRow(main, "进行中|查看订单|取消订单");
        shopAction(shop, "确认出餐", "已出餐");
        orderRow(main, "进行中|查看订单");
        server.store().setCartOrderStatus(orderNum, 6);

        // J29: after-sales from the completed order's detail
        orderRow(main, "已完成|删除订单").performClick();
        TakeoutOrderDetailActivity detail = follow(TakeoutOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.order_completed_type_tv).equals("订单已完成"));
        click(detail, R.id.apply_for_after_sales_ll);
        ApplyRefundActivity apply = follow(ApplyRefundActivity.class);
        click(apply, R.id.submit_application_tv);
        assertEquals("请选择退款原因", toast());
        click(apply, R.id.reasons_for_refund_rl);
        CancellationReasonActivity reasons = follow(CancellationReasonActivity.class);
        chooseReason(reasons, 1);
        answer(apply, reasons);
        assertEquals("商品漏送", text(apply, R.id.reasons_for_refund_tv));
        click(apply, R.id.submit_application_tv);
        assertEquals("请选择退款商品", toast());
        waitFor(() -> findText(root(apply), "红烧牛肉面") != null);
        View noodles = findText(root(apply), "红烧牛肉面");
        near(noodles, R.id.item_apply_refund_select_rl).performClick();
        assertEquals("￥25.0", text(apply, R.id.refund_amount_tv));
        near(noodles, R.id.item_apply_refund_add_ll).performClick();
        assertEquals("￥25.0", text(apply, R.id.refund_amount_tv));
        near(noodles, R.id.item_apply_refund_cut_ll).performClick();
        near(noodles, R.id.item_apply_refund_cut_ll).performClick();
        assertEquals("￥12.5", text(apply, R.id.refund_amount_tv));
        click(apply, R.id.submit_application_tv);
        waitFor(apply::isFinishing);
        assertEquals("售后申请已提交", toast());
        JsonObject order = server.store().cartOrder(orderNum);
        assertEquals("8", status(orderNum));
        assertEquals(12.5, order.get("refundMoney").getAsDouble(), 0.001);
        orderRow(main, "退款处理中|查看订单");

        // the shop refuses; J30: the refund progress and the platform's intervention
        shopAction(shop, null, "已拒绝退款");
        View row = orderRow(main, "已拒绝|查看订单|退款进度");
        row.findViewById(R.id.item_takeout_order_blue_btn).performClick();
        RefundInfoActivity info = follow(RefundInfoActivity.class);
        waitFor(() -> text(info, R.id.refund_info_title_tv).equals("商家拒绝退款 如有疑问可申请客服介入"));
        assertEquals("拒绝原因:" + order.get("refuse").getAsString(), text(info, R.id.refund_info_content_tv));
        assertEquals("商品漏送", text(info, R.id.reasons_for_refund_tv));
        click(info, R.id.intervention_tv);
        clickDialog(R.id.dialog_right_tv);
        waitFor(info::isFinishing);
        assertEquals("已申请平台介入", toast());
        assertEquals("11", status(orderNum));
        orderRow(main, "平台已介入|查看订单|退款进度");
    }

    /** On the shop's order list (reloaded as the shop comes back to it): a row button, or the refusal of a refund. */
    private static void shopAction(ActivityController<BusinessMainActivity> shop, String button, String done) {
        shop.pause().resume();
        ShadowToast.reset();
        if (button != null) {
            waitFor(() -> findText(root(shop.get()), button) != null);
            findText(root(shop.get()), button).performClick();
        } else {
            waitFor(() -> shop.get().findViewById(R.id.item_order_processing_refuse_tv) != null
                    && shop.get().findViewById(R.id.item_order_processing_refuse_tv).getVisibility() == View.VISIBLE);
            click(shop.get(), R.id.item_order_processing_refuse_tv);
            android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
            list.performItemClick(list.getChildAt(0), 0, 0);
            clickDialog(R.id.dialog_determine_tv);
        }
        waitFor(() -> done.equals(toast()));
    }

    @Test
    public void checkoutRules() {
        user();
        ConfirmOrderActivity confirm = checkout("卤蛋");
        click(confirm, R.id.place_order_tv);
        assertEquals("请选择地址", toast());
        click(confirm, R.id.remarks_rl);
        AddNotesActivity notes = follow(AddNotesActivity.class);
        click(notes, R.id.right_tv);
        assertEquals(notes.getString(R.string.add_notes_hint), toast());
        String hundred = String.join("", Collections.nCopies(100, "辣"));
        type(notes, R.id.add_notes_et, hundred + "辣");
        assertEquals("100/100个字", text(notes, R.id.add_notes_lenght_tv));
        click(notes, R.id.right_tv);
        answer(confirm, notes);
        assertEquals(hundred, text(confirm, R.id.remarks_tv));
    }

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends android.content.ContentProvider {
        static final List<String[]> PEOPLE = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            PEOPLE.forEach(cursor::addRow);
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void manageAddresses() {
        MainActivity main = user().get();
        Contacts.PEOPLE.clear();
        for (int i = 0; i < 120; i++) {
            Contacts.PEOPLE.add(new String[]{(i < 20 ? "Amy" : "Zoe") + i, "1390000" + (1000 + i)});
        }
        Contacts.PEOPLE.add(new String[]{"王五", "+86 139-1234-5678"});
        Contacts.PEOPLE.add(new String[]{"8号店", "13900001111"});
        Contacts.PEOPLE.add(new String[]{"李雷", "13900002222"});
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_PHONE_STATE);

        ((TabLayout) main.findViewById(R.id.main_tbl)).getTabAt(3).select();
        click(main, R.id.my_address_ll);
        ActivityController<AddressActivity> list = followController(AddressActivity.class);
        waitFor(() -> list.get().findViewById(R.id.noData_ll).getVisibility() == View.VISIBLE);
        click(list.get(), R.id.right_tv);
        NewAddressActivity add = follow(NewAddressActivity.class);
        click(add, R.id.select_contacts_ll);
        ContactActivity contacts = follow(ContactActivity.class);
        android.widget.ListView people = contacts.findViewById(R.id.contact_lv);
        View side = contacts.findViewById(R.id.side_bar);
        side.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, side.getHeight() * 22.5f / 27, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王五", ((ContactInfo) people.getItemAtPosition(people.getFirstVisiblePosition())).name);
        assertEquals("W", ((TextView) people.getChildAt(0).findViewById(R.id.item_contact_catalog)).getText().toString());
        assertEquals("#", ((ContactInfo) people.getItemAtPosition(people.getCount() - 1)).firstLetter);
        people.getChildAt(0).findViewById(R.id.item_contact_tv).performClick();
        answer(add, contacts);
        assertEquals("王五", text(add, R.id.contacts_et));
        assertEquals("13912345678", text(add, R.id.phone_number_et));
        type(add, R.id.detailed_address_et, "春熙路3号");
        assertFalse(add.findViewById(R.id.save_tv).isEnabled());
        pick(add, R.id.adress_suozaiqu_rl);
        assertTrue(add.findViewById(R.id.save_tv).isEnabled());
        type(add, R.id.phone_number_et, "139123");
        click(add, R.id.save_tv);
        assertEquals(add.getString(R.string.phone_number_hint3), toast());
        type(add, R.id.phone_number_et, "13912345678");
        click(add, R.id.save_tv);
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());

        list.pause().resume();
        waitFor(() -> list.get().findViewById(R.id.item_address_ll) != null);
        assertEquals("王五  13912345678", text(list.get(), R.id.item_address_contact_tv));
        click(list.get(), R.id.item_address_edit_ll);
        NewAddressActivity edit = follow(NewAddressActivity.class);
        waitFor(() -> text(edit, R.id.detailed_address_et).equals("春熙路3号"));
        type(edit, R.id.detailed_address_et, "春熙路5号");
        click(edit, R.id.save_tv);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        list.pause().resume();
        waitFor(() -> text(list.get(), R.id.item_address_xq_tv).contains("春熙路5号"));

        // delete: long press asks first; the edit screen's title-right deletes at once
        list.get().findViewById(R.id.item_address_ll).performLongClick();
        assertEquals("是否删除该地址", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_empty_title)).getText().toString());
        clickDialog(R.id.dialog_left_tv);
        click(list.get(), R.id.item_address_edit_ll);
        NewAddressActivity delete = follow(NewAddressActivity.class);
        click(delete, R.id.right_tv);
        waitFor(delete::isFinishing);
        assertEquals("删除成功", toast());
        list.pause().resume();
        waitFor(() -> list.get().findViewById(R.id.noData_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickAddressesForTheErrandOnTheHomeScreen() {
        MainActivity main = user().get();
        click(main, R.id.main_up_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        quickAdd(select, "张三", "13812345678", "科华北路1号");
        waitFor(select::isFinishing);
        answer(main, select);
        assertEquals("科华北路1号", text(main, R.id.main_up_address_tv));

        String noRecipient = text(main, R.id.main_down_address_tv);
        click(main, R.id.main_down_rl);
        SelectAddressActivity same = follow(SelectAddressActivity.class);
        waitFor(() -> same.findViewById(R.id.item_common_address_ll) != null);
        click(same, R.id.item_common_address_ll);
        answer(main, same);
        assertEquals("收件地址和发件地址相同", toast());
        assertEquals(noRecipient, text(main, R.id.main_down_address_tv));

        click(main, R.id.main_down_rl);
        SelectAddressActivity other = follow(SelectAddressActivity.class);
        quickAdd(other, "王五", "13912345678", "春熙路3号");
        waitFor(other::isFinishing);
        answer(main, other);
        assertEquals("春熙路3号", text(main, R.id.main_down_address_tv));
        assertEquals(SureOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
