/*
 * Shows a shop's wallet: balance figures at the top and a paged, filterable list of wallet records
 * below. On create it reads the stored shop id, fetches the balance once and loads page 1 of
 * records. The tab bar, pull-to-refresh and load-more all go through initData, which copies the
 * current filter and page into the one shared request object before executing it. The list, the
 * page counter and the last response are shared between the listeners and the callbacks, so the
 * list holds every page loaded since the last reset.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.BusinessWalletAdapter;
import com.ll.flymouse.conn.GetBusinessSelectBybalance;
import com.ll.flymouse.conn.GetBusinessSelectBybusinessId;
import com.ll.flymouse.model.BusinessWalletItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class BusinessWalletActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.business_wallet_titleBar)
    private BaseTitleBar businessWalletTitleBar;

    @BoundView(R.id.business_wallet_tbl)
    private TabLayout businessWalletTbl;

    @BoundView(R.id.wallet_rv)
    private XRecyclerView walletRv;

    @BoundView(R.id.business_wallet_nodata_ll)
    private LinearLayout businessWalletNodataLl;

    @BoundView(R.id.total_amount_tv)
    private TextView totalAmountTv;

    @BoundView(R.id.yesterday_earnings_tv)
    private TextView yesterdayEarningsTv;

    @BoundView(R.id.monthly_income_tv)
    private TextView monthlyIncomeTv;

    @BoundView(value = R.id.withdrawal_tv, isClick = true)
    private TextView withdrawalTv;

    private List<BusinessWalletItem> list = new ArrayList<>();
    private BusinessWalletAdapter adapter;
    /**
     * Last successful list response; onLoadMore reads its total_page to decide whether another
     * page exists, and while it is null no load-more request is sent.
     */
    private GetBusinessSelectBybusinessId.Info info;

    /**
     * Writes the three amount strings from the response straight into the header text views; there
     * is no onFail here, so a failed call leaves the header text unchanged.
     */
    private GetBusinessSelectBybalance getBusinessSelectBybalance = new GetBusinessSelectBybalance(new AsyCallBack<GetBusinessSelectBybalance.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessSelectBybalance.Info info) throws Exception {
            super.onSuccess(toast, type, info);

            totalAmountTv.setText(info.money);
            yesterdayEarningsTv.setText(info.yesterdayMoney);
            monthlyIncomeTv.setText(info.monthMoney);
        }
    });

    private GetBusinessSelectBybusinessId getBusinessSelectBybusinessId = new GetBusinessSelectBybusinessId(new AsyCallBack<GetBusinessSelectBybusinessId.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessSelectBybusinessId.Info data) throws Exception {
            super.onSuccess(toast, type, data);

            // Stored before the list is updated, so the next onLoadMore compares against this
            // response's page count.
            info = data;
            // Type 0 is a fresh load (first page after create, a tab switch or a pull refresh), so
            // old rows are dropped; type 1 appends, e.g. after pages 1 and 2 of 10 rows each, page
            // 3 is added to the 20 rows already held.
            if (type == 0) {
                list.clear();
                adapter.clear();
            }
            list.addAll(data.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);

            // A failed load-more keeps the rows already shown and steps the page back, so the next
            // load-more asks for the same page again. Any other failure empties the list, so onEnd
            // shows the no-data panel.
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
            // Both indicators are stopped whichever kind of request ended, so neither the refresh
            // nor the load-more spinner keeps running after success or failure.
            walletRv.refreshComplete();
            walletRv.loadMoreComplete();
            // Runs after success and failure alike, so the no-data panel follows the final list
            // contents: an empty first page or a failed fresh load shows it.
            if (list.size() > 0) {
                businessWalletNodataLl.setVisibility(View.GONE);
            } else {
                businessWalletNodataLl.setVisibility(View.VISIBLE);
            }
        }
    });

    private String typeStr = "";// 类型：""-全部  收入  支出
    /**
     * Current page, 1-based; reset to 1 by every type-0 load, incremented before a load-more and
     * decremented again if that load-more fails.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_wallet);
        initView();

        // The shop id for the balance request is read once here, while the list request rereads it
        // on every call in initData.
        getBusinessSelectBybalance.businessId = BaseApplication.BasePreferences.readShopId();
        getBusinessSelectBybalance.execute();
        initData(true, 0);
    }

    private void initView() {
        businessWalletTitleBar.setBottomLineVisibility(View.GONE);
        businessWalletTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        businessWalletTitleBar.setTitleColor(getResources().getColor(R.color.white));
        businessWalletTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        businessWalletTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        businessWalletTbl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 clears the filter and position 1 selects the second value; any other
                // position selects the third. A type-0 reload with isLoading false then restarts
                // at page 1 under the new filter.
                if (tab.getPosition() == 0) {
                    typeStr = "";
                } else if (tab.getPosition() == 1) {
                    typeStr = "收入";
                } else {
                    typeStr = "支出";
                }
                initData(false, 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        walletRv.setLayoutManager(new LinearLayoutManager(this));
        walletRv.setPullRefreshEnabled(true);
        walletRv.setLoadingMoreEnabled(true);
        walletRv.setRefreshProgressStyle(22);
        walletRv.setLoadingMoreProgressStyle(7);
        adapter = new BusinessWalletAdapter(this);
        walletRv.setAdapter(adapter);
        walletRv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // Example: with total_page 3, load-more at page 3 only shows a toast and stops the
                // spinners; at page 2 it raises page to 3 and requests it as type 1. Before any
                // list response arrives, info is null and nothing is requested.
                if (info == null || page >= info.total_page) {
                    UtilToast.show("暂无更多数据");
                    walletRv.refreshComplete();
                    walletRv.loadMoreComplete();
                } else {
                    page++;
                    initData(false, 1);
                }
            }
        });
    }


    private void initData(boolean isLoading, int type) {
        // Only a fresh load resets the page; a load-more relies on onLoadMore having already
        // incremented it.
        if (type == 0) {
            page = 1;
        }
        // All four fields are written on the shared request object right before execute, so each
        // call sends the filter and page current at that moment.
        getBusinessSelectBybusinessId.businessId = BaseApplication.BasePreferences.readShopId();
        getBusinessSelectBybusinessId.type = typeStr;
        getBusinessSelectBybusinessId.pageNo = page;
        getBusinessSelectBybusinessId.execute(isLoading, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens WithdrawActivity through the base class's startVerifyActivity; withdrawal_tv
            // is the only view bound with isClick here.
            case R.id.withdrawal_tv:
                startVerifyActivity(WithdrawActivity.class);
                break;
        }
    }
}
