package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ll.flymouse.activity.AddGoodsActivity;
import com.ll.flymouse.activity.AddNotesActivity;
import com.ll.flymouse.activity.AddProductCategoryActivity;
import com.ll.flymouse.activity.ConfirmOrderActivity;
import com.ll.flymouse.activity.LoginActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.MyWalletActivity;
import com.ll.flymouse.activity.RechargeActivity;
import com.ll.flymouse.activity.SetPayPwdActivity;
import com.ll.flymouse.activity.PayActivity;
import com.ll.flymouse.activity.PerfectInformationActivity;
import com.ll.flymouse.activity.SelectAddressActivity;
import com.ll.flymouse.activity.ShopInfoActivity;
import com.ll.flymouse.wxapi.WXPayEntryActivity;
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

    private void addGoods(String name, String price) {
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
     * Signs in like AppTestCase.signIn, but types the code only once the app has taken the answer to its code
     * request (the login checks that the code was sent to the typed number), so that a number can sign in again.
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
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "确定") != null;
        });
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses "from the album" in the picture dialog and answers the album with one picture. */
    private static void choosePicture(Activity activity) {
        clickDialog(R.id.dialog_bottom_layout);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(picture().getAbsolutePath()));
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    private static File picture() {
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            try (FileOutputStream out = new FileOutputStream(file)) {
                javax.imageio.ImageIO.write(img, "png", out);
            }
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(f.get(target));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new user signed in on the main screen. */
    private static MainActivity user() {
        userPhone = newPhone();
        login(1, userPhone);
        return follow(MainActivity.class);
    }

    /** Puts goods in the cart on the shop's screen (opened as the shop list opens it) and checks out. */
    private static ConfirmOrderActivity checkout(String... goods) {
        ShopInfoActivity shop = start(ShopInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("id", shopId));
        for (String name : goods) {
            try { waitFor(() -> row(root(shop), R.id.item_shopinfo_good_ll, name) != null); } catch (AssertionError e) { dump(root(shop), ""); throw e; }
            View add = row(root(shop), R.id.item_shopinfo_good_ll, name).findViewById(R.id.item_shopinfo_good_add_iv);
            String count = text(shop, R.id.total_count_tv);
            add.performClick();
            waitFor(() -> !text(shop, R.id.total_count_tv).equals(count));
        }
        click(shop, R.id.settlement_tv);
        return follow(ConfirmOrderActivity.class);
    }

    /** Picks the user's first address in the order's address list, adding one there when the user has none. */
    private static void chooseAddress(ConfirmOrderActivity confirm) {
        click(confirm, R.id.select_shipping_address_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        settle();
        if (select.findViewById(R.id.item_common_address_ll) == null) {
            type(select, R.id.contacts_et, "李四");
            type(select, R.id.contacts_tel_et, "13887654321");
            type(select, R.id.select_detail_address_et, "人民南路2号");
            pick(select, R.id.add_address_rl);
            click(select, R.id.select_address_save_tv);
        }
        waitFor(() -> select.findViewById(R.id.item_common_address_ll) != null);
        click(select, R.id.item_common_address_ll);
        answer(confirm, select);
        waitFor(() -> text(confirm, R.id.estimated_time_tv).startsWith("大约"));
    }

    /** Places an order for the goods with the user's first address; the pay screen is asked for next. */
    private static void order(String... goods) {
        ConfirmOrderActivity confirm = checkout(goods);
        chooseAddress(confirm);
        click(confirm, R.id.place_order_tv);
        waitFor(confirm::isFinishing);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    private static void answer(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The row (a view with the id) that shows the text, or null. */
    private static View row(View root, int rowId, String text) {
        if (root.getId() == rowId && findText(root, text) != null) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), rowId, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen the app asked for last, opened with its controller (for screens the test resumes). */
    private static <T extends Activity> ActivityController<T> followController(Class<T> type) {
        Intent intent, last = null;
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                last = intent;
            }
        }
        assertNotNull("no start of " + type.getSimpleName(), last);
        return Robolectric.buildActivity(type, last).setup();
    }

    private static View dialogText(String text) {
        return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static int countText(View root, String text) {
        int n = root instanceof TextView && text.equals(((TextView) root).getText().toString()) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += countText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }

    private static void typePassword(String digits) {
        for (char c : digits.toCharArray()) {
            dialogText(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkoutWithANewAddressThenWeChatPay() {
        MainActivity main = user();
        ConfirmOrderActivity confirm = checkout("红烧牛肉面", "红烧牛肉面", "卤蛋");
        waitFor(() -> text(confirm, R.id.confirm_shopName_tv).equals("飞鼠小馆"));
        assertEquals("28.0", text(confirm, R.id.total_price_tv));
        click(confirm, R.id.place_order_tv);
        assertEquals("请选择地址", toast());

        // J32 from the checkout: the order's address list, with an address added on the spot
        click(confirm, R.id.select_shipping_address_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        type(select, R.id.contacts_et, "张三");
        type(select, R.id.contacts_tel_et, "13812345678");
        type(select, R.id.select_detail_address_et, "科华北路1号");
        pick(select, R.id.add_address_rl);
        click(select, R.id.select_address_save_tv);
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
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.main_tbl)).getSelectedTabPosition());
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.order_tbl)).getSelectedTabPosition());
        assertEquals("1", server.store().cartOrder(orderNum).get("cartOrderStatus").getAsString());
    }

    @Test
    public void balancePaymentWithThePayPassword() {
        MainActivity main = user();
        order("卤蛋");
        ActivityController<PayActivity> payScreen = followController(PayActivity.class);
        PayActivity pay = payScreen.get();
        String price = pay.getIntent().getStringExtra("price");
        String orderNum = pay.getIntent().getStringExtra("ordernum");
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
        assertEquals(0, countText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "●"));
        assertEquals("0", server.store().cartOrder(orderNum).get("cartOrderStatus").getAsString());
        typePassword("246810");
        waitFor(pay::isFinishing);
        assertEquals("支付成功", toast());
        JsonObject order = server.store().cartOrder(orderNum);
        assertEquals("1", order.get("cartOrderStatus").getAsString());
        assertEquals("0", order.get("payType").getAsString());
        assertEquals(0, server.store().user(BaseApplication.BasePreferences.readUID()).get("balance").getAsDouble(), 0.001);
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.main_tbl)).getSelectedTabPosition());
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.order_tbl)).getSelectedTabPosition());
    }
}
