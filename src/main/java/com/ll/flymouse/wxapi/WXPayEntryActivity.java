/*
 * Activity that the WeChat SDK opens with the result of a payment. onCreate and onNewIntent pass
 * the intent to BaseApplication.mWxApi, which calls back into onResp. For pay responses, onResp
 * shows a success, cancelled or failed toast. On success, paySuccess reads the order kind left in
 * BaseApplication.WeiXin to decide which screens to switch or close. onResp always finishes the
 * activity afterwards.
 */
package com.ll.flymouse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.activity.HeartSelectionActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.PayActivity;
import com.ll.flymouse.activity.RechargeActivity;
import com.ll.flymouse.activity.RechargeSuccessActivity;
import com.ll.flymouse.fragment.OrderFragment;
import com.ll.flymouse.util.AppManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zcx.helper.util.UtilToast;

/**
 * 微信支付的回调。支付成功时按 BaseApplication.WeiXin 处理：
 * 1 跑腿订单、3 购物车订单（回到订单页对应的分类），2 充值（打开充值成功页），4 飞鼠心选
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Responses of any other type only close the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                UtilToast.show("支付成功");
                paySuccess();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                UtilToast.show("支付已取消");
            } else {
                UtilToast.show("支付失败");
            }
        }
        finish();
    }

    private void paySuccess() {
        // WeiXin must already hold the order kind when the result arrives; a value other than 1 to
        // 4 opens and closes nothing.
        switch (BaseApplication.WeiXin) {
            case 1://跑腿
            case 3://购物车
                // The static references to the main screen and the order fragment are null-checked
                // before use. Bottom tab 2 is selected, then order tab 0 for errand orders or 1
                // for cart orders.
                if (MainActivity.main != null) {
                    MainActivity.main.setBottom(2);
                }
                if (OrderFragment.orderF != null) {
                    OrderFragment.orderF.changeTab(BaseApplication.WeiXin == 1 ? 0 : 1);
                }
                AppManager.getAppManager().finishActivity(PayActivity.class);
                break;
            case 2://充值
                // The amount shown on the success screen comes from BaseApplication.money, which
                // must already hold it.
                startActivity(new Intent(this, RechargeSuccessActivity.class).putExtra("price", BaseApplication.money));
                AppManager.getAppManager().finishActivity(RechargeActivity.class);
                break;
            case 4://飞鼠心选
                AppManager.getAppManager().finishActivity(HeartSelectionActivity.class);
                break;
        }
    }
}
