// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zcx.helper.app.AppApplication;

/** Short toasts on the application context; a new toast replaces the shown one; empty text shows nothing. */
public class UtilToast {

    private static Toast toast;

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppApplication.INSTANCE, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
