/*
 * Shows a page in one of two states chosen by the isXinxuan intent extra and, in the "0" state,
 * offers a button that starts a WeChat payment. A tap sends getWxPayXinXuan with the shop id
 * stored in preferences. On success the returned WeiXinInfo goes to weChatPay, which builds and
 * sends the payment request; on failure the server's toast is shown.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.HeartSelectionAdapter;
import com.ll.flymouse.conn.GetWxPayXinXuan;
import com.ll.flymouse.model.WeiXinInfo;
import com.ll.flymouse.util.WXPayUtils;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptList;

public class HeartSelectionActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.heart_selection_titleBar)
    private BaseTitleBar heartSelectionTitleBar;
    @BoundView(R.id.heart_selection_iv)
    private ImageView heartSelectionIv;
    @BoundView(R.id.heart_selection_lv)
    private AppAdaptList heartSelectionLv;
    @BoundView(value = R.id.heart_selection_btn_tv, isClick = true)
    private TextView heartSelectionBtnTv;
    private HeartSelectionAdapter adapter;

    /**
     * "0" shows xx_img01 together with the pay button; any other value shows xx_img02 and hides
     * the button.
     */
    private String isXinxuan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_selection);
        isXinxuan = getIntent().getStringExtra("isXinxuan");
        initView();
    }

    private void initView() {
        heartSelectionTitleBar.setBottomLineVisibility(View.GONE);
        // Restyles the shared title bar: main-colour background, white title, and the back_b icon
        // at 17 by 27.
        heartSelectionTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        heartSelectionTitleBar.setTitleColor(getResources().getColor(R.color.white));
        heartSelectionTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        heartSelectionTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new HeartSelectionAdapter(this);
        heartSelectionLv.setAdapter(adapter);
        if (isXinxuan.equals("0")) {
            heartSelectionIv.setImageResource(R.mipmap.xx_img01);
            heartSelectionBtnTv.setVisibility(View.VISIBLE);
        } else {
            heartSelectionIv.setImageResource(R.mipmap.xx_img02);
            heartSelectionBtnTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.heart_selection_btn_tv:
                // The business id comes from stored preferences, not from the intent.
                getWxPayXinXuan.businessId = BaseApplication.BasePreferences.readShopId();
                getWxPayXinXuan.attach = "3";
                getWxPayXinXuan.execute();
                break;
            default:
                break;
        }
    }

    private GetWxPayXinXuan getWxPayXinXuan = new GetWxPayXinXuan(new AsyCallBack<WeiXinInfo>() {
        @Override
        public void onSuccess(String toast, int type, WeiXinInfo info) throws Exception {
            super.onSuccess(toast, type, info);
            weChatPay(info);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            UtilToast.show(toast);
        }
    });

    /**
     * 调用微信支付
     */
    private void weChatPay(WeiXinInfo weiXinInfo) {
        // Writes static state that outlives this activity before building the request:
        // BaseApplication.WeiXin and the app id kept in WXPayUtils.
        BaseApplication.WeiXin = 4;
        WXPayUtils.APP_ID = weiXinInfo.appid;
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        // Every builder value is copied from the server's response except the fixed package value;
        // toWXPayNotSign sends the request using the sign the server returned.
        builder.setAppId(weiXinInfo.appid)
                .setPartnerId(weiXinInfo.partnerid)
                .setPrepayId(weiXinInfo.prepayid)
                .setPackageValue("Sign=WXPay")
                .setNonceStr(weiXinInfo.noncestr)
                .setTimeStamp(weiXinInfo.timeStamp)
                .setSign(weiXinInfo.sign)
                .build().toWXPayNotSign(this, weiXinInfo.appid);

    }
}
