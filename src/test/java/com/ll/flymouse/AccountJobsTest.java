/*
 * Robolectric tests that drive the account screens end to end against a local HTTP test server.
 * They cover the launch and agreement flow, SMS login for users and shops, the agreement and help
 * pages, phone change, logout, push alias and tags, registration and the three password screens,
 * and then each screen's input checks in the order the screen makes them. Inherited helpers start
 * and follow activities, type, click, wait and read the records that server keeps. The private
 * helpers here add dialog lookup, SMS code sending, a completed shop that is made once and reused
 * through shopPhone, profile completion with photo uploads, and link taps.
 */
package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ll.flymouse.activity.BannerWebActivity;
import com.ll.flymouse.activity.BusinessMainActivity;
import com.ll.flymouse.activity.ChooseIdentityActivity;
import com.ll.flymouse.activity.ForgetPwdActivity;
import com.ll.flymouse.activity.LoginActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.PerfectInformationActivity;
import com.ll.flymouse.activity.RegisterActivity;
import com.ll.flymouse.activity.SetActivity;
import com.ll.flymouse.activity.UpdatePhoneFinishActivity;
import com.ll.flymouse.activity.UpdatePhoneOneActivity;
import com.ll.flymouse.activity.UpdatePhoneTwoActivity;
import com.ll.flymouse.activity.UpdatePwdActivity;
import com.ll.flymouse.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Start, agreement, identity choice and SMS login for both sides, agreement pages, phone change, logout, push tags
 * and the three password screens nothing opens, then the checks each of these screens makes.
 */
public class AccountJobsTest extends AppTestCase {

    /**
     * Phone of the shop made by shop(). It is static so that later tests reuse the same completed
     * shop, and it is updated when that shop changes its number.
     */
    private static String shopPhone;

    private static BasePreferences prefs() {
        return BaseApplication.BasePreferences;
    }

    // ---- start ----

    @Test
    public void startRules() {
        // the launch video request fails: the agreement waits 3 s
        System.setProperty("flymouse.server", "http://127.0.0.1:1/fspt/");
        // The server property is pointed at an unreachable port so the launch request fails; the
        // finally block restores the test server's address for the steps that follow.
        try {
            start(WelcomeActivity.class);
            waitForAnswers(); // the failure's callback schedules the hand-off 3 s ahead
            // Splitting the 3 s into 2900 + 100 ms checks both sides of the deadline: no dialog
            // just before it, a dialog to tap just after.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertNull(shown(null, R.id.tv_submit));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            tap(R.id.tv_cancel);
            // drain discards the activity starts queued so far, so later follow calls see only new
            // ones.
            drain();
        } finally {
            System.setProperty("flymouse.server", server.baseUrl());
        }
        // 取消 also goes on, but the agreement is not stored and comes back on the next launch
        WelcomeActivity welcome = start(WelcomeActivity.class);
        click(welcome, R.id.jump_tv);
        // first is kept to prove that the dialog on the next launch is a new one, so the declined
        // agreement was asked again.
        Dialog first = shown(null, R.id.tv_submit);
        tap(R.id.tv_cancel);
        assertFalse(prefs().readIsAgr());
        assertTrue(welcome.isFinishing());
        follow(MainActivity.class);
        welcome = start(WelcomeActivity.class);
        click(welcome, R.id.jump_tv);
        assertNotSame(first, shown(null, R.id.tv_submit));
        tap(R.id.tv_submit);
        follow(MainActivity.class);

        // a signed-in shop: the next launch skips the agreement and opens the shop's main screen
        signIn(2, shop());
        // Clears the starts left over from signing in, so follow sees only the launch's hand-off.
        drain();
        welcome = start(WelcomeActivity.class);
        click(welcome, R.id.jump_tv);
        assertNull(shown(null, R.id.tv_submit));
        assertTrue(welcome.isFinishing());
        follow(BusinessMainActivity.class);
    }

    // ---- user login ----

