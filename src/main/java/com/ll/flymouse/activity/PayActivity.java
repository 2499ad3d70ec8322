/*
 * Runs checkout for one order, using the type, price, order number and time limit passed in the
 * intent. The user picks WeChat or account balance, and confirm sends one of four requests, chosen
 * by that method and by inType. The balance and the pay-password flag are fetched at start, and
 * the balance again on every resume; the click handler reads both fields. Balance payment needs a
 * password entered in PayPassDialog, and if none is set, SetPayPwdActivity opens first. A
 * countdown closes the page when time runs out. A successful balance payment or leaving through
 * back switches the main screen to bottom tab 2 and picks an order tab based on inType.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetBalanceCartPay;
import com.ll.flymouse.conn.GetBalanceRunPay;
import com.ll.flymouse.conn.GetSelectByBalance;
import com.ll.flymouse.conn.GetSelectByPayPwd;
import com.ll.flymouse.conn.GetWXRunApppay;
import com.ll.flymouse.conn.GetWeixinCartWxPay;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.dialog.PayPassDialog;
import com.ll.flymouse.fragment.OrderFragment;
import com.ll.flymouse.model.WeiXinInfo;
import com.ll.flymouse.util.WXPayUtils;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.PayPassView;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

public class PayActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.pay_title_tv)
    private TextView payTitleTv;
    @BoundView(R.id.pay_titleBar)
    private BaseTitleBar payTitleBar;
    @BoundView(R.id.pay_price_tv)
    private TextView payPriceTv;
    @BoundView(R.id.count_down_tv)
    private TextView countDownTv;
    @BoundView(value = R.id.pay_wx_rl, isClick = true)
    private RelativeLayout payWxRl;
    @BoundView(R.id.pay_wx_iv)
    private ImageView payWxIv;
    @BoundView(value = R.id.pay_yu_rl, isClick = true)
    private RelativeLayout payYuRl;
    @BoundView(R.id.pay_yu_iv)
    private ImageView payYuIv;
    @BoundView(R.id.pay_yu_tv)
    private TextView payYuTv;
    @BoundView(value = R.id.confirm_tv, isClick = true)
    private TextView confirmTv;
    private CountDownTimer countDownTimer;
    private PayPassDialog dialog;

    /**
     * Stays false until getSelectByPayPwd answers, so a confirm tap before then opens the password
     * setup page instead of the dialog; onActivityResult can also set it.
     */
    private boolean hasPayPwd = false;

    private GetSelectByPayPwd getSelectByPayPwd = new GetSelectByPayPwd(new AsyCallBack<GetSelectByPayPwd.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByPayPwd.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            hasPayPwd = info.obj;
        }
    });


    /**
     * Requests WeChat prepay parameters for an inType 1 order and passes them to weChatPay; on
     * failure only the server message is shown.
     */
    private GetWXRunApppay getWXRunApppay = new GetWXRunApppay(new AsyCallBack<WeiXinInfo>() {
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
     * Balance payment for an inType 1 order: when info.obj is true it jumps to order tab 0 and
     * closes, otherwise it clears the digits typed in the open password dialog so the user can
     * retry; onEnd shows the server message either way.
     */
    private GetBalanceRunPay getBalanceRunPay = new GetBalanceRunPay(new AsyCallBack<GetBalanceRunPay.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBalanceRunPay.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            if (info.obj) {
                if (MainActivity.main != null) {
                    MainActivity.main.setBottom(2);
                }
                if (OrderFragment.orderF != null) {
                    OrderFragment.orderF.changeTab(0);
                }
                finish();
            } else {
                if (dialog != null) {
                    dialog.getPayViewPass().cleanAllTv();
                }
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });


    /**
     * Cart counterpart of getWXRunApppay, used when inType is not 1.
     */
    private GetWeixinCartWxPay getWeixinCartWxPay = new GetWeixinCartWxPay(new AsyCallBack<WeiXinInfo>() {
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
     * Same flow as getBalanceRunPay, except that success selects order tab 1.
     */
    private GetBalanceCartPay getBalanceCartPay = new GetBalanceCartPay(new AsyCallBack<GetBalanceCartPay.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBalanceCartPay.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            if (info.obj) {
                if (MainActivity.main != null) {
                    MainActivity.main.setBottom(2);
                }
                if (OrderFragment.orderF != null) {
                    OrderFragment.orderF.changeTab(1);
                }
                finish();
            } else {
                if (dialog != null) {
                    dialog.getPayViewPass().cleanAllTv();
                }
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);

            UtilToast.show(toast);
        }
    });


    /**
     * Zero until getSelectByBalance returns, so any positive price blocks the balance option until
     * the real balance has arrived.
     */
    private double balance = 0d;

    /**
     * Runs in onCreate and again in every onResume, so a top-up made in MyWalletActivity is picked
     * up when the user comes back.
     */
    private GetSelectByBalance getSelectByBalance = new GetSelectByBalance(new AsyCallBack<GetSelectByBalance.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByBalance.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            balance = info.balance;
            payYuTv.setText("账户余额:" + info.balance);
        }
    });


    /**
     * 1 selects WeChat, which is the default and matches the initial selection; 2 selects balance
     * and is only set after the balance check passes.
     */
    private int payType = 1;
    private String price = "";
    /**
     * Parsed from the price extra, and an empty string counts as 0. It is sent back as payPrice +
     * "", so an extra of "12" goes out as totalFee "12.0".
     */
    private double payPrice = 0d;
    private String ordernum = "";
    private int inType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        inType = getIntent().getIntExtra("inType", 1);//1 跑腿 2	购物车
        price = getIntent().getStringExtra("price");
        ordernum = getIntent().getStringExtra("ordernum");
        // Milliseconds left to pay; the default 15 * 60 * 1000 equals the 900000 field default.
        overTime = getIntent().getIntExtra("millisecond", 15 * 60 * 1000);

        // The price extra must be present, because a null string would fail on equals.
        if (price.equals("")) {
            payPrice = 0;
        } else {
            payPrice = Double.parseDouble(price);
        }

        initView();
        daojishi();
        getSelectByBalance.userId = BaseApplication.BasePreferences.readUID();
        getSelectByBalance.execute();

        getSelectByPayPwd.userId = BaseApplication.BasePreferences.readUID();
        getSelectByPayPwd.execute();
    }

    private void initView() {
        payTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        payTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        payTitleBar.setTitleColor(getResources().getColor(R.color.white));
        // The title bar's back button selects the matching order tab before closing, the same as
        // the system back key.
        payTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnOrder();
                finish();
            }
        });

        payTitleTv.setText("飞鼠跑腿订单");
        payPriceTv.setText(price);
    }

    private int overTime = 900000;

    /**
     * Starts a one-second countdown over overTime milliseconds. When overTime is 0 or less, no
     * timer is created, the remaining-time text is never set and the page never closes by itself.
     */
    private void daojishi() {
        if (overTime > 0)
            countDownTimer = new CountDownTimer(overTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String min = "";
                    String sec = "";
                    // Example: 125000 ms gives allSec 125, then 2 minutes and 5 seconds, shown as
                    // "02:05"; any count over 99 minutes shows three digits.
                    long allSec = millisUntilFinished / 1000;
                    int tr_minute = (int) (allSec / 60);
                    int tr_second = (int) (allSec % 60);
                    min = tr_minute < 10 ? "0" + tr_minute : "" + tr_minute;
                    sec = tr_second < 10 ? "0" + tr_second : "" + tr_second;

                    if (countDownTv != null)
                        countDownTv.setText("支付剩余时间 " + min + ":" + sec);
                }

                @Override
                public void onFinish() {
                    // Time-out closes the page without returnOrder, so the order tabs are left as
                    // they were.
                    finish();
                }
            }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSelectByBalance.userId = BaseApplication.BasePreferences.readUID();
        getSelectByBalance.execute();
    }


    /**
     * Switches the main screen to bottom tab 2, then selects order tab 0 for inType 1 and tab 1
     * for any other value; both targets are static references and are skipped when null.
     */
    private void returnOrder() {
        if (MainActivity.main != null) {
            MainActivity.main.setBottom(2);
        }
        if (inType == 1) {
            if (OrderFragment.orderF != null) {
                OrderFragment.orderF.changeTab(0);
            }
        } else {
            if (OrderFragment.orderF != null) {
                OrderFragment.orderF.changeTab(1);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_wx_rl:
                payType = 1;
                payWxIv.setImageResource(R.mipmap.y_yx);
                payYuIv.setImageResource(R.mipmap.y_yx_h);
                break;
            case R.id.pay_yu_rl:
                // An equal balance is enough, and only a strictly larger price opens the top-up
                // prompt. Example: a price of 20 against a balance of 15 shows the prompt and
                // leaves payType unchanged.
                if (payPrice > balance) {
                    EmptyDialog emptyDialog = new EmptyDialog(this) {
                        @Override
                        protected void onRight() {
                            // The top-up page opens through startVerifyActivity; on return,
                            // onResume refreshes the balance.
                            startVerifyActivity(MyWalletActivity.class);
                        }

                        @Override
                        protected void onLeft() {
                            dismiss();
                        }
                    };
                    emptyDialog.setTitle("您的账户余额不足");
                    emptyDialog.setLeftText("取消");
                    emptyDialog.setRightText("去充值");
                    emptyDialog.show();
                } else {
                    payType = 2;
                    payWxIv.setImageResource(R.mipmap.y_yx_h);
                    payYuIv.setImageResource(R.mipmap.y_yx);
                }
                break;
            case R.id.confirm_tv:
                // Dispatch by payType first and inType second: WeChat goes straight to a prepay
                // request, and balance goes through the password dialog.
                if (payType == 1) {
                    if (inType == 1) {
                        getWXRunApppay.orderNum = ordernum;
                        getWXRunApppay.totalFee = payPrice + "";
                        getWXRunApppay.attach = "2";
                        getWXRunApppay.execute();
                    } else {
                        getWeixinCartWxPay.orderNum = ordernum;
                        getWeixinCartWxPay.totalFee = payPrice + "";
                        getWeixinCartWxPay.attach = "3";
                        getWeixinCartWxPay.execute();
                    }
                } else {
                    // Without a password, the setup page is started with code 1001, and
                    // onActivityResult opens the dialog when it returns OK.
                    if (hasPayPwd) {
                        payDialog();
                    } else {
                        startActivityForResult(new Intent(this, SetPayPwdActivity.class), 1001);
                    }
                }

                break;
        }
    }

    /**
     * Dismisses any earlier dialog so only one exists; the dialog field is also how the balance
     * callbacks reach the password view to clear it.
     */
    private void payDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new PayPassDialog(this);
        dialog.getPayViewPass().setPayClickListener(new PayPassView.OnPayClickListener() {
            @Override
            public void onPassFinish(String passContent) {
                // Fires as soon as the password view reports a complete entry, sending the order
                // number, price and password to the balance request for the current inType.
                payPwd = passContent;
                //支付操作
                if (inType == 1) {
                    getBalanceRunPay.orderNum = ordernum;
                    getBalanceRunPay.totalFee = payPrice + "";
                    getBalanceRunPay.payPwd = payPwd;
                    getBalanceRunPay.execute();
                } else {
                    getBalanceCartPay.orderNum = ordernum;
                    getBalanceCartPay.totalFee = payPrice + "";
                    getBalanceCartPay.payPwd = payPwd;
                    getBalanceCartPay.execute();
                }
            }

            @Override
            public void onPayClose() {
                dialog.dismiss();
            }

            @Override
            public void onPayForget() {
                // Forgotten password closes the dialog and opens the setup page, which is not
                // started for a result here.
                dialog.dismiss();
                startVerifyActivity(SetPayPwdActivity.class);
            }
        });
    }

    private String payPwd = "";


    /*微信支付*/
    private void weChatPay(WeiXinInfo weiXinInfo) {
        // BaseApplication.WeiXin is set from inType (1 or 3) before WeChat is launched, and
        // WXPayUtils.APP_ID takes the server's appid. The request is then built from the
        // server-signed fields plus the fixed package value "Sign=WXPay".
        if (inType == 1) {
            BaseApplication.WeiXin = 1;
        } else {
            BaseApplication.WeiXin = 3;
        }
        WXPayUtils.APP_ID = weiXinInfo.appid;
        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
        builder.setAppId(weiXinInfo.appid)
                .setPartnerId(weiXinInfo.partnerid)
                .setPrepayId(weiXinInfo.prepayid)
                .setPackageValue("Sign=WXPay")
                .setNonceStr(weiXinInfo.noncestr)
                .setTimeStamp(weiXinInfo.timeStamp)
                .setSign(weiXinInfo.sign)
                .build().toWXPayNotSign(this, weiXinInfo.appid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1001 with RESULT_OK counts. The "obj" extra replaces hasPayPwd, and the dialog
        // opens whatever that extra holds.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            hasPayPwd = data.getBooleanExtra("obj", false);
            payDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page may close before the countdown ends or while the password dialog shows.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Selects the matching order tab as the page closes on back.
        super.onBackPressed();
        returnOrder();
        finish();
    }
}
