/*
 * Robolectric tests that drive the takeout screens of the app against the test server reached
 * through `server.store()`, and check both what the screens show and what the store holds. The
 * static `shopId` lets the `@Before` method build the shop only once for the test class. It signs
 * in on the shop side, completes the merchant profile and adds a category and three goods. Each
 * test then creates a fresh user through `user()`. It checks out through `checkout` or `order` and
 * follows the order's status strings in the store. Helpers find views by walking the view tree, so
 * rows are located by their shown text rather than by position.
 */
package com.ll.flymouse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.track.AMapTrackClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ll.flymouse.activity.*;
import com.ll.flymouse.model.ContactInfo;
import com.ll.flymouse.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.*;

/**
 * Takeout checkout and payment, takeout orders and addresses. The shop and its
 * goods are made once through the shop screens. A tall screen, so the shop's goods list has room for rows.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class TakeoutOrderJobsTest extends AppTestCase {

    private static String shopId;
    /**
     * Overwritten by each `user()` call; the balance test reads it to fetch the SMS code sent to
     * the same phone.
     */
    private static String userPhone;

    @Before
    public void shopWithGoods() throws Exception {
        // The guard makes the shop setup run once per class load, not once per test.
        if (shopId != null) {
            return;
        }
        // A new phone gives a new account, so the profile screen is the one reached after signing
        // in.
        String phone = newPhone();
        signIn(2, phone);
        PerfectInformationActivity perfect = follow(PerfectInformationActivity.class);
        type(perfect, R.id.merchant_name_et, "飞鼠小馆");
        type(perfect, R.id.contact_information_et, phone);
        type(perfect, R.id.full_name_et, "王店长");
        type(perfect, R.id.detailed_address_et, "天府大道100号");
        type(perfect, R.id.notice_et, "欢迎光临");
        pick(perfect, R.id.store_address_rl);
        // Paired by index with `fields`: clicking slot i opens the picture dialog, and
        // `choosePicture` then waits until the activity field `fields[i]` is filled by the upload.
        int[] slots = {R.id.id_card_zheng_iv, R.id.id_card_fan_iv, R.id.business_license_iv,
                R.id.relevant_business_license_iv, R.id.upload_front_door_photo_iv, R.id.item_up_pic_post_image};
        String[] fields = {"picOne", "picTwo", "picThree", "picFour", "picFive", "picSix"};
        for (int i = 0; i < slots.length; i++) {
            click(perfect, slots[i]);
            choosePicture(perfect, fields[i]);
        }
        // The business category picker can only be confirmed once its option list has loaded.
        waitForList(perfect, "options1Items");
        pick(perfect, R.id.business_category_rl);
        click(perfect, R.id.business_hours_rl);
        // The hours row needs `tv_done` clicked twice on the latest dialog before its value is
        // set.
        clickDialog(R.id.tv_done);
        clickDialog(R.id.tv_done);
        click(perfect, R.id.perfect_xieyi_ll);
        click(perfect, R.id.submit_complete_tv);
        // Submitting finishes the profile screen only once the server has accepted it.
        waitFor(perfect::isFinishing);

        // Signs in again so the shop id of the completed profile is in the preferences read on the
        // next line.
        signIn(2, phone);
        shopId = BaseApplication.BasePreferences.readShopId();
        AddProductCategoryActivity category = start(AddProductCategoryActivity.class);
        type(category, R.id.classification_name_et, "招牌");
        click(category, R.id.confirm_add_tv);
        // The goods below must pick a category, so the category has to exist first.
        waitFor(() -> "添加成功".equals(toast()));
        // These prices feed later checks: two noodles at 12.5 plus one egg at 3 make 28.0, and
        // 1.06 exercises cent-exact totals.
        for (String[] goods : new String[][]{{"红烧牛肉面", "12.5"}, {"卤蛋", "3"}, {"豆浆", "1.06"}}) {
            AddGoodsActivity add = start(AddGoodsActivity.class, intent(AddGoodsActivity.class).putExtra("id", ""));
            click(add, R.id.add_goods_iv);
            choosePicture(add, "img");
            type(add, R.id.trade_name_et, goods[0]);
            type(add, R.id.commodity_price_et, goods[1]);
            type(add, R.id.merchandise_inventory_et, "50");
            // The category dialog can open before the categories arrive; the row is clicked again
            // until the dialog list has children.
            waitFor(() -> {
                click(add, R.id.commodity_classification_rl);
                return ((ViewGroup) getLatestDialog().findViewById(R.id.dialog_listview)).getChildCount() > 0;
            });
            // Row 0 is the only category, the one added above.
            chooseRow(getLatestDialog().findViewById(R.id.dialog_listview), 0);
            clickDialog(R.id.dialog_determine_tv);
            click(add, R.id.release_tv);
            waitFor(add::isFinishing);
        }
    }

    // ---- helpers ----

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Opens an option picker (once loaded) and confirms its first entries. */
    private static void pick(Activity activity, int rowId) {
        // Clicking is retried because the picker only opens, with a confirm button, once its
        // options are loaded. Confirming keeps whatever entries the picker has preselected.
        waitFor(() -> {
            click(activity, rowId);
            return getLatestDialog() != null && getLatestDialog().isShowing() && dialogText("确定") != null;
        });
        dialogText("确定").performClick();
        idle();
    }

    /** Picks a picture "from the album" and waits for its upload. */
    private static void choosePicture(Activity activity, String field) throws Exception {
        // Chooses the album entry of the bottom dialog, then writes a real 8x8 PNG so the upload
        // has a readable file. The file's path is handed back as the result of the last activity
        // started for a result. The named field must hold a non-null string: it is polled through
        // reflection until it no longer equals "", for at most 10 seconds, and `settle()` runs
        // between polls.
        clickDialog(R.id.dialog_bottom_layout);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(file.getPath()))));
        java.lang.reflect.Field f = activity.getClass().getDeclaredField(field);
        f.setAccessible(true);
        for (long end = System.currentTimeMillis() + 10000; f.get(activity).equals(""); settle()) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    private static void idle() {
        // Runs every task already queued on the main looper, such as posted UI updates and dialog
        // dismissals.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static java.util.stream.Stream<View> views(View root) {
        // Streams the root and then each subtree in order, so a group with children A (holding C)
        // and B yields root, A, C, B. A view that is not a `ViewGroup` yields only itself.
        java.util.stream.Stream<View> all = java.util.stream.Stream.of(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all = java.util.stream.Stream.concat(all, views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    private static View findText(View root, String text) {
        // Matches the whole text exactly and returns the first match in tree order, or null if
        // there is none.
        return views(root).filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)).findFirst().orElse(null);
    }

    /** The first shown row (a view with the id) that shows the text, or null. */
    private static View row(Activity activity, int rowId, String text) {
        // `isShown` skips rows that are hidden or belong to hidden parents. The text may be on any
        // `TextView` inside the row.
        return views(activity.getWindow().getDecorView()).filter(v -> v.getId() == rowId && v.isShown() && findText(v, text) != null)
                .findFirst().orElse(null);
    }

    /** The view with the id in the nearest ancestor that has one. */
    private static View near(View view, int id) {
        // Climbs one parent at a time until the parent's subtree holds the id. Some ancestor must
        // contain it. In a list, the row holding the text is the first ancestor to contain the
        // row's own button, so the button found belongs to the same row.
        while (((View) view.getParent()).findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return ((View) view.getParent()).findViewById(id);
    }

    private static View dialogText(String text) {
        // Searches only the most recently created dialog.
        return findText(getLatestDialog().getWindow().getDecorView(), text);
    }

    private static String dialogTitle() {
        return ((TextView) getLatestDialog().findViewById(R.id.dialog_empty_title)).getText().toString();
    }

    private static void chooseRow(ListView list, int index) {
        // Waits until the child at `index` exists; the child index equals the adapter position
        // only while the list is scrolled to its top, as it is where this is used.
        waitFor(() -> list.getChildCount() > index);
        list.performItemClick(list.getChildAt(index), index, index);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void answer(Activity caller, Activity callee) {
        // The callee must already have finished, so that its result code and result intent are
        // set. Its own start intent is passed back as the request being answered.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    /** Like follow, with the controller (for screens the user comes back to). */
    private static <T extends Activity> ActivityController<T> followController(Class<T> type) {
        // Drains every started intent and keeps the last one aimed at the class, so earlier
        // unrelated starts do not get in the way. The returned controller is fully set up, and the
        // test can later pause and resume it to make the screen reload.
        Intent intent, last = null;
        while ((intent = nextStarted()) != null) {
            last = intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()) ? intent : last;
        }
        assertNotNull("no start of " + type.getSimpleName(), last);
        return Robolectric.buildActivity(type, last).setup();
    }

    private static ActivityController<MainActivity> user() {
        // A new phone per call gives each test a user with an empty cart and no addresses.
        userPhone = newPhone();
        signIn(1, userPhone);
        return followController(MainActivity.class);
    }

    /** Puts goods in the cart on the shop's screen (opened as the shop list does) and checks out. */
    private static ConfirmOrderActivity checkout(String... goods) {
        // Opens the shop screen directly with the shop id extra, the same way the shop list opens
        // it.
        ShopInfoActivity shop = start(ShopInfoActivity.class, intent(ShopInfoActivity.class).putExtra("id", shopId));
        // the opening cart answer draws the "0" the shop answer drew; the reload after an add is the same request
        waitForAnswers();
        for (int i = 0; i < goods.length; i++) {
            // The count expected after the i-th add is i+1, so ("红烧牛肉面", "红烧牛肉面", "卤蛋") waits for
            // 1, 2 and then 3. A repeated name taps the same row's add button again.
            String name = goods[i], count = String.valueOf(i + 1);  // the new user's cart starts empty
            waitFor(() -> row(shop, R.id.item_shopinfo_good_ll, name) != null);
            // The add icon is looked up inside the matched goods row, so each tap goes to the
            // right item.
            row(shop, R.id.item_shopinfo_good_ll, name).findViewById(R.id.item_shopinfo_good_add_iv).performClick();
            waitFor(() -> text(shop, R.id.total_count_tv).equals(count));
        }
        click(shop, R.id.settlement_tv);
        return follow(ConfirmOrderActivity.class);
    }

    /** Orders the goods to an address added for the new user; returns the order number. */
    private static String order(String... goods) {
        // The address is added from the select screen and picked there; its result is then handed
        // back to the confirm screen.
        ConfirmOrderActivity confirm = checkout(goods);
        click(confirm, R.id.select_shipping_address_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        // the list opens empty, and its reload after the add is the same request
        waitForAnswers();
        quickAdd(select, "李四", "13887654321", "人民南路2号");
        waitFor(() -> select.findViewById(R.id.item_common_address_ll) != null);
        click(select, R.id.item_common_address_ll);
        answer(confirm, select);
        // the goods answer (the shop's name) brings the money, the estimate the fee
        waitFor(() -> text(confirm, R.id.confirm_shopName_tv).equals("飞鼠小馆") && text(confirm, R.id.estimated_time_tv).startsWith("大约"));
        // Placing the order only proceeds once the money and the fee have arrived, which is why
        // the wait above comes first.
        click(confirm, R.id.place_order_tv);
        waitFor(confirm::isFinishing);
        // Only peeks at the pay screen's intent without consuming it, so callers can still follow
        // `PayActivity` afterwards.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("ordernum");
    }

    private static void quickAdd(SelectAddressActivity select, String name, String tel, String detail) {
        type(select, R.id.contacts_et, name);
        type(select, R.id.contacts_tel_et, tel);
        type(select, R.id.select_detail_address_et, detail);
        // Saving needs the area picked; the picker's first entries are enough.
        pick(select, R.id.add_address_rl);
        click(select, R.id.select_address_save_tv);
    }

    private static String status(String orderNum) {
        // Reads the status string from the store. In these tests "0" is unpaid, "1" paid, "2"
        // cancelled, "7" accepted, "8" refund requested and "11" platform intervention.
        return server.store().cartOrder(orderNum).get("cartOrderStatus").getAsString();
    }

    private static TabLayout tabs(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The main screen shows the orders tab at the takeout orders. */
    private static void assertOrdersTab(Activity main) {
        // Position 2 of the main tabs and position 1 of the order tabs select the takeout orders,
        // the place a successful payment must lead to.
        assertEquals(2, tabs(main, R.id.main_tbl).getSelectedTabPosition());
        assertEquals(1, tabs(main, R.id.order_tbl).getSelectedTabPosition());
    }

    /** The takeout orders, reopened; the first row once it shows this. */
    private static View orderRow(ActivityController<MainActivity> main, String shows) {
        tabs(main.get(), R.id.main_tbl).getTabAt(2).select();
        tabs(main.get(), R.id.order_tbl).getTabAt(1).select();
        // Pausing and resuming makes the list reload, so the row reflects the store's current
        // status.
        main.pause().resume();
        // the list loads twice on opening and again on each resume, and some statuses show alike (1 and 7)
        waitForAnswers();
        try {
            waitFor(() -> shows.equals(buttons(main.get())));
        } catch (AssertionError e) {
            assertEquals(shows, buttons(main.get()));
        }
        return main.get().findViewById(R.id.item_takeout_order_ll);
    }

    /** Status|gray button|blue button (if shown) of the first order row. */
    private static String buttons(Activity main) {
        View row = main.findViewById(R.id.item_takeout_order_ll);
        if (row == null) {
            return "";
        }
        TextView blue = row.findViewById(R.id.item_takeout_order_blue_btn);
        // For example "待支付|取消订单|立即支付": status, gray button, and the blue button only when it is
        // visible. An empty list gives "".
        return ((TextView) row.findViewById(R.id.item_takeout_orderType_tv)).getText() + "|"
                + ((TextView) row.findViewById(R.id.item_takeout_order_gray_btn)).getText()
                + (blue.getVisibility() == View.VISIBLE ? "|" + blue.getText() : "");
    }

    /** The order detail's rider-position pollers that are running. */
    private static long pollers() {
        // Counts live threads of the detail screen's nested `MyThread` class; tests compare this
        // count against a baseline taken first, because threads from earlier tests may still be
        // counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getName().equals(TakeoutOrderDetailActivity.class.getName() + "$MyThread")).count();
    }

    private static void noOrders(Activity main) {
        waitFor(() -> main.findViewById(R.id.takeOrder_nodata_ll).getVisibility() == View.VISIBLE);
    }

    /** The shop's order list, reopened: a button of the order (or its refund refusal). */
    private static void shopAction(ActivityController<BusinessMainActivity> shop, String orderNum, String button, String done) {
        shop.pause().resume();
        // Clears earlier toasts so the wait at the end only succeeds on the toast this action
        // produces.
        ShadowToast.reset();
        int id = button.equals("拒绝退款") ? R.id.item_order_processing_refuse_tv : R.id.item_order_processing_btn_tv;
        // A one-element array, because the lambda cannot assign a local variable but the found
        // view is clicked after the wait.
        View[] target = new View[1];
        waitFor(() -> {
            // The order number label (two spaces after the caption) identifies the row; `near`
            // then takes that row's button.
            View number = findText(shop.get().getWindow().getDecorView(), "订单编号  " + orderNum);
            target[0] = number == null ? null : near(number, id);
            return target[0] != null && target[0].isShown() && ((TextView) target[0]).getText().toString().equals(button);
        });
        target[0].performClick();
        // A refusal needs a reason: the first row of the reason dialog is chosen and confirmed.
        if (id == R.id.item_order_processing_refuse_tv) {
            chooseRow(getLatestDialog().findViewById(R.id.dialog_listview), 0);
            clickDialog(R.id.dialog_determine_tv);
        }
        waitFor(() -> done.equals(toast()));
    }

    // ---- checkout, an address added from it, WeChat Pay ----

    @Test
    public void checkoutWithANewAddressThenWeChatPay() {
        MainActivity main = user().get();
        ConfirmOrderActivity confirm = checkout("红烧牛肉面", "红烧牛肉面", "卤蛋");
        waitFor(() -> text(confirm, R.id.confirm_shopName_tv).equals("飞鼠小馆"));
        // Goods only at this point: 12.5 × 2 + 3 = 28.0.
        assertEquals("28.0", text(confirm, R.id.total_price_tv));
        click(confirm, R.id.select_shipping_address_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        waitForAnswers();
        quickAdd(select, "张三", "13812345678", "科华北路1号");
        waitFor(() -> select.findViewById(R.id.item_common_address_ll) != null);
        assertEquals("添加成功", toast());
        click(select, R.id.item_common_address_ll);
        answer(confirm, select);
        assertEquals("科华北路1号", text(confirm, R.id.confirm_address_tv));
        waitFor(() -> text(confirm, R.id.estimated_time_tv).startsWith("大约"));
        // The fee label starts with one currency sign, which `substring(1)` drops before the fee
        // is added to the 28 of goods.
        double total = 28 + Double.parseDouble(text(confirm, R.id.distribution_fee_tv).substring(1));
        // The expected text is `Double.toString` of the sum, so the screen must print the total
        // the same way.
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
        assertEquals("少放辣", order.get("remarks").getAsString());
        // The order in the store must carry both the remark and the total that was shown, fee
        // included.
        assertEquals(total, order.get("money").getAsDouble(), 0.001);

        // WeChat Pay is selected; WeChat is not installed here, so the order stays unpaid
        click(pay, R.id.confirm_tv);
        waitFor(() -> "无法调起微信支付，请确认已安装微信".equals(toast()));
        assertEquals(3, BaseApplication.WeiXin);
        assertEquals("0", status(orderNum));
        // WeChat completes it: its server tells ours, its app answers the pay callback
        assertTrue(server.store().markPaid(orderNum));
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        assertOrdersTab(main);
        assertEquals("1", status(orderNum));
    }

    @Test
    public void checkoutTotalIsGoodsAndFeeToTheCent() {
        user();
        String orderNum = order("豆浆");
        double fee = server.store().cartOrder(orderNum).get("userFee").getAsDouble();
        // e.g. 1.06 and 3.0 make 4.06, not their binary sum 4.0600000000000005
        String total = BigDecimal.valueOf(1.06).add(BigDecimal.valueOf(fee)).toString();
        // The "price" extra on the pay intent must be the cent-exact sum of goods and the store's
        // `userFee`.
        assertEquals(total, follow(PayActivity.class).getIntent().getStringExtra("price"));
    }

    @Test
    public void checkoutRules() {
        user();
        ConfirmOrderActivity confirm = checkout("卤蛋");
        // Without an address the order is refused with a toast, before any request is made.
        click(confirm, R.id.place_order_tv);
        assertEquals("请选择地址", toast());
        click(confirm, R.id.remarks_rl);
        AddNotesActivity notes = follow(AddNotesActivity.class);
        // Empty notes are refused with the hint text as the toast.
        click(notes, R.id.right_tv);
        assertEquals(notes.getString(R.string.add_notes_hint), toast());
        String hundred = String.join("", Collections.nCopies(100, "辣"));
        // 101 characters are typed, but the counter stops at 100/100 and the saved remark is the
        // first 100.
        type(notes, R.id.add_notes_et, hundred + "辣");
        assertEquals("100/100个字", text(notes, R.id.add_notes_lenght_tv));
        click(notes, R.id.right_tv);
        answer(confirm, notes);
        assertEquals(hundred, text(confirm, R.id.remarks_tv));
    }

    // ---- balance payment ----

    @Test
    public void balancePaymentWithThePayPassword() {
        MainActivity main = user().get();
        String orderNum = order("卤蛋");
        ActivityController<PayActivity> payScreen = followController(PayActivity.class);
        PayActivity pay = payScreen.get();
        String price = pay.getIntent().getStringExtra("price");
        // The new user's balance starts at 0.0, below any price.
        waitFor(() -> text(pay, R.id.pay_yu_tv).equals("账户余额:0.0"));
        // a balance below the price: the dialog sends the user to the wallet to recharge
        click(pay, R.id.pay_yu_rl);
        assertEquals("您的账户余额不足", dialogTitle());
        clickDialog(R.id.dialog_right_tv);
        MyWalletActivity wallet = follow(MyWalletActivity.class);
        click(wallet, R.id.wallet_recharge_tv);
        RechargeActivity recharge = follow(RechargeActivity.class);
        // Recharges exactly the order price, so after the top-up is marked paid the balance equals
        // the price.
        type(recharge, R.id.recharge_amount_et, price);
        click(recharge, R.id.recharge_now_tv);
        waitFor(() -> "无法调起微信支付，请确认已安装微信".equals(toast()));
        assertTrue(server.store().markPaid(server.store().lastPrepayOrderNum()));
        // back on the pay screen the balance equals the price, which is enough
        payScreen.pause().resume();
        waitFor(() -> text(pay, R.id.pay_yu_tv).equals("账户余额:" + price));
        // With enough balance, clicking the balance row must open no new dialog: the latest dialog
        // stays the earlier insufficient-balance one.
        Object insufficient = getLatestDialog();
        click(pay, R.id.pay_yu_rl);
        assertSame(insufficient, getLatestDialog());

        // no pay password yet: it is set first, then the password dialog opens
        click(pay, R.id.confirm_tv);
        SetPayPwdActivity setPwd = follow(SetPayPwdActivity.class);
        ShadowToast.reset();
        click(setPwd, R.id.setPayPwd_get_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        // The code is read from the test server's SMS record for this user's phone.
        type(setPwd, R.id.verification_code_et, server.smsCode(userPhone));
        type(setPwd, R.id.pay_pwd_et, "246810");
        click(setPwd, R.id.confrim_tv);
        waitFor(setPwd::isFinishing);
        answer(pay, setPwd);
        JsonObject user = server.store().user(BaseApplication.BasePreferences.readUID());
        assertEquals("246810", user.get("payPwd").getAsString());
        // a wrong password is refused and its digits are cleared; the right one pays
        for (String password : new String[]{"111111", "246810"}) {
            // Each digit is pressed on the password dialog's own keypad, found by its text.
            for (char c : password.toCharArray()) {
                dialogText(String.valueOf(c)).performClick();
            }
            idle();
            // Only the wrong password starts with "1": it must leave the order unpaid and clear
            // the entered dots (no "●" remains).
            if (password.startsWith("1")) {
                waitFor(() -> "支付密码错误".equals(toast()));
                assertNull(dialogText("●"));
                assertEquals("0", status(orderNum));
            }
        }
        waitFor(pay::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals("1", status(orderNum));
        // `payType` "0" marks the balance payment; paying exactly the price brings the balance
        // back to 0.
        assertEquals("0", server.store().cartOrder(orderNum).get("payType").getAsString());
        assertEquals(0, user.get("balance").getAsDouble(), 0.001);
        assertOrdersTab(main);
    }

    // ---- following an order ----

    @Test
    public void followAnOrderInTheListAndTheDetail() {
        // A baseline taken before this test, so threads left by other tests do not affect the
        // later counts.
        long pollers = pollers();
        ActivityController<MainActivity> main = user();
        String orderNum = order("卤蛋");
        orderRow(main, "待支付|取消订单|立即支付");
        RecyclerView chips = main.get().findViewById(R.id.takeout_order_type_rv);
        // Chip 2 ("进行中") must show no orders for an unpaid order; chip 0 ("全部") then brings it
        // back.
        for (int chip : new int[]{2, 0}) {
            chips.scrollToPosition(chip);
            String name = chip == 2 ? "进行中" : "全部";
            waitFor(() -> row(main.get(), R.id.item_takeout_orderType_ll, name) != null);
            row(main.get(), R.id.item_takeout_orderType_ll, name).performClick();
            if (chip == 2) {
                noOrders(main.get());
            }
        }
        // a row of the earlier answer may stay attached: the no-orders view goes only with the new answer
        waitFor(() -> main.get().findViewById(R.id.takeOrder_nodata_ll).getVisibility() == View.GONE
                && "待支付|取消订单|立即支付".equals(buttons(main.get())));
        main.get().findViewById(R.id.item_takeout_order_ll).performClick();
        ActivityController<TakeoutOrderDetailActivity> screen = followController(TakeoutOrderDetailActivity.class);
        TakeoutOrderDetailActivity detail = screen.get();
        waitFor(() -> text(detail, R.id.takeoutDetail_orderType_tv).equals("等待支付"));
        waitForAnswers();  // the detail loads on create and on resume, both answers alike
        // Right after the order, the unpaid countdown shows between 14 and 15 minutes left.
        assertTrue(text(detail, R.id.takeoutOrder_detail_time_tv).matches("剩余1[45]:\\d\\d"));
        assertEquals("未填写备注", text(detail, R.id.takeoutDetail_order_notes_tv));
        click(detail, R.id.takeoutDetail_copy_ordernum_ll);
        assertEquals("复制成功", toast());
        click(detail, R.id.to_pay_ll);
        // "To pay" starts a screen carrying this order's number.
        assertEquals(orderNum, nextStarted().getStringExtra("ordernum"));

        assertTrue(server.store().markPaid(orderNum));
        screen.pause().resume();
        waitFor(() -> text(detail, R.id.takeoutDetail_orderType_tv).equals("等待商家接单"));
        // the unpaid loads' countdowns are gone: seconds later the label still shows the estimate
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(text(detail, R.id.takeoutOrder_detail_time_tv).startsWith("预计"));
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
        // At status 3 the list row only offers viewing the order.
        orderRow(main, "进行中|查看订单");
        server.store().setCartOrderStatus(orderNum, 5);
        screen.pause().resume();
        waitFor(() -> text(detail, R.id.takeoutDetail_orderType_tv).equals("送货中"));
        assertEquals("预计" + order.get("estimate").getAsString() + "送达", text(detail, R.id.takeoutOrder_detail_time_tv));
        // each load with a rider polls the rider's position, the earlier poller stops; all stop with the screen
        waitFor(() -> pollers() == pollers + 1);
        server.store().setCartOrderStatus(orderNum, 6);
        screen.pause().resume();
        waitFor(() -> text(detail, R.id.order_completed_type_tv).equals("订单已完成"));
        double latitude = order.getAsJsonObject("address").get("latitude").getAsDouble();
        // Once the order is completed, the map centers on the delivery address instead of the
        // rider.
        assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-9);
        orderRow(main, "已完成|删除订单");
        // Destroying the screen must stop its poller, bringing the count back to the baseline.
        screen.pause().stop().destroy();
        waitFor(() -> pollers() == pollers);
    }

    // ---- cancelling and deleting ----

    @Test
    public void cancelWithAReasonThenDelete() {
        ActivityController<MainActivity> main = user();
        String orderNum = order("卤蛋");
        orderRow(main, "待支付|取消订单|立即支付").findViewById(R.id.item_takeout_order_gray_btn).performClick();
        CancellationReasonActivity reasons = follow(CancellationReasonActivity.class);
        // Reason row 1 is the one the detail later shows as "地址填写错误".
        chooseRow(reasons.findViewById(R.id.reason_lv), 1);
        click(reasons, R.id.submit_tv);
        waitFor(reasons::isFinishing);
        assertEquals("订单已取消", toast());
        assertEquals("2", status(orderNum));
        View row = orderRow(main, "已取消|删除订单");
        row.performClick();
        TakeoutOrderDetailActivity detail = follow(TakeoutOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.order_cancel_reason_tv).equals("取消原因：地址填写错误"));

        // The row found before opening the detail is still attached, so its gray button now
        // deletes; the confirm dialog's right button agrees.
        row.findViewById(R.id.item_takeout_order_gray_btn).performClick();
        clickDialog(R.id.dialog_right_tv);
        waitFor(() -> "删除成功".equals(toast()));
        noOrders(main.get());
        // Deleting only flags the order in the store; the list then shows no orders.
        assertTrue(server.store().cartOrder(orderNum).get("deleted").getAsBoolean());
    }

    // ---- refund, platform intervention, and the status → buttons mapping on the way ----

    @Test
    public void refundRequestProgressAndIntervention() {
        // Signs in with the shop's own phone from the store so that the shop screen sees its
        // orders; tab 1 holds the order list.
        signIn(2, server.store().shop(shopId).get("tel").getAsString());
        ActivityController<BusinessMainActivity> shop = Robolectric.buildActivity(BusinessMainActivity.class).setup();
        tabs(shop.get(), R.id.business_main_tbl).getTabAt(1).select();
        // Signing in as a new user afterwards leaves the shop controller alive, so both sides can
        // be reloaded in turn.
        ActivityController<MainActivity> main = user();
        String orderNum = order("红烧牛肉面", "红烧牛肉面", "卤蛋");
        assertTrue(server.store().markPaid(orderNum));
        orderRow(main, "进行中|查看订单|取消订单");
        shopAction(shop, orderNum, "确认接单", "已接单");
        // After acceptance the status is "7", which the user's list shows just like the paid "1".
        assertEquals("7", status(orderNum));
        orderRow(main, "进行中|查看订单|取消订单");
        shopAction(shop, orderNum, "确认出餐", "已出餐");
        orderRow(main, "进行中|查看订单");
        server.store().setCartOrderStatus(orderNum, 6);

        // Status 6 is set directly in the store, skipping delivery, to reach a completed order.
        orderRow(main, "已完成|删除订单").performClick();
        TakeoutOrderDetailActivity detail = follow(TakeoutOrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.order_completed_type_tv).equals("订单已完成"));
        // the completed order's rider is dialed, once the call permission is answered, even when it is denied
        String rider = server.store().cartOrder(orderNum).get("riderTel").getAsString();
        assertEquals("tel:" + rider, callDenied(detail, R.id.call_the_rider_ll, rider));
        click(detail, R.id.apply_for_after_sales_ll);
        ApplyRefundActivity apply = follow(ApplyRefundActivity.class);
        click(apply, R.id.submit_application_tv);
        assertEquals("请选择退款原因", toast());
        click(apply, R.id.reasons_for_refund_rl);
        CancellationReasonActivity reasons = follow(CancellationReasonActivity.class);
        chooseRow(reasons.findViewById(R.id.reason_lv), 1);
        click(reasons, R.id.submit_tv);
        answer(apply, reasons);
        assertEquals("商品漏送", text(apply, R.id.reasons_for_refund_tv));
        click(apply, R.id.submit_application_tv);
        assertEquals("请选择退款商品", toast());
        View noodles = findText(apply.getWindow().getDecorView(), "红烧牛肉面");
        // Selecting the noodles refunds their full ordered count: 2 × 12.5 = 25.0.
        near(noodles, R.id.item_apply_refund_select_rl).performClick();
        assertEquals("￥25.0", text(apply, R.id.refund_amount_tv));
        // Adding at the ordered count of 2 leaves the amount at 25.0.
        near(noodles, R.id.item_apply_refund_add_ll).performClick();
        assertEquals("￥25.0", text(apply, R.id.refund_amount_tv));
        near(noodles, R.id.item_apply_refund_cut_ll).performClick();
        near(noodles, R.id.item_apply_refund_cut_ll).performClick();
        // After two cuts the amount is one noodle's 12.5, and the store's `refundMoney` must match
        // it.
        assertEquals("￥12.5", text(apply, R.id.refund_amount_tv));
        click(apply, R.id.submit_application_tv);
        waitFor(apply::isFinishing);
        assertEquals("售后申请已提交", toast());
        assertEquals("8", status(orderNum));
        assertEquals(12.5, server.store().cartOrder(orderNum).get("refundMoney").getAsDouble(), 0.001);
        orderRow(main, "退款处理中|查看订单");

        // the shop refuses; the user follows the refund and asks the platform to intervene
        shopAction(shop, orderNum, "拒绝退款", "已拒绝退款");
        // After the refusal, the blue button on the row opens the refund progress screen.
        orderRow(main, "已拒绝|查看订单|退款进度").findViewById(R.id.item_takeout_order_blue_btn).performClick();
        RefundInfoActivity info = follow(RefundInfoActivity.class);
        waitFor(() -> text(info, R.id.refund_info_title_tv).equals("商家拒绝退款 如有疑问可申请客服介入"));
        assertEquals("拒绝原因:" + server.store().cartOrder(orderNum).get("refuse").getAsString(),
                text(info, R.id.refund_info_content_tv));
        assertEquals("商品漏送", text(info, R.id.reasons_for_refund_tv));
        click(info, R.id.intervention_tv);
        clickDialog(R.id.dialog_right_tv);
        waitFor(info::isFinishing);
        assertEquals("已申请平台介入", toast());
        assertEquals("11", status(orderNum));
        orderRow(main, "平台已介入|查看订单|退款进度");
    }

    // ---- addresses ----

    /** The phone's contacts, as the contacts provider gives them. */
    public static class Contacts extends android.content.ContentProvider {
        /**
         * Static and shared across tests, so each test that uses it must clear it first. Each row
         * must list its values in the order of the columns the query asks for.
         */
        static final List<Object[]> PEOPLE = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, selection and sort, and returns every stored row under the requested
         * columns.
         */
        @Override public MatrixCursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            PEOPLE.forEach(cursor::addRow);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are not supported: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void manageAddresses() {
        MainActivity main = user().get();
        Contacts.PEOPLE.clear();
        // 120 entries: "Amy0" to "Amy19", then "Zoe20" to "Zoe119", with phones 13900001100 to
        // 13900001219. This fills the list well past one screen.
        for (int i = 0; i < 120; i++) {
            Contacts.PEOPLE.add(new Object[]{(i < 20 ? "Amy" : "Zoe") + i, "13900001" + (100 + i)});
        }
        // A formatted number, a name starting with a digit and a second Chinese name, to exercise
        // normalizing, the "#" group and letter grouping.
        Contacts.PEOPLE.addAll(Arrays.asList(new Object[]{"王五", "+86 139-1234-5678"}, new Object[]{"8号店", "13900000001"},
                new Object[]{"李雷", "13900000002"}));
        Robolectric.setupContentProvider(Contacts.class, android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_PHONE_STATE);

        tabs(main, R.id.main_tbl).getTabAt(3).select();
        click(main, R.id.my_address_ll);
        ActivityController<AddressActivity> list = followController(AddressActivity.class);
        waitFor(() -> list.get().findViewById(R.id.noData_ll).getVisibility() == View.VISIBLE);
        click(list.get(), R.id.right_tv);
        NewAddressActivity add = follow(NewAddressActivity.class);
        click(add, R.id.select_contacts_ll);
        ContactActivity contacts = follow(ContactActivity.class);
        ListView people = contacts.findViewById(R.id.contact_lv);
        View side = contacts.findViewById(R.id.side_bar);
        // If the side bar is split into 27 equal letters, a y of 22.5/27 of its height is the
        // middle of the 23rd letter, W (A is 0, W is 22). The list should then jump to "王五".
        side.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, side.getHeight() * 22.5f / 27, 0));
        idle();
        assertEquals("王五", ((ContactInfo) people.getItemAtPosition(people.getFirstVisiblePosition())).name);
        assertEquals("W", ((TextView) people.getChildAt(0).findViewById(R.id.item_contact_catalog)).getText().toString());
        // "8号店" starts with a digit, so it falls in the "#" group at the very end.
        assertEquals("#", ((ContactInfo) people.getItemAtPosition(people.getCount() - 1)).firstLetter);
        people.getChildAt(0).findViewById(R.id.item_contact_tv).performClick();
        answer(add, contacts);
        assertEquals("王五", text(add, R.id.contacts_et));
        // The picked number "+86 139-1234-5678" arrives stripped of the country code, spaces and
        // dashes.
        assertEquals("13912345678", text(add, R.id.phone_number_et));
        type(add, R.id.detailed_address_et, "春熙路3号");
        // Save stays disabled until the area has been picked.
        assertFalse(add.findViewById(R.id.save_tv).isEnabled());
        pick(add, R.id.adress_suozaiqu_rl);
        assertTrue(add.findViewById(R.id.save_tv).isEnabled());
        // A six-digit number is rejected with the `phone_number_hint3` text.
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

        // delete: a long press asks first; the edit screen's title-right deletes at once
        list.get().findViewById(R.id.item_address_ll).performLongClick();
        assertEquals("是否删除该地址", dialogTitle());
        // The left button dismisses the delete question, so the address is kept for the
        // edit-screen delete below.
        clickDialog(R.id.dialog_left_tv);
        click(list.get(), R.id.item_address_edit_ll);
        NewAddressActivity delete = follow(NewAddressActivity.class);
        // The edit screen's title-right button deletes without asking, and the list then shows the
        // empty view again.
        click(delete, R.id.right_tv);
        waitFor(delete::isFinishing);
        assertEquals("删除成功", toast());
        list.pause().resume();
        waitFor(() -> list.get().findViewById(R.id.noData_ll).getVisibility() == View.VISIBLE);
    }

    // ---- picking the home screen's errand addresses ----

    @Test
    public void pickAddressesForTheErrandOnTheHomeScreen() {
        // location on, so no permission request of the home tab stands open
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = user().get();
        // The upper row picks the sender address; saving a new address on the select screen
        // finishes it and returns the address at once.
        click(main, R.id.main_up_rl);
        SelectAddressActivity select = follow(SelectAddressActivity.class);
        quickAdd(select, "张三", "13812345678", "科华北路1号");
        waitFor(select::isFinishing);
        answer(main, select);
        assertEquals("科华北路1号", text(main, R.id.main_up_address_tv));

        // The lower label's text before any recipient is picked, so the refusal below can be
        // checked to leave it unchanged.
        String noRecipient = text(main, R.id.main_down_address_tv);
        click(main, R.id.main_down_rl);
        SelectAddressActivity same = follow(SelectAddressActivity.class);
        waitFor(() -> same.findViewById(R.id.item_common_address_ll) != null);
        // Picking the sender's own address as the recipient is refused with a toast.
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
        // Once both addresses are set, the home screen goes on to the errand order screen.
        assertEquals(SureOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