    @Test
    public void userLogsInFromAGateWithAnSmsCode() {
        String phone = newPhone();
        // Enters through the errand tab's upper gate as a user.
        ChooseIdentityActivity choose = fromGate(R.id.main_up_rl, R.id.identity_yh_rl, "用户登录", phone);
        assertEquals("登录成功", toast());
        // The server's user record must match the local state: the phone as username, its hxId as
        // the stored hx uid, and no shop id.
        JsonObject user = server.store().user(prefs().readUID());
        assertEquals(phone, user.get("username").getAsString());
        assertEquals(user.get("hxId").getAsString(), prefs().readHxUID());
        assertEquals(phone, prefs().readMobile());
        assertEquals("", prefs().readShopId());
        assertTrue(choose.isFinishing());
        assertNotNull(follow(MainActivity.class));
    }

    // ---- shop login ----

    @Test
    public void newShopLogsInToItsProfileThenToTheShopScreen() {
        String phone = newPhone();
        ChooseIdentityActivity choose = fromGate(R.id.main_down_rl, R.id.identity_sj_rl, "商家登录", phone);
        // a new shop: its profile first, the id not stored yet
        assertEquals("登录成功", toast());
        assertTrue(choose.isFinishing());
        PerfectInformationActivity perfect = follow(PerfectInformationActivity.class);
        // The new shop's id reaches the profile screen as the shopId extra, and the server already
        // holds it with the phone as tel.
        String shopId = perfect.getIntent().getStringExtra("shopId");
        assertEquals(phone, server.store().shop(shopId).get("tel").getAsString());
        // Concatenating checks both ids at once: until the profile is complete, neither a shop id
        // nor a user id is stored.
        assertEquals("", prefs().readShopId() + prefs().readUID());
        assertEquals(phone, prefs().readMobile());

        // Once the profile is submitted, logging in again reaches the shop main screen, and this
        // time the shop id is stored.
        completeProfile(perfect, phone);
        signIn(2, phone);
        assertNotNull(follow(BusinessMainActivity.class));
        assertEquals(shopId, prefs().readShopId());
        assertEquals("", prefs().readUID());
    }

    /** A guest taps a gate on the errand tab, picks the identity (the other one first) and logs in. */
    private static ChooseIdentityActivity fromGate(int gate, int identity, String title, String phone) {
        MainActivity main = start(MainActivity.class);
        click(main, gate);
        ChooseIdentityActivity choose = follow(ChooseIdentityActivity.class);
        // The other identity is clicked first, so the final click shows that the choice can be
        // switched; the login title then shows which one took effect.
        click(choose, identity == R.id.identity_yh_rl ? R.id.identity_sj_rl : R.id.identity_yh_rl);
        click(choose, identity);
        click(choose, R.id.identity_confrim_tv);
        LoginActivity login = follow(LoginActivity.class);
        assertEquals(title, text(login, R.id.login_title_tv));
        logIn(login, phone);
        return choose;
    }

    // ---- agreement and help pages ----

    @Test
    public void agreementAndHelpPagesOpenFromTheirLinks() throws Exception {
        // the agreement dialog's link and the login screen's link (shop side)
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("identityType", 2));
        // The agreement dialog shown on the shop login screen carries its own link in tv_name.
        link(shown(null, R.id.tv_name).findViewById(R.id.tv_name), "《服务协议》");
        assertPage(follow(BannerWebActivity.class), "服务协议", "/fspt/fuwuxieyi.html", "用户服务协议");
        link(login.findViewById(R.id.login_xieyi_tv), "飞鼠跑腿商户版");
        assertPage(follow(BannerWebActivity.class), "飞鼠跑腿商户版", "/fspt/xieyi.html", "隐私政策");

        // MineFragment list: 1 隐私协议
        MainActivity main = start(MainActivity.class);
        main.setBottom(3);
        shadowOf((ListView) main.findViewById(R.id.mine_listview)).performItemClick(1);
        BannerWebActivity web = follow(BannerWebActivity.class);
        assertPage(web, "隐私协议", "/app/xieyi.html", "隐私政策");

