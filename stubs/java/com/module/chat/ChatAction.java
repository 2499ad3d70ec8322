// Plain stand-in for the EaseUI / Hyphenate IM chat SDK (a remote service): it keeps what the app registers, no messaging.
package com.module.chat;

import android.content.Context;
import android.view.View;

public class ChatAction {
    private static final ChatAction INSTANCE = new ChatAction();
    private OnChatCallBack callBack;

    public static ChatAction getInstance() {
        return INSTANCE;
    }

    public void Initialize(Context context, OnChatCallBack callBack) {
        this.callBack = callBack;
    }

    public OnChatCallBack getCallBack() { return callBack; }

    public interface OnChatCallBack {
        View onScaleView(View view);

        void onSaveUser(String user, String nick, String avatar, String user_type, String shop_id, String good_id);
    }
}
