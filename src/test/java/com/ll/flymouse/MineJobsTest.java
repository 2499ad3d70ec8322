/*
 * Drives the user-side "mine" screens end to end under Robolectric against the test server from
 * AppTestCase. Each test signs in with a new phone number, opens the main screen's fourth tab and
 * clicks through the screens. It follows the activities each click starts, then checks what the
 * screens show and what the server's store holds. Helpers search the window's view tree by text or
 * id and poll for toasts. They also play WeChat's part: they mark an order paid in the store and
 * hand a PayResp to WXPayEntryActivity. The rule tests open single screens, check each toast in
 * turn, and check that the store or the screen stayed as it was.
 */
package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.YQPEaseUser;
import com.ll.flymouse.activity.FeedBackActivity;
import com.ll.flymouse.activity.IncomeDetailsActivity;
import com.ll.flymouse.activity.LoginActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.MyCustomerServiceActivity;
import com.ll.flymouse.activity.MyWalletActivity;
import com.ll.flymouse.activity.PersonalInfoActivity;
import com.ll.flymouse.activity.RechargeActivity;
import com.ll.flymouse.activity.RechargeSuccessActivity;
import com.ll.flymouse.activity.SetActivity;
import com.ll.flymouse.activity.SetPayPwdActivity;
import com.ll.flymouse.activity.UpdateNicknameActivity;
import com.ll.flymouse.activity.UpdatePayPwdActivity;
import com.ll.flymouse.conn.GetRechargeOrder;
import com.ll.flymouse.db.BaseDB;
import com.ll.flymouse.wxapi.WXPayEntryActivity;
import com.module.chat.ChatAction;
import com.module.selector.MultiImageSelectorActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zcx.helper.http.AsyCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Profile, pay password, wallet and recharge, feedback, the FAQ assistant and the chat set-up. */
public class MineJobsTest extends AppTestCase {

