package com.ll.flymouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ll.flymouse.activity.LoginActivity;
import com.zcx.helper.http.AsyHttp;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the job tests: the backend stand-in on a free loopback port, the app pointed at it through the
 * {@code flymouse.server} setting (and its WeChat code exchange through {@code flymouse.wechat}), the location stand-in
 * through {@code flymouse.location}, and helpers that drive
 * the screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;
    private static int phones;

    @BeforeClass
    public static void startServer() {
        // each test class gets a server of its own, so no class sees the shops and orders another one made
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("flymouse.server", server.baseUrl());
        System.setProperty("flymouse.wechat", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("flymouse.location", "30.5728,104.0668");
    }

    /** A phone number no other test of this run has used. */
    protected static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Runs the main looper until the condition holds: the app's HTTP answers arrive from background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            sleep(20);
        }
    }

    /** Waits until a screen's list field holds its answer: a picker shows whatever the list holds when it opens. */
    protected static void waitForList(Object owner, String name) {
        waitFor(() -> {
            try {
                java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return !((java.util.List<?>) field.get(owner)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Waits until every request the app has sent has answered and its callbacks have run: a screen that sends the same
     * request twice on opening shows no sign of its second answer, which may otherwise land over what a test does next.
     */
    protected static void waitForAnswers() {
        AtomicInteger pending;
        try {
            java.lang.reflect.Field field = AsyHttp.class.getDeclaredField("PENDING");
            field.setAccessible(true);
            pending = (AtomicInteger) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** A short pause that runs the main looper (between the checks of a hand-written wait). */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Scrolls the list up and down to its end, as the user does for the next page. */
    protected static void scrollToEnd(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 200);
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen the app asked to open, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen the app asked for last, as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent intent;
        Intent last = null;
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName())) {
                last = intent;
            }
        }
        assertNotNull("no start of " + expected.getSimpleName(), last);
        return start(expected, last);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * With a dialer for the number on the device, taps a call button without the call permission and denies the
     * request it makes; returns the number the screen then dials (null: nothing opened).
     */
    protected static String callDenied(Activity activity, int button, String phone) {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "device.dialer";
        dialer.activityInfo.name = "device.dialer.Dial";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), dialer);
        click(activity, button);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent dialed = nextStarted();
        return dialed == null ? null : dialed.getDataString();
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in through LoginActivity with an SMS code, as a user (identityType 1) or a shop (2), accepting the
     * first-login agreement; returns the login screen once it has finished.
     */
    protected static LoginActivity signIn(int identityType, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("identityType", identityType);
        LoginActivity login = start(LoginActivity.class, intent);
        if (!BaseApplication.BasePreferences.readIsLoginFirst()) {
            clickDialog(R.id.tv_submit);
        }
        type(login, R.id.login_phone_et, phone);
        click(login, R.id.login_get_code);
        // The screen takes a code only after its own send request has answered: the button then counts down.
        waitFor(() -> !login.findViewById(R.id.login_get_code).isEnabled());
        type(login, R.id.login_code_et, server.smsCode(phone));
        click(login, R.id.login_xieyi_ll);
        click(login, R.id.login_tv);
        waitFor(login::isFinishing);
        return login;
    }
}
