/*
 * Tops up the user's balance through WeChat Pay. The current balance is loaded once on create.
 * Tapping the recharge button takes the entered amount, places a recharge order, and the order's
 * id and amount are then used for a WeChat prepay request. The payment parameters that come back
 * are passed to WXPayUtils to open WeChat. The three requests run in that fixed order, each
 * started from the previous one's success callback.
 */
package com.ll.flymouse.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetRechargeOrder;
import com.ll.flymouse.conn.GetSelectByBalance;
import com.ll.flymouse.conn.GetWXRecharge;
import com.ll.flymouse.model.WeiXinInfo;
import com.ll.flymouse.util.WXPayUtils;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.recharge_titleBar)
    private BaseTitleBar rechargeTitleBar;
    @BoundView(R.id.balance_tv)
    private TextView balanceTv;
    @BoundView(R.id.recharge_amount_et)
    private EditText rechargeAmountEt;
    @BoundView(value = R.id.look_record_tv, isClick = true)
    private TextView lookRecordTv;
    @BoundView(value = R.id.recharge_now_tv, isClick = true)
    private TextView rechargeNowTv;

    /**
     * Order id returned by the last recharge order; it stays empty until the first order succeeds.
     */
    private String ordernum="";

    /**
     * First step of the payment chain; its success callback fills getWXRecharge and starts the
     * second step.
     */
    private GetRechargeOrder getRechargeOrder = new GetRechargeOrder(new AsyCallBack<GetRechargeOrder.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetRechargeOrder.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            ordernum=info.usedOrderId;
            getWXRecharge.orderNum=ordernum;
            // The button stays disabled until this order answers, so money is still the amount
            // the order was placed with. attach is always "2" for recharges.
            getWXRecharge.totalFee=money;
            getWXRecharge.attach="2";
            getWXRecharge.execute();

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Re-enables the button that onClick disabled, once the order request has finished.
            rechargeNowTv.setEnabled(true);
        }
    });
    /**
     * Its fields are set in the order callback above, just before execute; a failure shows the
     * server's message as a toast.
     */
    private GetWXRecharge getWXRecharge=new GetWXRecharge(new AsyCallBack<WeiXinInfo>() {
        @Override
        public void onSuccess(String toast, int type, WeiXinInfo weiXinInfo) throws Exception {
            super.onSuccess(toast, type, weiXinInfo);
            weChatPay(weiXinInfo);

        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            UtilToast.show(toast);
        }
    });
    private double balance=0;
    /**
     * The balance is shown by string concatenation of a double, so 12.5 shows as "12.5" and 10
     * shows as "10.0".
     */
    private GetSelectByBalance getSelectByBalance=new GetSelectByBalance(new AsyCallBack<GetSelectByBalance.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByBalance.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            balance=info.balance;
            balanceTv.setText(info.balance+"");

        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        // The user id comes from stored preferences and must be set before execute.
        getSelectByBalance.userId= BaseApplication.BasePreferences.readUID();
        getSelectByBalance.execute();
    }

    private void initView() {
        rechargeTitleBar.setBottomLineVisibility(View.GONE);
        rechargeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.this.finish();
            }
        });

        // Span ends are exclusive: the six-character text gets grey on characters 0 and 1 and blue
        // on characters 2 to 5.
        SpannableString spannableString = new SpannableString("查看充值记录");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999"))
                , 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00aefe"))
                , 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        lookRecordTv.setText(spannableString);

        BaseApplication.setEditTextListener(rechargeAmountEt, 2);

    }

    /**
     * Trimmed text of the amount field; it is read again in the order callback as the payment
     * amount.
     */
    private String money="";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_record_tv:
                startVerifyActivity(IncomeDetailsActivity.class);
                break;
            case R.id.recharge_now_tv:
                // Trimming means input of only spaces counts as empty and shows the hint toast
                // instead of placing an order.
                money=rechargeAmountEt.getText().toString().trim();

                if(money.equals("")){
                    UtilToast.show(getResources().getString(R.string.recharge_amount_hint));
                }else {
                    // The amount is also kept on BaseApplication, next to the local field.
                    BaseApplication.money=money;
                    getRechargeOrder.userId= BaseApplication.BasePreferences.readUID();
                    getRechargeOrder.rechargePrice=money;
                    // Disabled before execute so a second tap cannot place another order while
                    // this one is pending.
                    rechargeNowTv.setEnabled(false);
                    getRechargeOrder.execute();
                }

                break;

        }

    }

    /**
     * Sets BaseApplication.WeiXin to 2 and stores the app id in WXPayUtils.APP_ID before opening
     * WeChat. The request uses the server's appid, partnerid, prepayid, noncestr, timeStamp and
     * sign as received, with the fixed package value "Sign=WXPay".
     */
    private void weChatPay(WeiXinInfo weiXinInfo) {
        BaseApplication.WeiXin=2;
        WXPayUtils.APP_ID = weiXinInfo.appid;
        final WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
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
