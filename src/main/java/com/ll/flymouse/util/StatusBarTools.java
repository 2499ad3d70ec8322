/*
 * Resolves the system status_bar_height dimen by name at run time; getIdentifier gives 0 when it
 * is absent.
 */
package com.ll.flymouse.util;

import android.content.Context;

public class StatusBarTools {

    /**
     * 状态栏的原始像素高度（不减25），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