        // in the page: tel: links go to the dialer, other links load in place and Back walks back
        WebView view = web.findViewById(R.id.banner_webview);
        // tel: URLs are intercepted and become an ACTION_VIEW intent carrying the same URI.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4008000000"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:4008000000"), dial.getData());
        String next = server.baseUrl() + "rule.html";
        // Other URLs are also intercepted but loaded into the same WebView, which changes its last
        // loaded URL.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());
        // After that in-page load, Back is consumed and the page screen stays open.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(web.isFinishing());
    }

    /** The page screen shows the title and loads the page from the server stand-in, which serves it. */
    private static void assertPage(BannerWebActivity web, String title, String path, String content) throws Exception {
        // find searches the whole window for a TextView whose text equals the title.
        assertNotNull("no title " + title, find(web.getWindow().getDecorView(), title));
        WebView view = web.findViewById(R.id.banner_webview);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        URL loaded = new URL(shadowOf(view).getLastLoadedUrl());
        // The loaded URL must be the test server's port plus the expected path.
        assertEquals("http://127.0.0.1:" + server.port() + path, loaded.toString());
        // Fetching the page over HTTP checks that the server answers 200 with a body containing
        // the expected text.
        HttpURLConnection c = (HttpURLConnection) loaded.openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(content));
        }
    }

    // ---- phone change ----

    @Test
    public void userAndShopChangeTheirBoundPhone() {
        signIn(2, shop());
        BusinessMainActivity shopMain = follow(BusinessMainActivity.class);
        // Tab 2 of the shop main screen holds both the phone row and the logout button.
        selectTab(shopMain, R.id.business_main_tbl, 2);
        click(shopMain, R.id.mobile_phone_rl);
        // shopPhone follows the change, so the shared shop can still sign in in other tests.
        shopPhone = changePhone(shopPhone);
        assertEquals(shopPhone, server.store().shop(prefs().readShopId()).get("tel").getAsString());

        String phone = newPhone();
        signIn(1, phone);
        MainActivity main = follow(MainActivity.class);
        main.setBottom(3);
        click(main, R.id.mine_set_ll);
        SetActivity set = follow(SetActivity.class);
        click(set, R.id.change_mobile_rl);
        String changed = changePhone(phone);
        // The user record's username follows the new phone.
        assertEquals(changed, server.store().user(prefs().readUID()).get("username").getAsString());
    }

    /** The three steps from the first one (just asked for), with codes to the old and to a new number. */
    private static String changePhone(String old) {
        // Step one shows the bound number and verifies a code sent to it; the answer comes back
        // asynchronously, so the test waits for 验证成功 before following.
        UpdatePhoneOneActivity one = follow(UpdatePhoneOneActivity.class);
        assertEquals("当前绑定手机号:" + old, text(one, R.id.bind_phone_tv));
        sendCode(one, R.id.oldPhone_get_code);
        type(one, R.id.oldPhone_code_et, server.smsCode(old));
        click(one, R.id.next_tv);
        waitFor(() -> "验证成功".equals(toast()));
        UpdatePhoneTwoActivity two = follow(UpdatePhoneTwoActivity.class);
        String phone = newPhone();
        type(two, R.id.newPhone_et, phone);
        sendCode(two, R.id.newPhone_get_code);
        type(two, R.id.newPhone_code_et, server.smsCode(phone));
        click(two, R.id.newPhone_next_tv);
        // Success closes steps one and two together and opens the finish screen.
        waitFor(two::isFinishing);
        assertEquals("手机号修改成功", toast());
        assertTrue(one.isFinishing());
        UpdatePhoneFinishActivity finish = follow(UpdatePhoneFinishActivity.class);
        click(finish, R.id.update_complete_tv);
        assertTrue(finish.isFinishing());
        return phone;
    }

    // ---- logout ----

    @Test
    public void userAndShopLogOut() {
        signIn(1, newPhone());
        MainActivity main = follow(MainActivity.class);
        // Posting a notification first lets assertLoggedOut prove that logout cleared the shown
        // pushes.
        notifyPush();
        main.setBottom(3);
        // Row 4 of the mine list is logout, confirmed in the dialog found by its message.
        shadowOf((ListView) main.findViewById(R.id.mine_listview)).performItemClick(4);
        tap("确定要退出此账号么？", R.id.dialog_right_tv);
        assertLoggedOut(main);
        assertEquals("", prefs().readUID());

        signIn(2, shop());
        BusinessMainActivity shopMain = follow(BusinessMainActivity.class);
        notifyPush();
        selectTab(shopMain, R.id.business_main_tbl, 2);
        click(shopMain, R.id.exit_login_tv);
        tap("确定要退出此账号么？", R.id.dialog_right_tv);
        assertLoggedOut(shopMain);
        assertEquals("", prefs().readShopId());

        // a new shop leaves its profile screen (title left): the same logout
        signIn(2, newPhone());
        PerfectInformationActivity perfect = follow(PerfectInformationActivity.class);
        // A push is posted, then the first child of the profile title bar, its back view, is
        // clicked; on this screen that logs out without a confirm dialog.
        notifyPush();
        ((ViewGroup) perfect.findViewById(R.id.perfect_information_titleBar)).getChildAt(0).performClick();
        assertLoggedOut(perfect);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void notifyPush() {
        // The count check makes sure the notification is really showing before logout is
        // triggered.
        notifications().notify(1, new Notification.Builder(RuntimeEnvironment.getApplication(), "push").build());
        assertEquals(1, shadowOf(notifications()).size());
    }

    /** The receiver got the logout ACTION (it cleared the shown pushes), the main screen closed, tags cleared. */
    private static void assertLoggedOut(Activity main) {
        // Idling the main looper delivers the logout broadcast before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(main.isFinishing());
        assertNotNull(follow(ChooseIdentityActivity.class));
        assertNull(JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().isEmpty());
    }

    // ---- push alias and tags ----

    @Test
    public void pushAliasAndTagsFollowTheSignedInAccount() {
        assertTrue(JPushInterface.isInitialized());
        assertTrue(JPushInterface.isDebugMode());
        signIn(1, newPhone());
        assertEquals(prefs().readUID(), JPushInterface.getAlias());
        // A user gets its uid as the alias and the single tag user, and readTag records that tags
        // were set.
        assertEquals(Collections.singleton("user"), JPushInterface.getTags());
        assertTrue(prefs().readTag());
        // a stored shop id comes first
        signIn(2, shop());
        assertEquals(prefs().readShopId(), JPushInterface.getAlias());
        assertEquals(Collections.singleton("business"), JPushInterface.getTags());
    }

    // ---- registration ----

    @Test
    public void userRegistersWithAPassword() {
        // After a registration the register-first flag stays set, so register() skips the
        // agreement later, and the password is stored exactly as typed.
        String phone = register("secret12");
        assertTrue(prefs().readIsRegisterFirst());
        signIn(1, phone);
        assertEquals("secret12", server.store().user(prefs().readUID()).get("pwd").getAsString());
    }

    // ---- forgotten password ----

    @Test
    public void userResetsAForgottenPassword() {
        String phone = newPhone();
        // Signing in first puts the uid into prefs, which is later used to look up the user's
        // record.
        signIn(1, phone);
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.forgetPwd_tel_et, phone);
        sendCode(forget, R.id.forgetPwd_get_code);
        type(forget, R.id.forgetPwd_code_et, server.smsCode(phone));
        type(forget, R.id.forget_new_password_et, "newpass1");
        type(forget, R.id.forget_confirm_password_et, "newpass1");
        click(forget, R.id.confrim_tv);
        waitFor(forget::isFinishing);
        assertEquals("密码已重置", toast());
        assertEquals("newpass1", server.store().user(prefs().readUID()).get("pwd").getAsString());
    }

    // ---- password change ----

    @Test
    public void userChangesThePassword() {
        String phone = register("oldpass1");
        signIn(1, phone);
        UpdatePwdActivity update = start(UpdatePwdActivity.class);
        type(update, R.id.update_old_password_et, "oldpass1");
        type(update, R.id.update_new_password_et, "newpass2");
        type(update, R.id.update_again_password_et, "newpass2");
        click(update, R.id.confrim_tv);
        waitFor(update::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("newpass2", server.store().user(prefs().readUID()).get("pwd").getAsString());
    }

    // ---- the checks of each screen, in order ----

    @Test
    public void loginRules() {
        // the first-login agreement declined closes the login screen; it comes back the next time
        LoginActivity declined = start(LoginActivity.class);
        tap(R.id.tv_cancel);
        assertTrue(declined.isFinishing());
        // On the second start the agreement shows again and is accepted with tv_submit.
        LoginActivity login = start(LoginActivity.class);
        tap(R.id.tv_submit);
        TextView getCode = login.findViewById(R.id.login_get_code);
        TextView submit = login.findViewById(R.id.login_tv);
        // send: empty, bad format
        submit(login, R.id.login_get_code, "请输入手机号");
        type(login, R.id.login_phone_et, "0390000000001");
        submit(login, R.id.login_get_code, "请输入格式正确的手机号");
        // code button: enabled for more than 10 characters, disabled when empty
        type(login, R.id.login_phone_et, "");
        assertFalse(getCode.isEnabled());
        type(login, R.id.login_phone_et, "1390000");
        assertFalse(getCode.isEnabled());
        type(login, R.id.login_phone_et, "13900000000");
        assertTrue(getCode.isEnabled());
        // login button: enabled only when both fields are filled
        type(login, R.id.login_code_et, "1");
        assertTrue(submit.isEnabled());
        type(login, R.id.login_code_et, "");
        assertFalse(submit.isEnabled());
        // login: empty phone, empty code, a code for another number, agreement not ticked, wrong code
        String phone = newPhone(), other = newPhone();
        type(login, R.id.login_phone_et, "");
        submit(login, R.id.login_tv, "请输入手机号");
        type(login, R.id.login_phone_et, phone);
        submit(login, R.id.login_tv, "请输入验证码");
        // The code is sent for phone; the phone field is then switched to other, so the local
        // check must compare against the number the code was sent to, not the code's value.
        sendCode(login, R.id.login_get_code);
        // Sending starts a 60 s countdown that disables the button and shows the seconds left.
        assertEquals("60s后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        type(login, R.id.login_phone_et, other);
        type(login, R.id.login_code_et, server.smsCode(phone));
        submit(login, R.id.login_tv, "输入手机号与验证码不匹配");
        type(login, R.id.login_phone_et, phone);
        // With a matching pair, the unticked agreement is the last local check. Once it is ticked,
        // the wrong code reaches the server and is rejected there, nothing is stored, and the
        // screen stays open.
        submit(login, R.id.login_tv, "请仔细阅读使用条款和隐私协议");
        click(login, R.id.login_xieyi_ll);
        // wrong() returns a six-digit code that always differs from the real one.
        type(login, R.id.login_code_et, wrong(server.smsCode(phone)));
        click(login, R.id.login_tv);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", prefs().readUID());
        // the countdown gives the code button back after 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void registerRules() {
        // the agreement declined on a first visit closes the screen; it comes back the next time
        RegisterActivity declined = start(RegisterActivity.class);
        tap(R.id.tv_cancel);
        assertTrue(declined.isFinishing());
        RegisterActivity register = start(RegisterActivity.class);
        tap(R.id.tv_submit);
        String phone = newPhone();
        submit(register, R.id.register_tv, "请输入手机号");
        type(register, R.id.register_phone_et, "12345");
        // A 5-digit number fails the format check on both the code button and the submit button.
        submit(register, R.id.register_get_code, "请输入格式正确的手机号");
        submit(register, R.id.register_tv, "请输入格式正确的手机号");
        type(register, R.id.register_phone_et, phone);
        submit(register, R.id.register_tv, "请输入验证码");
        // A code typed before any send is reported as a mismatch, not as a wrong code.
        type(register, R.id.register_code_et, "123456");
        submit(register, R.id.register_tv, "输入手机号与验证码不匹配");
        sendCode(register, R.id.register_get_code);
        type(register, R.id.register_code_et, server.smsCode(phone));
        // Passwords of 5 and 17 characters are rejected, since the allowed length is 6 to 16.
        submit(register, R.id.register_tv, "请输入密码");
        type(register, R.id.register_password_et, "12345");
        submit(register, R.id.register_tv, "密码长度为6-16位");
        type(register, R.id.register_password_et, "12345678901234567");
        submit(register, R.id.register_tv, "密码长度为6-16位");
        type(register, R.id.register_password_et, "123456");
        // Only the agreement check fails here, so no registration request is sent.
        submit(register, R.id.register_tv, "请仔细阅读使用条款和隐私协议");
    }

    @Test
    public void forgetPasswordRules() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        String phone = newPhone();
        submit(forget, R.id.forgetPwd_get_code, "请输入手机号");
        submit(forget, R.id.confrim_tv, "请输入手机号");
        type(forget, R.id.forgetPwd_tel_et, "1390000");
        submit(forget, R.id.forgetPwd_get_code, "请输入格式正确的手机号");
        submit(forget, R.id.confrim_tv, "请输入格式正确的手机号");
        type(forget, R.id.forgetPwd_tel_et, phone);
        submit(forget, R.id.confrim_tv, "请输入验证码");
        type(forget, R.id.forgetPwd_code_et, "123456");
        submit(forget, R.id.confrim_tv, "输入手机号与验证码不匹配");
        sendCode(forget, R.id.forgetPwd_get_code);
        // Once a code was sent for this phone, the typed 123456 passes the local check; its value
        // is only judged by the server.
        submit(forget, R.id.confrim_tv, "请输入密码");
        type(forget, R.id.forget_new_password_et, "12345");
        submit(forget, R.id.confrim_tv, "密码长度为6-16位");
        type(forget, R.id.forget_new_password_et, "123456");
        submit(forget, R.id.confrim_tv, "请再次输入密码");
        type(forget, R.id.forget_confirm_password_et, "1234567");
        submit(forget, R.id.confrim_tv, "两次密码不一致");
    }

    @Test
    public void updatePasswordRules() {
        String phone = register("oldpass1");
        signIn(1, phone);
        UpdatePwdActivity update = start(UpdatePwdActivity.class);
        submit(update, R.id.confrim_tv, "请输入原密码");
        // The old password is only checked by the server, so a wrong one gets through the local
        // checks here and is rejected later with 原密码错误.
        type(update, R.id.update_old_password_et, "wrongpass");
        submit(update, R.id.confrim_tv, "请输入新密码");
        type(update, R.id.update_new_password_et, "12345");
        submit(update, R.id.confrim_tv, "密码长度为6-16位");
        type(update, R.id.update_new_password_et, "12345678901234567");
        submit(update, R.id.confrim_tv, "密码长度为6-16位");
        // 16 characters is the longest length accepted; the confirm field is still empty, which
        // counts as a mismatch.
        type(update, R.id.update_new_password_et, "1234567890123456");
        submit(update, R.id.confrim_tv, "密码不一致，请确认密码");
        type(update, R.id.update_again_password_et, "1234567890123456");
        click(update, R.id.confrim_tv);
        waitFor(() -> "原密码错误".equals(toast()));
        assertFalse(update.isFinishing());
        // The stored password is unchanged after the rejected attempt.
        assertEquals("oldpass1", server.store().user(prefs().readUID()).get("pwd").getAsString());
    }

    @Test
    public void changePhoneRules() {
        signIn(1, newPhone());
        // Drops the starts left over from signing in, so the nextStarted check below sees only
        // what step one opens.
        drain();
        UpdatePhoneOneActivity one = start(UpdatePhoneOneActivity.class);
        // Step one checks only that a code was typed.
        submit(one, R.id.next_tv, "请填写验证码");
        type(one, R.id.oldPhone_code_et, "000000");
        click(one, R.id.next_tv);
        waitFor(() -> "验证码错误".equals(toast()));
        // A rejected code opens no next step.
        assertNull(nextStarted());

        UpdatePhoneTwoActivity two = start(UpdatePhoneTwoActivity.class);
        String next = newPhone(), other = newPhone();
        submit(two, R.id.newPhone_get_code, "请输入手机号");
        submit(two, R.id.newPhone_next_tv, "请输入手机号");
        type(two, R.id.newPhone_et, "1390000");
        submit(two, R.id.newPhone_get_code, "请输入格式正确的手机号");
        submit(two, R.id.newPhone_next_tv, "请输入格式正确的手机号");
        type(two, R.id.newPhone_et, next);
        submit(two, R.id.newPhone_next_tv, "请输入验证码");
        sendCode(two, R.id.newPhone_get_code);
        type(two, R.id.newPhone_et, other);
        type(two, R.id.newPhone_code_et, server.smsCode(next));
        submit(two, R.id.newPhone_next_tv, "输入手机号与验证码不匹配");
    }

    // ---- helpers ----

    /** Clicks and expects the check's toast at once (no request went out). */
    private static void submit(Activity activity, int id, String expected) {
        // Clearing the toasts first means an earlier toast cannot satisfy the check.
        ShadowToast.reset();
        click(activity, id);
        assertEquals(expected, toast());
    }

    private static String wrong(String code) {
        // 000000 maps to 111111 and any other code maps to 000000, so the result always differs
        // from the input.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Registration through RegisterActivity: a new user with a password; returns the phone. */
    private static String register(String pwd) {
        RegisterActivity register = start(RegisterActivity.class);
        // The agreement shows only until a registration has accepted it, so it is tapped only
        // while the flag is unset.
        if (!prefs().readIsRegisterFirst()) {
            tap(R.id.tv_submit);
        }
        String phone = newPhone();
        type(register, R.id.register_phone_et, phone);
        sendCode(register, R.id.register_get_code);
        type(register, R.id.register_code_et, server.smsCode(phone));
        type(register, R.id.register_password_et, pwd);
        click(register, R.id.xy_ll);
        click(register, R.id.register_tv);
        waitFor(() -> "注册成功".equals(toast()));
        return phone;
    }

    /** A shop that completed its profile, made once. */
    private static String shop() {
        // Made on the first call: a new phone signs in as a shop and completes its profile; later
        // calls return the same phone.
        if (shopPhone == null) {
            String phone = newPhone();
            signIn(2, phone);
            completeProfile(follow(PerfectInformationActivity.class), phone);
            shopPhone = phone;
        }
        return shopPhone;
    }

    /** The shop's profile: the fields, the pickers and six photos, each upload answered before the next. */
    private static void completeProfile(PerfectInformationActivity p, String phone) {
        type(p, R.id.merchant_name_et, "鼠来宝小馆");
        type(p, R.id.contact_information_et, phone);
        type(p, R.id.full_name_et, "张三");
        type(p, R.id.detailed_address_et, "红星路二段8号");
        picker(p, R.id.store_address_rl);
        // Five of the photo slots are views that are clicked directly; 0 marks the add cell at the
        // end of the environment grid.
        int[] slots = {R.id.id_card_zheng_iv, R.id.id_card_fan_iv, R.id.business_license_iv,
                R.id.relevant_business_license_iv, R.id.upload_front_door_photo_iv, 0};
        // next[i] is the toast expected when submitting after photo i is uploaded, i.e. the form's
        // next missing item, ending with the business category hint.
        String[] next = {"上传身份证国徽面", "上传营业执照", "上传相关经营许可证", "上传门脸照片", "上传门店环境",
                p.getString(R.string.business_category_hint)};
        for (int i = 0; i < slots.length; i++) {
            int slot = slots[i];
            String expected = next[i];
            photo(p, () -> {
                if (slot != 0) {
                    click(p, slot);
                } else {
                    GridView grid = p.findViewById(R.id.environment_gv);
                    // The grid's last cell holds the add-picture image; its view is obtained
                    // through the adapter and then clicked.
                    grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid)
                            .findViewById(R.id.item_up_pic_post_image).performClick();
                }
            });
            // Submit is repeated until the expected toast appears, which also ensures each upload
            // was answered before the next photo is chosen.
            waitFor(() -> {
                click(p, R.id.submit_complete_tv);
                return expected.equals(toast());
            });
        }
        // The category picker is opened only after the options1Items list has loaded.
        waitForList(p, "options1Items");
        picker(p, R.id.business_category_rl);
        click(p, R.id.business_hours_rl);
        // The business-hours picker needs tv_done confirmed twice.
        tap(R.id.tv_done);
        tap(R.id.tv_done);
        type(p, R.id.notice_et, "新店开业");
        click(p, R.id.perfect_xieyi_ll);
        click(p, R.id.submit_complete_tv);
        waitFor(p::isFinishing);
    }

    /** The camera/gallery dialog: one picture chosen in the gallery. */
    private static void photo(Activity activity, Runnable open) {
        open.run();
        // dialog_bottom_layout chooses the gallery option, which starts an activity for a result.
        tap(R.id.dialog_bottom_layout);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the bytes decoded from the embedded Base64 text to photo.png in the cache
            // directory.
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file.getAbsolutePath());
        // The result returns the file path in the select_result list extra, to the request that
        // was just started.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drain() {
        // Loops until nextStarted returns null, emptying the queue of started activities.
        while (nextStarted() != null) {
        }
    }

    /** An option picker, once its data has arrived: confirms the first choices. */
    private static void picker(Activity activity, int id) {
        // Dialogs that were already showing are ignored through before. The click is repeated
        // until a new dialog containing 确定 is showing, because the picker opens only once its data
        // has arrived.
        Dialog before = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            click(activity, id);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && find(d.getWindow().getDecorView(), "确定") != null;
        });
        View ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertNotNull(ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void selectTab(Activity activity, int id, int index) {
        ((TabLayout) activity.findViewById(id)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the link showing this text as LinkMovementMethod does: the first clickable span at the tap. */
    private static void link(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        // getSpans(at, at) returns the spans covering the first character of the label.
        int at = text.toString().indexOf(label);
        assertTrue("no link " + label, at >= 0);
        ClickableSpan[] spans = text.getSpans(at, at, ClickableSpan.class);
        assertTrue("no link " + label, spans.length > 0);
        spans[0].onClick(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The newest showing dialog with this view (and this text, if given): the main screens' version dialog may
     * show at any time.
     */
    private static Dialog shown(String text, int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog backwards, so the latest matching one wins over older
        // ones.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            // When text is given, it narrows the match to dialogs that show exactly that text.
            if (d.isShowing() && d.findViewById(id) != null && (text == null || find(d.getWindow().getDecorView(), text) != null)) {
                return d;
            }
        }
        return null;
    }

    private static void tap(int id) {
        tap(null, id);
    }

    private static void tap(String text, int id) {
        Dialog d = shown(text, id);
        assertNotNull("no dialog with view " + id, d);
        d.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an SMS code and waits until the app has the answer (the number its later checks compare). */
    private static void sendCode(Activity activity, int id) {
        ShadowToast.reset();
        click(activity, id);
        waitFor(() -> "验证码已发送".equals(toast()));
    }

    /** AppTestCase.signIn, typing the code only once the app has the send answer. */
    private static void logIn(LoginActivity login, String phone) {
        // The login agreement shows only while the first-login flag is unset.
        if (!prefs().readIsLoginFirst()) {
            tap(R.id.tv_submit);
        }
        type(login, R.id.login_phone_et, phone);
        sendCode(login, R.id.login_get_code);
        type(login, R.id.login_code_et, server.smsCode(phone));
        click(login, R.id.login_xieyi_ll);
        click(login, R.id.login_tv);
        waitFor(login::isFinishing);
    }

    private static View find(View v, String text) {
        // Depth-first search in child order; the first TextView whose whole text equals the given
        // text is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
