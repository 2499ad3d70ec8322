/*
 * Abstract broadcast receiver that ignores the intent and calls onCallBack on every broadcast;
 * ACTION holds its action string.
 */
package com.ll.flymouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ShuaXinReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.ll.flymouse.ShuaxinReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        onCallBack();
    }

    public abstract void onCallBack();

}
