// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.util;

import com.zcx.helper.app.AppApplication;

/** Facts about the installed app. */
public class UtilApp {

    public static String versionName() {
        try {
            return AppApplication.INSTANCE.getPackageManager().getPackageInfo(AppApplication.INSTANCE.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