    /** Signs in a new user and opens the main screen's tab 3 (我的). */
    private static MainActivity mine(String phone) {
        signIn(1, phone);
        // follow takes the MainActivity that signIn started; selecting tab 3 queues work on the
        // main looper, and idling it runs that work before callers look up the tab's views.
        MainActivity main = follow(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.main_tbl)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static JsonObject me() {
        // Reads the store's record for the UID the app saved in its preferences, so it always
        // follows the account signed in last; tests read "img", "name", "payPwd" and "balance"
        // from it.
        return server.store().user(BaseApplication.BasePreferences.readUID());
    }

    /** Whether a shown TextView under the view holds this text. */
    private static boolean shows(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so the search stops here. A
        // match needs the exact text and must be visible all the way up from the view passed in.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // Depth-first through the children, returning at the first match; a view with no match
        // anywhere gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first shown view of this id under the view. */
    private static View shown(View view, int id) {
        // Same visibility rule as shows. A matching view is returned before its own children are
        // searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Conversation rows can carry the same id more than once, so the first visible one in
        // depth-first order is the one returned; null when no visible view has the id.
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        // Searches from the decor view, so the title bar and the content are both covered.
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Scrolls the assistant's conversation to its end, as the user does, and looks for the text. */
    private static boolean showsAtEnd(MyCustomerServiceActivity service, String text) {
        RecyclerView rv = service.findViewById(R.id.service_rv);
        // A RecyclerView only lays out rows near the visible part, so text in the last row may not
        // be in the view tree until the list is scrolled to it.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return shows(service, text);
    }

    /** Clicks the clickable parent of the shown text (the title bar's right action). */
    private static void clickText(Activity activity, String text) {
        // Unlike shows, find ignores visibility, so it can return a hidden view; the assertNotNull
        // names the missing text when nothing matches.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        ((View) view.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth-first search with an exact text match and no visibility check; null when no
        // TextView holds the text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitToast(String text) {
        // Polls until the latest toast equals the text. Use it where the toast only comes after a
        // server answer, rather than reading toast() once.
        waitFor(() -> text.equals(toast()));
    }

    /** Sets the pay password from the settings row: the SMS code, then the password; returns the finished screen. */
    private static SetPayPwdActivity setPayPwd(MainActivity main, String phone, String pwd) {
        click(main, R.id.mine_set_ll);
        SetActivity set = follow(SetActivity.class);
        waitForAnswers(); // both pay password answers (onCreate, onResume) in: the layout already shows 设置支付密码
        // A user without a pay password must see only the "set" row; the "modify" row stays GONE.
        assertEquals(View.GONE, set.findViewById(R.id.modify_payment_password_rl).getVisibility());
        click(set, R.id.set_payment_password_rl);
        SetPayPwdActivity pay = follow(SetPayPwdActivity.class);
        assertEquals(phone, text(pay, R.id.payPwd_tel_tv));
        // Clears earlier toasts so the wait below can only match the toast this click produces.
        ShadowToast.reset();
        click(pay, R.id.setPayPwd_get_code);
        waitToast("验证码已发送");
        // server.smsCode reads the code the test server issued to this phone, so the screen
        // receives the right code.
        type(pay, R.id.verification_code_et, server.smsCode(phone));
        type(pay, R.id.pay_pwd_et, pwd);
        click(pay, R.id.confrim_tv);
        // Finishing is the sign of success; callers then check the toast and the screen's result.
        waitFor(pay::isFinishing);
        return pay;
    }

    /** A recharge up to WeChat: the order and the prepay answer; the WeChat app is absent here. */
    private static String recharge(MainActivity main, String amount) {
        click(main, R.id.my_wallet_ll);
        MyWalletActivity wallet = follow(MyWalletActivity.class);
        click(wallet, R.id.wallet_recharge_tv);
        RechargeActivity recharge = follow(RechargeActivity.class);
        // Noting the last prepay order first lets the assertion below prove that this click
        // created a new one.
        String before = server.store().lastPrepayOrderNum();
        type(recharge, R.id.recharge_amount_et, amount);
        click(recharge, R.id.recharge_now_tv);
        // This toast ends the flow here: the prepay answer has arrived and the app tried to open
        // WeChat, which is not installed under Robolectric.
        waitToast("无法调起微信支付，请确认已安装微信");
        String orderNum = server.store().lastPrepayOrderNum();
        assertFalse(orderNum.equals(before));
        return orderNum;
    }

    /** What WeChat does when the user pays: the platform marks the order paid and the app gets the answer. */
    private static void weChatPaid(String orderNum) {
        // markPaid must return true, so the order number has to name an order in the store.
        assertTrue(server.store().markPaid(orderNum));
        // The activity is only created, and onResp is called on it directly, so no WeChat intent
        // needs to be built.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        // Idling runs what onResp queued, such as the toast and the start of the success page,
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editsTheAvatarAndTheNickname() throws Exception {
        String phone = newPhone();
        MainActivity main = mine(phone);
        // The default nickname is "用户" plus the phone number from index 7 on; for an eleven-digit
        // number that is its last four digits.
        String name = "用户" + phone.substring(7);
        waitFor(() -> text(main, R.id.mine_username_tv).equals(name));
        click(main, R.id.mine_user_ll);
        PersonalInfoActivity info = follow(PersonalInfoActivity.class);
        waitFor(() -> text(info, R.id.nickname_tv).equals(name));

        // avatar from the album: the picker hands back a real image file
        click(info, R.id.head_portrait_rl);
        clickDialog(R.id.dialog_bottom_layout);
        // The album choice must start the image selector with a limit of one picture.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("max_select_count", 0));
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // Writes a real 32x32 PNG, so the upload has a decodable image file behind it.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", image);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image.getAbsolutePath());
        // Hands the picked path back under "select_result", the key the picker's result is read
        // from.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        waitToast("修改成功");
        String img = me().get("img").getAsString();
        // The stored avatar URL must point under the test server's upload path.
        assertTrue(img, img.startsWith(server.baseUrl() + "upload/"));
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL(img).openConnection();
        // Downloads the stored URL and compares the byte count with the local file, which proves
        // the whole upload is served back.
        try (java.io.InputStream in = get.getInputStream()) {
            assertEquals(Files.size(image.toPath()), in.readAllBytes().length);
        }

        // nickname: the field drops emoji
        click(info, R.id.nickname_rl);
        UpdateNicknameActivity nick = follow(UpdateNicknameActivity.class);
        // The edit screen opens with the current nickname already filled in.
        assertEquals(name, text(nick, R.id.nickname_et));
        type(nick, R.id.nickname_et, "小飞\uD83D\uDE00鼠");
        // The surrogate pair in the middle is removed by the field itself, leaving the three
        // characters around it.
        assertEquals("小飞鼠", text(nick, R.id.nickname_et));
        click(nick, R.id.update_finish_tv);
        waitFor(nick::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("小飞鼠", me().get("name").getAsString());
    }

    @Test
    public void setsThePayPasswordWithAnSmsCode() {
        String phone = newPhone();
        MainActivity main = mine(phone);
        SetPayPwdActivity pay = setPayPwd(main, phone, "135790");
        assertEquals("支付密码设置成功", toast());
        // The screen returns RESULT_OK with a true "obj" extra to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("obj", false));
        // The store holds the six digits exactly as typed.
        assertEquals("135790", me().get("payPwd").getAsString());
    }

    @Test
    public void changesThePayPassword() {
        String phone = newPhone();
        MainActivity main = mine(phone);
        setPayPwd(main, phone, "135790");
        click(main, R.id.mine_set_ll);
        SetActivity set = follow(SetActivity.class);
        // Once a password exists, the settings screen swaps its rows: "modify" becomes visible and
        // "set" goes.
        waitFor(() -> set.findViewById(R.id.modify_payment_password_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, set.findViewById(R.id.set_payment_password_rl).getVisibility());
        click(set, R.id.modify_payment_password_rl);
        UpdatePayPwdActivity update = follow(UpdatePayPwdActivity.class);
        type(update, R.id.old_payPwd_et, "135790");
        type(update, R.id.new_payPwd_et, "246800");
        type(update, R.id.again_payPwd_et, "246800");
        click(update, R.id.confrim_tv);
        waitFor(update::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("246800", me().get("payPwd").getAsString());
    }

    @Test
    public void showsTheWalletBalanceAndLedger() {
        MainActivity main = mine(newPhone());
        click(main, R.id.my_wallet_ll);
        MyWalletActivity wallet = follow(MyWalletActivity.class);
        // the balance and the ledger come from two requests
        waitFor(() -> wallet.findViewById(R.id.wallet_nodata_ll).getVisibility() == View.VISIBLE
                && !text(wallet, R.id.wallet_price_tv).equals("0.00"));
        assertEquals("0.0", text(wallet, R.id.wallet_price_tv));

        // A paid recharge of 30; the wallet is then opened again so a new screen loads the balance
        // and the ledger.
        weChatPaid(recharge(main, "30"));
        click(main, R.id.my_wallet_ll);
        MyWalletActivity again = follow(MyWalletActivity.class);
        waitFor(() -> shows(again, "余额充值") && !text(again, R.id.wallet_price_tv).equals("0.00"));
        assertEquals("30.0", text(again, R.id.wallet_price_tv));
        // The ledger row shows the amount with a plus sign.
        assertTrue(shows(again, "+30"));
        assertEquals(View.GONE, again.findViewById(R.id.wallet_nodata_ll).getVisibility());
    }

    @Test
    public void rechargesThroughWeChatAndShowsTheSuccessPage() {
        MainActivity main = mine(newPhone());
        String orderNum = recharge(main, "50.5");
        // unpaid until WeChat answers
        assertEquals(0.0, me().get("balance").getAsDouble(), 0);

        weChatPaid(orderNum);
        assertEquals("支付成功", toast());
        // A successful payment starts the success page.
        RechargeSuccessActivity success = follow(RechargeSuccessActivity.class);
        // The success text carries the amount as typed, including its one decimal.
        assertEquals("成功充值50.5元", text(success, R.id.recharge_success_price_tv));
        assertEquals(50.5, me().get("balance").getAsDouble(), 0);
        click(success, R.id.go_home_tv);
        // The go-home button must start MainActivity again.
        assertNotNull(follow(MainActivity.class));
    }

    @Test
    public void filtersTheRecordsByIncomeAndExpense() {
        MainActivity main = mine(newPhone());
        // Pays a recharge of 12 so there is exactly one income record.
        weChatPaid(recharge(main, "12"));
        click(main, R.id.my_wallet_ll);
        MyWalletActivity wallet = follow(MyWalletActivity.class);
        click(wallet, R.id.wallet_recharge_tv);
        RechargeActivity recharge = follow(RechargeActivity.class);
        // The records screen is reached from the recharge screen's link.
        click(recharge, R.id.look_record_tv);
        IncomeDetailsActivity records = follow(IncomeDetailsActivity.class);
        waitFor(() -> shows(records, "+12"));
        click(records, R.id.expenditure_ll);
        // This new user has no expense records, so the expense filter shows the no-data view.
        waitFor(() -> records.findViewById(R.id.record_nodata_ll).getVisibility() == View.VISIBLE);
        assertFalse(shows(records, "+12"));
        click(records, R.id.income_ll);
        // Switching back to income brings the record back and hides the no-data view.
        waitFor(() -> shows(records, "+12"));
        assertEquals(View.GONE, records.findViewById(R.id.record_nodata_ll).getVisibility());
    }

    @Test
    public void aFailedNextPageKeepsTheRecordsShown() {
        signIn(1, newPhone());
        for (int i = 0; i < 11; i++) { // eleven paid recharges: two pages of records
            String[] order = {null};
            // Creates each recharge order through the app's request class, with no screens
            // involved. The one-element array lets the callback hand the order id to the waiting
            // lambda.
            GetRechargeOrder create = new GetRechargeOrder(new AsyCallBack<GetRechargeOrder.Info>() {
                @Override
                public void onSuccess(String toast, int type, GetRechargeOrder.Info info) {
                    order[0] = info.usedOrderId;
                }
            });
            create.userId = BaseApplication.BasePreferences.readUID();
            create.rechargePrice = "1";
            create.execute();
            waitFor(() -> order[0] != null);
            // Each order is marked paid so that it becomes a ledger record.
            assertTrue(server.store().markPaid(order[0]));
        }
        IncomeDetailsActivity records = start(IncomeDetailsActivity.class);
        RecyclerView rv = records.findViewById(R.id.income_detail_rv);
        waitFor(() -> rv.getAdapter().getItemCount() - 2 == 10); // less the refresh header and the footer
        String address = System.getProperty("flymouse.server");
        // The finally block puts the address back even when the wait fails, so later requests
        // don't go to the path that gets no answer.
        System.setProperty("flymouse.server", address + "gone/"); // page 2 gets no answer
        try {
            scrollToEnd(rv);
            waitForAnswers();
        } finally {
            System.setProperty("flymouse.server", address);
        }
        // The failed second page leaves the ten rows of the first page in place, and the no-data
        // view stays hidden.
        assertEquals(10, rv.getAdapter().getItemCount() - 2);
        assertEquals(View.GONE, records.findViewById(R.id.record_nodata_ll).getVisibility());
        scrollToEnd(rv);
        // With the address restored, scrolling to the end again loads the eleventh record.
        waitFor(() -> rv.getAdapter().getItemCount() - 2 == 11);
    }

    @Test
    public void sendsFeedback() {
        MainActivity main = mine(newPhone());
        ListView list = main.findViewById(R.id.mine_listview);
        // Item 0 of the "mine" list opens the feedback screen.
        list.performItemClick(null, 0, 0);
        FeedBackActivity feedback = follow(FeedBackActivity.class);
        // The size before sending is the index the new entry gets, so get(before) reads the one
        // this test sent.
        int before = server.store().feedback().size();
        type(feedback, R.id.phone_et, "13800138000");
        type(feedback, R.id.content_et, "配送很快");
        click(feedback, R.id.submit_tv);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject sent = server.store().feedback().get(before);
        assertEquals("13800138000", sent.get("tel").getAsString());
        assertEquals("配送很快", sent.get("content").getAsString());
    }

    @Test
    public void answersFromTheFaq() {
        MainActivity main = mine(newPhone());
        ((ListView) main.findViewById(R.id.mine_listview)).performItemClick(null, 3, 3);
        MyCustomerServiceActivity service = follow(MyCustomerServiceActivity.class);
        waitFor(() -> shows(service, "如何取消订单？"));
        assertTrue(shows(service, "Hi~请问您是遇到以下问题吗？"));

        // a suggestion: its stored answer follows at once
        ((ListView) shown(service.getWindow().getDecorView(), R.id.item_kefu_left_lv)).performItemClick(null, 2, 2);
        // Item 2 of the first visible suggestion list is clicked; its answer is added as the last
        // row, so the check scrolls there first.
        waitFor(() -> showsAtEnd(service, "待支付和等待接单的订单可在订单详情中取消，已支付的金额将退回账户余额。"));

        // a typed question brings the suggestions that match it: the question's row at once, the answer's row after it
        RecyclerView rv = service.findViewById(R.id.service_rv);
        // The row count before the question; sending must add exactly two rows.
        int rows = rv.getAdapter().getItemCount();
        type(service, R.id.service_et, "退款");
        click(service, R.id.send_out_tv);
        // The input field is cleared as soon as the question is sent, before any answer arrives.
        assertEquals("", text(service, R.id.service_et));
        waitFor(() -> rv.getAdapter().getItemCount() == rows + 2);
        assertTrue(showsAtEnd(service, "外卖如何申请退款？"));
        // The user's own question stays visible together with the matching suggestion.
        assertTrue(shows(service, "退款"));
    }

    @Test
    public void setsUpTheChatForASignedInUser() {
        String phone = newPhone();
        mine(phone);
        String uid = BaseApplication.BasePreferences.readUID();
        // Signing in leaves a row for the user in chatUserTable and registers a ChatAction
        // callback.
        assertNotNull(BaseDB.chatUserTable.query(uid));
        assertNotNull(ChatAction.getInstance().getCallBack());

        // the IM hands over a peer's profile; the provider answers from the table, also after a change
        ChatAction.getInstance().getCallBack().onSaveUser("b77", "鼠小店", "http://127.0.0.1/a.png", "2", "77", "");
        // Saving the same id again replaces the first save; the provider must return the newer
        // name and avatar.
        ChatAction.getInstance().getCallBack().onSaveUser("b77", "鼠大店", "http://127.0.0.1/b.png", "2", "77", "");
        YQPEaseUser peer = (YQPEaseUser) EaseUI.getInstance().getUserProfileProvider().getUser("b77");
        assertEquals("鼠大店", peer.getNickname());
        assertEquals("http://127.0.0.1/b.png", peer.getAvatar());
        assertEquals("2", peer.getUserType());
        assertEquals("77", peer.getShopId());
        // An unknown id still gives a user object, with only the username set and a null nickname.
        YQPEaseUser unknown = (YQPEaseUser) EaseUI.getInstance().getUserProfileProvider().getUser("nobody");
        assertEquals("nobody", unknown.getUsername());
        assertNull(unknown.getNickname());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void nicknameMustNotBeEmpty() {
        // Starts the screen directly, with "name" as the current nickname.
        UpdateNicknameActivity nick = start(UpdateNicknameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateNicknameActivity.class).putExtra("name", "阿鼠"));
        // Blank input counts as empty: three spaces give the same toast as no text.
        type(nick, R.id.nickname_et, "   ");
        click(nick, R.id.update_finish_tv);
        assertEquals("请输入姓名", toast());
        // emoji only: the field keeps nothing, the title bar's 保存 refuses too
        type(nick, R.id.nickname_et, "\uD83D\uDE00\uD83D\uDC2D");
        // Clears the first toast so the check after the title-bar click cannot pass on it.
        ShadowToast.reset();
        clickText(nick, "保存");
        assertEquals("请输入姓名", toast());
        waitForAnswers();
        // After all answers are in, the screen is still open, so neither path saved the name.
        assertFalse(nick.isFinishing());
    }

    @Test
    public void payPasswordNeedsCodeLengthMatchAndTheServersConsent() {
        MainActivity main = mine(newPhone());
        click(main, R.id.mine_set_ll);
        SetActivity set = follow(SetActivity.class);
        click(set, R.id.set_payment_password_rl);
        SetPayPwdActivity pay = follow(SetPayPwdActivity.class);
        // The checks run in this order: code, password, six-digit length, and only then the
        // server's check of the code.
        click(pay, R.id.confrim_tv);
        assertEquals("请输入验证码", toast());
        type(pay, R.id.verification_code_et, "000000");
        click(pay, R.id.confrim_tv);
        assertEquals("请输入密码", toast());
        type(pay, R.id.pay_pwd_et, "12345");
        click(pay, R.id.confrim_tv);
        assertEquals("密码长度为6位", toast());
        type(pay, R.id.pay_pwd_et, "123456");
        click(pay, R.id.confrim_tv);
        waitToast("验证码错误");
        assertFalse(pay.isFinishing());
        // A wrong code leaves the stored pay password empty.
        assertEquals("", me().get("payPwd").getAsString());

        UpdatePayPwdActivity update = start(UpdatePayPwdActivity.class);
        // The modify screen checks the old password, the new one, its length and the match of the
        // repeat, in that order, before the server checks the old password.
        click(update, R.id.confrim_tv);
        assertEquals("请输入原支付密码", toast());
        type(update, R.id.old_payPwd_et, "111111");
        click(update, R.id.confrim_tv);
        assertEquals("请输入新支付密码", toast());
        type(update, R.id.new_payPwd_et, "12345");
        click(update, R.id.confrim_tv);
        assertEquals("密码长度为6位", toast());
        type(update, R.id.new_payPwd_et, "123456");
        type(update, R.id.again_payPwd_et, "123465");
        click(update, R.id.confrim_tv);
        assertEquals("密码不一致，请确认密码", toast());
        type(update, R.id.again_payPwd_et, "123456");
        click(update, R.id.confrim_tv);
        waitToast("原支付密码错误");
        assertFalse(update.isFinishing());
    }

    @Test
    public void rechargeAmountIsRequiredWithTwoDecimals() {
        RechargeActivity recharge = start(RechargeActivity.class);
        String before = server.store().lastPrepayOrderNum();
        click(recharge, R.id.recharge_now_tv);
        assertEquals("请输入充值金额", toast());
        // Typing three decimals keeps two: "12.345" becomes "12.34".
        type(recharge, R.id.recharge_amount_et, "12.345");
        assertEquals("12.34", text(recharge, R.id.recharge_amount_et));
        // A leading dot gets a zero in front: ".5" becomes "0.5".
        type(recharge, R.id.recharge_amount_et, ".5");
        assertEquals("0.5", text(recharge, R.id.recharge_amount_et));
        waitForAnswers();
        // None of the steps above created a prepay order.
        assertEquals(before, server.store().lastPrepayOrderNum());
    }

    @Test
    public void feedbackNeedsAPhoneNumberAndContent() {
        FeedBackActivity feedback = start(FeedBackActivity.class);
        int before = server.store().feedback().size();
        type(feedback, R.id.content_et, "很好");
        click(feedback, R.id.submit_tv);
        // Checks in order: phone present, phone format (five digits fail), then non-blank content.
        assertEquals("请输入联系电话", toast());
        type(feedback, R.id.phone_et, "12345");
        click(feedback, R.id.submit_tv);
        assertEquals("请输入正确的手机号", toast());
        type(feedback, R.id.phone_et, "13800138000");
        type(feedback, R.id.content_et, "  ");
        click(feedback, R.id.submit_tv);
        assertEquals("请输入反馈内容", toast());
        waitForAnswers();
        // No feedback entry reached the store, and the screen stays open.
        assertEquals(before, server.store().feedback().size());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void anEmptyQuestionIsNotSent() {
        MyCustomerServiceActivity service = start(MyCustomerServiceActivity.class);
        // The opening suggestions have loaded once this question is shown.
        waitFor(() -> shows(service, "如何下单跑腿？"));
        RecyclerView rv = service.findViewById(R.id.service_rv);
        int rows = rv.getAdapter().getItemCount();
        type(service, R.id.service_et, "  ");
        click(service, R.id.send_out_tv);
        assertEquals("请输入您的问题", toast());
        waitForAnswers();
        // A blank question shows a toast and adds no row.
        assertEquals(rows, rv.getAdapter().getItemCount());
    }
}
