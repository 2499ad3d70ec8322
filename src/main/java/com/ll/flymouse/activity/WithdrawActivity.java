/*
 * Shows the shop's withdrawable balance, lets the user pick WeChat or a bank card as the target,
 * and submits a withdrawal amount. onCreate builds the views and then loads the card list,
 * balance, WeChat bind state and instructions through getBusinessBankList; a successful transfer
 * clears the amount and loads them again. Binding WeChat takes three hops: weChatAuth sends an SDK
 * auth request, an "authlogin" broadcast triggers getAccessToken, which trades
 * BaseApplication.Code for an openid over HTTP, and getBusinessUpdateOpenId stores it and marks
 * the account bound. The fields money and binding are shared by the amount check, the submit
 * handler and these callbacks.
 */
package com.ll.flymouse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.BankCardAdapter;
import com.ll.flymouse.conn.GetBusinessBankList;
import com.ll.flymouse.conn.GetBusinessTransfer2;
import com.ll.flymouse.conn.GetBusinessUpdateOpenId;
import com.ll.flymouse.model.BankCardItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.withdraw_titleBar)
    private BaseTitleBar withdrawTitleBar;//标题栏
    @BoundView(R.id.balance_tv)
    private TextView balanceTv;//余额
    @BoundView(R.id.withdrawal_amount_et)
    private EditText withdrawalAmountEt;//提现金额
    @BoundView(R.id.withdrawal_amount_fee_tv)
    private TextView withdrawalAmountFeeTv;//手续费
    @BoundView(isClick = true, value = R.id.application_for_withdrawal_tv)
    private TextView applicationForWithdrawalTv;//申请提现
    @BoundView(R.id.withdrawal_instructions_tv)
    private TextView withdrawalInstructionsTv;//提现说明

    /**
     * The three pieces are kept apart because their lengths mark where each colour span starts and
     * ends in initView, so editing one piece moves the coloured ranges with it.
     */
    private String feeLeft = "手续费每笔";
    private String feeCenter = "0.6%";
    private String feeRight = ",提现后预计1~2工作日到账";
    /**
     * Java runs field initializers in textual order, so feeLeft, feeCenter and feeRight must stay
     * declared above this line; otherwise they would still be null here and feeStr would read
     * "nullnullnull".
     */
    private String feeStr = feeLeft + feeCenter + feeRight;

    @BoundView(isClick = true, value = R.id.wechat_rl)
    private RelativeLayout wechatRl;//微信
    @BoundView(R.id.wechat_icon_iv)
    private ImageView wechatIconIv;//微信选择图标
    @BoundView(R.id.binding_wechat_tv)
    private TextView bindingWechatTv;//绑定微信
    @BoundView(isClick = true, value = R.id.bank_card_rl)
    private RelativeLayout bankCardRl;//银行卡
    @BoundView(R.id.bank_card_icon_iv)
    private ImageView bankCardIconIv;//银行卡选择图标

    @BoundView(isClick = true, value = R.id.wx_bind_ll)
    private LinearLayout wxBindLl;
    @BoundView(R.id.bank_card_select_ll)
    private LinearLayout bankCardSelectLl;
    @BoundView(isClick = true, value = R.id.bank_card_add_ll)
    private LinearLayout bankCardAddLl;
    @BoundView(R.id.bank_card_lv)
    private AppAdaptList bankCardLv;//银行卡列表
    /**
     * The adapter is given this same list object, so every update must change its contents in
     * place rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<BankCardItem> list = new ArrayList<BankCardItem>();
    private BankCardAdapter adapter;
    private ReceiveBroadCast receiveBroadCast;


    /**
     * Success handler for the list request: refreshes the cards, the balance that caps the amount
     * field, the WeChat bind label and the instruction text in one pass.
     */
    private GetBusinessBankList getBusinessBankList = new GetBusinessBankList(new AsyCallBack<GetBusinessBankList.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessBankList.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Clearing before addAll keeps a reload from appending duplicate cards to those
            // already shown.
            list.clear();
            list.addAll(info.list);
            adapter.notifyDataSetChanged();

            money = info.money;
            balanceTv.setText(money + "");

            binding = info.bind;
            if (binding){
                bindingWechatTv.setText("已绑定微信");
                bindingWechatTv.setTextColor(getResources().getColor(R.color.gray666));
            }else{
                bindingWechatTv.setText("绑定微信");
                bindingWechatTv.setTextColor(getResources().getColor(R.color.mainColor));
            }

            withdrawalInstructionsTv.setText(info.content);
        }

        ;
    });
    /**
     * Stays 0.0 until the first list response arrives, so before then any positive amount typed is
     * clamped back to 0.0 by the text watcher.
     */
    private double money = 0.00d;
    private String openId = "";
    /**
     * Starts false and is set from the server response or after a successful openid upload; the
     * submit handler refuses WeChat withdrawals while it is false.
     */
    private boolean binding = false;
    private GetBusinessUpdateOpenId getBusinessUpdateOpenId = new GetBusinessUpdateOpenId(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            // Updates the flag and label locally instead of reloading the whole list, matching
            // what the list callback would show for a bound account.
            binding = true;
            bindingWechatTv.setText("已绑定微信");
            bindingWechatTv.setTextColor(getResources().getColor(R.color.gray666));
        }

        ;
    });

    private GetBusinessTransfer2 getBusinessTransfer2 = new GetBusinessTransfer2(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            // Clearing the field fires onTextChanged with an empty string, which the watcher skips
            // by its equals("") check.
            withdrawalAmountEt.setText("");
            initData();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Re-enables the button disabled when the request was sent and shows the server's
            // message.
            applicationForWithdrawalTv.setEnabled(true);
            UtilToast.show(toast);
        }
    });

    /**
     * 0 means no method picked yet, which is the state when the screen opens.
     */
    private int txType = 0;//1是微信，2是银行卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        // initView must run first because it creates the adapter that the list callback notifies.
        initData();
    }

    private void initData() {
        getBusinessBankList.businessId = BaseApplication.BasePreferences.readShopId();
        getBusinessBankList.execute();
    }

    private void initView() {
        withdrawTitleBar.setBottomLineVisibility(View.GONE);
        withdrawTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        withdrawTitleBar.setTitleColor(getResources().getColor(R.color.white));

        withdrawTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        withdrawTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BaseApplication.setEditTextListener(withdrawalAmountEt, 2);
        withdrawalAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = withdrawalAmountEt.getText().toString().trim();
                // Clamps the amount to the balance: with money 50.0, typing 60 replaces the text
                // with "50.0"; that setText calls this method again, but 50.0 is not greater than
                // 50.0, so it stops there.
                if (!trim.equals("") && Double.parseDouble(trim) > money) {
                    withdrawalAmountEt.setText(money + "");
                    // Moves the cursor to the end of the replaced text, here index 4 for "50.0".
                    withdrawalAmountEt.setSelection((money + "").length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SpannableString spannableString = new SpannableString(feeStr);
        // Spans split the text at the piece lengths: characters 0 to 5 grey, 5 to 9 (the rate) in
        // the highlight colour, 9 to the end grey again.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, feeLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_fbb52c)), feeLeft.length(), feeLeft.length() + feeCenter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), feeLeft.length() + feeCenter.length(), feeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        withdrawalAmountFeeTv.setText(spannableString);

        adapter = new BankCardAdapter(WithdrawActivity.this, list);
        bankCardLv.setAdapter(adapter);
        bankCardLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection: after a tap only the tapped card has isSelect true and
                // all others are reset.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).isSelect = true;
                    } else {
                        list.get(i).isSelect = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        //注册广播接受者java代码接收
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("authlogin");
        // Registered on the application context, so onDestroy has to unregister on that same
        // context.
        getApplicationContext().registerReceiver(receiveBroadCast, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_rl:
                txType = 1;
                wxBindLl.setVisibility(View.VISIBLE);
                bankCardSelectLl.setVisibility(View.GONE);
                wechatIconIv.setImageResource(R.mipmap.tx_radio_lan);
                bankCardIconIv.setImageResource(R.mipmap.tx_radio_hui);
                break;
            case R.id.bank_card_rl:
                txType = 2;
                wxBindLl.setVisibility(View.GONE);
                bankCardSelectLl.setVisibility(View.VISIBLE);
                wechatIconIv.setImageResource(R.mipmap.tx_radio_hui);
                bankCardIconIv.setImageResource(R.mipmap.tx_radio_lan);
                break;
            case R.id.bank_card_add_ll:
                startVerifyActivity(AddBankCardActivity.class);
                break;
            case R.id.application_for_withdrawal_tv:
                String s = withdrawalAmountEt.getText().toString().trim();
                // Empty input and a value parsing to zero, such as "0.00", get the same hint and
                // send nothing.
                if (s.equals("")) {
                    UtilToast.show(getResources().getString(R.string.withdrawal_amount_hint));
                } else if (Double.parseDouble(s) == 0) {
                    UtilToast.show(getResources().getString(R.string.withdrawal_amount_hint));
                } else {
                    if (txType == 1) {//微信
                        if (binding){
                            // Disabling the button stops repeat taps from sending a second
                            // transfer while one is in flight.
                            applicationForWithdrawalTv.setEnabled(false);
                            getBusinessTransfer2.id =  BaseApplication.BasePreferences.readShopId();
                            getBusinessTransfer2.amount = s;
                            getBusinessTransfer2.execute();
                        }else{
                            UtilToast.show("请先绑定微信");
                        }
                    }

                }
                break;
            case R.id.wx_bind_ll:
                // Tapping the bind row only starts authorization when the account is not yet
                // bound.
                if (!binding)weChatAuth();
                break;
        }
    }

    //微信授权登录
    private void weChatAuth() {
        // Requests the snsapi_userinfo scope with a fixed state string; the code used afterwards
        // is read from BaseApplication.Code when getAccessToken runs.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        BaseApplication.mWxApi.sendReq(req);
    }

    //通过appid、secret、code获取AccessToken
    private void getAccessToken() {
        // Builds the token request URL: base address, then the sns/oauth2/access_token path, then
        // appid, secret, the auth code and grant_type=authorization_code as query parameters.
        StringBuffer sb = new StringBuffer();
        // 设置 flymouse.wechat 时换成这台机器上的微信登录替身
        sb.append(System.getProperty("flymouse.wechat", "https://api.weixin.qq.com/")).append("sns/oauth2/access_token");
        sb.append("?appid=").append("YOUR_WX_APP_ID");
        sb.append("&secret=").append("YOUR_WX_APP_SECRET");
        sb.append("&code=").append(BaseApplication.Code);
        sb.append("&grant_type=").append("authorization_code");

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(sb.toString())
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; OkHttp runs the callbacks on one of its background threads, not
        // on the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dr", "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string once, then parsed as JSON.
                String responseStr = response.body().string();
                Log.e("dr", "onResponse: " + response.code());

                try {
                    JSONObject json = new JSONObject(responseStr);
                    // getString throws JSONException when a key is absent, so a reply without
                    // access_token or openid jumps to the catch and no openid is uploaded.
                    String access_token = json.getString("access_token");
                    openId = json.getString("openid");
                    Log.e("zzzzzz", "-----获取到的openid的地址-----" + openId);

                    // Sends the shop id and the new openid to the server; its success callback
                    // flips binding and the label.
                    if (getBusinessUpdateOpenId != null) {
                        getBusinessUpdateOpenId.id = BaseApplication.BasePreferences.readShopId();
                        getBusinessUpdateOpenId.openId = openId;
                        getBusinessUpdateOpenId.execute();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销广播接受者，与注册时同一个 context
        getApplicationContext().unregisterReceiver(receiveBroadCast);
    }

    /**
     * Each "authlogin" broadcast received starts one token exchange; the intent's contents are not
     * read.
     */
    class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getAccessToken();
        }
    }

}
