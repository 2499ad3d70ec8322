/*
 * Activity that the WeChat SDK opens to deliver the result of an authorisation request. onCreate
 * and onNewIntent both pass the intent to the shared API object in BaseApplication, which calls
 * back into onResp. On a successful SendAuth response, onResp stores the code in
 * BaseApplication.Code and sends an app-local "authlogin" broadcast. onResp finishes the activity
 * whatever the response.
 */
package com.ll.flymouse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ll.flymouse.BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信授权登录的回调：授权成功时把 code 存到 BaseApplication.Code，
 * 再发 "authlogin" 广播（钱包页、提现页用 code 换 openid）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解析不了的 intent 不会回调 onResp，直接关闭
        if (!BaseApplication.mWxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent while this instance is reused.
        setIntent(intent);
        if (!BaseApplication.mWxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            BaseApplication.Code = ((SendAuth.Resp) baseResp).code;
            // The code is stored before the broadcast so it is already in place when a receiver
            // handles it. setPackage keeps the broadcast inside this app.
            sendBroadcast(new Intent("authlogin").setPackage(getPackageName()));
        }
        finish();
    }
}
