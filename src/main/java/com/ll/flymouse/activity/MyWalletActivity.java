/*
 * Wallet screen that shows the balance and a paged list of transaction rows. The balance is
 * fetched in onCreate and again in onResume, which also reloads page 1 of the rows, so each return
 * to the screen refreshes both. Paging works through page and the last response's total_page: type
 * 0 replaces the rows and type 1 appends them. The recharge button opens RechargeActivity through
 * startVerifyActivity. A receiver for the "authlogin" action is registered in initView and removed
 * in onDestroy; when it fires, it swaps BaseApplication.Code for an openid over HTTP in the
 * background.
 */
package com.ll.flymouse.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.IncomeDetailsAdapter;
import com.ll.flymouse.conn.GetSelectByBalance;
import com.ll.flymouse.conn.GetSelectByPayPwd;
import com.ll.flymouse.conn.GetUserWater;
import com.ll.flymouse.model.IncomeDetailsItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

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

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.my_wallet_titleBar)
    private BaseTitleBar myWalletTitleBar;
    @BoundView(R.id.wallet_price_tv)
    private TextView walletPriceTv;
    @BoundView(value = R.id.wallet_recharge_tv, isClick = true)
    private TextView walletRechargeTv;
    @BoundView(R.id.wallet_xr)
    private XRecyclerView walletXr;
    @BoundView(R.id.wallet_nodata_ll)
    private LinearLayout walletNodataLl;

    private List<IncomeDetailsItem> list = new ArrayList<>();
    private IncomeDetailsAdapter adapter;

    /**
     * Balance from the last GetSelectByBalance success; it stays 0 until one arrives.
     */
    private double balance = 0;

    private ReceiveBroadCast receiveBroadCast;

    private GetSelectByBalance getSelectByBalance = new GetSelectByBalance(new AsyCallBack<GetSelectByBalance.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByBalance.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            balance = info.balance;
            // The double is shown by string concatenation, so 12.5 shows as "12.5" and 10 as
            // "10.0".
            walletPriceTv.setText(info.balance+"");
        }
    });

    /**
     * Set by the pay-password callback; a false value sends the user to SetPayPwdActivity.
     */
    private boolean hasPayPwd = false;
    private GetSelectByPayPwd getSelectByPayPwd = new GetSelectByPayPwd(new AsyCallBack<GetSelectByPayPwd.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByPayPwd.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            hasPayPwd = info.obj;
            if (!hasPayPwd) {
                //没有设置密码,需要设置密码
                startActivity(new Intent(MyWalletActivity.this, SetPayPwdActivity.class));
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        initView();
        // The user id is read from preferences just before each execute, because the request
        // object is reused.
        getSelectByBalance.userId = BaseApplication.BasePreferences.readUID();
        getSelectByBalance.execute();
    }

    private String money = "";
    private String openId = "";

    /**
     * Page of the latest transaction request: reset to 1 for type 0, raised by onLoadMore, and
     * lowered when a load-more fails.
     */
    private int page = 1;
    private GetUserWater.Info info;
    private GetUserWater getUserWater = new GetUserWater(new AsyCallBack<GetUserWater.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetUserWater.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            MyWalletActivity.this.info = info;
            // Type 0 is a refresh or a first load, so earlier rows are dropped before the new ones
            // are added.
            if (type == 0) {
                list.clear();
                adapter.clear();
            }
            list.addAll(info.list);

            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            // A failed load-more keeps the rows already shown and steps the page back, so the next
            // load-more asks for the same page again. Any other failure empties the list, and onEnd
            // then shows the empty placeholder.
            if (type == 1) {
                page--;
                return;
            }
            list.clear();
            adapter.clear();
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Both states are ended because one callback serves refresh and load-more.
            walletXr.refreshComplete();
            walletXr.loadMoreComplete();
            // The placeholder follows the list size after success or failure alike; a failed
            // refresh empties the list in onFail, so it shows.
            if (list.size() > 0) {
                walletNodataLl.setVisibility(View.GONE);
            } else {
                walletNodataLl.setVisibility(View.VISIBLE);
            }
        }
    });

    private void initData(boolean showPro, int type) {
        if (type == 0) {
            page = 1;
        }
        // Each call sets the user id, an empty type string and the page on the shared request
        // before it runs.
        getUserWater.userId = BaseApplication.BasePreferences.readUID();
        getUserWater.type = "";
        getUserWater.pageNo = page;
        getUserWater.execute(type, showPro);
    }

    private void initView() {
        myWalletTitleBar.setBottomLineVisibility(View.GONE);
        myWalletTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        walletXr.setLayoutManager(new LinearLayoutManager(this));
        walletXr.setPullRefreshEnabled(true);
        walletXr.setLoadingMoreEnabled(true);
        walletXr.setRefreshProgressStyle(22);
        walletXr.setLoadingMoreProgressStyle(7);

        adapter = new IncomeDetailsAdapter(this, 1);
        walletXr.setAdapter(adapter);
        walletXr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // With page 1 and total_page 2 this loads page 2; at page 2 the else branch ends
                // the footer itself, since no request and no onEnd follow.
                if (info != null && page < info.total_page) {
                    page += 1;
                    initData(false, 1);
                } else {
                    UtilToast.show("暂无更多数据");
                    walletXr.refreshComplete();
                    walletXr.loadMoreComplete();
                }
            }
        });

        // Only broadcasts with the action "authlogin" reach this receiver.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("authlogin");

        if (receiveBroadCast != null) {
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. The receiver is
            // registered on the application context, so onDestroy must unregister it from that
            // same context, or it outlives the activity.
            ContextCompat.registerReceiver(getApplicationContext(), receiveBroadCast, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * An inner class, so onReceive can call this activity's getAccessToken.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAccessToken();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.wallet_recharge_tv:
                //充值
                startVerifyActivity(RechargeActivity.class);
                break;
        }
    }

    private void weChatAuth() {
        // Builds a WeChat SDK auth request with scope snsapi_userinfo and a fixed state string,
        // and sends it through BaseApplication.mWxApi.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login_duzun";
        BaseApplication.mWxApi.sendReq(req);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first page of rows is first requested
        // here, and the balance is fetched again each time the screen comes back to the front.
        super.onResume();
        getSelectByBalance.userId = BaseApplication.BasePreferences.readUID();
        getSelectByBalance.execute();
        initData(false, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This pairs with the registration in initView and removes the receiver from the
        // application context.
        if (receiveBroadCast != null) {
            getApplicationContext().unregisterReceiver(receiveBroadCast);
        }
    }

    private void getAccessToken() {
        // The URL carries the app id, the secret, BaseApplication.Code as read at call time, and
        // grant_type authorization_code as query parameters.
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://api.weixin.qq.com/sns/oauth2/access_token");
        buffer.append("?appid=");
        buffer.append("YOUR_WECHAT_APP_ID");
        buffer.append("&secret=");
        buffer.append("YOUR_WECHAT_APP_SECRET");
        buffer.append("&code=");
        buffer.append(BaseApplication.Code);
        buffer.append("&grant_type=authorization_code");

        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(buffer.toString()).get().build();
        Call call = client.newCall(request);
        // enqueue returns at once, and the callbacks run on an OkHttp background thread, so openId
        // is written off the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("dr", "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // The response body can be read only once, so it is read into res before parsing.
                String res = response.body().string();
                Log.e("dr", "onResponse: " + response.code());
                JSONObject jsonObject;

                try {
                    // getString throws JSONException when a key is missing; the exception is
                    // caught and printed, and openId keeps its previous value.
                    jsonObject = new JSONObject(res);
                    String access_token = jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");

                    Log.e("zzzzzz", "-----获取到的openid的地址-----" + openId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
