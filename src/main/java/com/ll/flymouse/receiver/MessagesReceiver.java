/*
 * Clears every notification this app has posted when a broadcast with ACTION arrives. register()
 * attaches a new receiver instance to the given context. onReceive ignores any other action.
 */
package com.ll.flymouse.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * 推送消息的广播接收者。退出登录时会发送 ACTION：
 * 清掉通知栏里上一个账号的推送通知
 */
public class MessagesReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.ll.flymouse.MessagesReceiver";

    /**
     * 应用启动时注册（只接收本应用发出的广播）
     */
    public static void register(Context context) {
        // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from this app; ContextCompat
        // applies the flag on Android versions that accept it.
        ContextCompat.registerReceiver(context, new MessagesReceiver(), new IntentFilter(ACTION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // cancelAll removes only notifications posted by this app.
                manager.cancelAll();
            }
        }
    }
}
