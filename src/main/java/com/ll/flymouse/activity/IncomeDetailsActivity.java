/*
 * Shows the signed-in user's account transactions as a paged list, filtered by three tabs: all,
 * income and expenditure. initData fills the GetUserWater request with the stored user id, the
 * current filter string and page number, then runs it with a type code. Type 0 reloads from page 1
 * and replaces the rows; type 1 appends the next page. The shared callback keeps the accumulated
 * list and the last response, whose total_page decides whether load-more may ask for another page.
 * Tab clicks go through setTab, which restyles the tabs, changes typeStr and reloads from page 1.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.IncomeDetailsAdapter;
import com.ll.flymouse.conn.GetUserWater;
import com.ll.flymouse.model.IncomeDetailsItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细
 */
public class IncomeDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only the three tab containers are click targets here; onClick dispatches on their ids and
     * ignores any other view.
     */
    @BoundView(isClick = true, value = R.id.all_ll)
    private LinearLayout allLl;
    @BoundView(R.id.all_tv)
    private TextView allTv;
    @BoundView(R.id.all_line)
    private TextView allLine;
    @BoundView(isClick = true, value = R.id.income_ll)
    private LinearLayout incomeLl;
    @BoundView(R.id.income_tv)
    private TextView incomeTv;
    @BoundView(R.id.income_line)
    private TextView incomeLine;
    @BoundView(isClick = true, value = R.id.expenditure_ll)
    private LinearLayout expenditureLl;
    @BoundView(R.id.expenditure_tv)
    private TextView expenditureTv;
    @BoundView(R.id.expenditure_line)
    private TextView expenditureLine;
    @BoundView(R.id.record_nodata_ll)
    private LinearLayout recordNodataLl;
    @BoundView(R.id.income_detail_rv)
    private XRecyclerView incomeDetailRv;

    @BoundView(R.id.recharge_record_titleBar)
    private BaseTitleBar rechargeRecordTitleBar;
    private IncomeDetailsAdapter adapter;
    /**
     * Single backing list handed to the adapter; rows accumulate across load-more pages and are
     * cleared only by a type 0 reload or a failed reload.
     */
    private List<IncomeDetailsItem> list = new ArrayList<>();
    /**
     * One-based page number for the next request; onLoadMore raises it before asking, and a failed
     * load-more lowers it again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        initView();
        // First load shows the dialog and uses type 0, so page is reset to 1.
        initData(true, 0);
    }

    /**
     * Last successful response; stays null until the first success, and onLoadMore treats null as
     * having no further pages.
     */
    private GetUserWater.Info info;

    private GetUserWater getUserWater = new GetUserWater(new AsyCallBack<GetUserWater.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetUserWater.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            IncomeDetailsActivity.this.info = info;
            // A type 0 result is a fresh page 1, so old rows are dropped first; without this,
            // switching tabs or pulling to refresh would stack duplicates.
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
            // load-more asks for the same page again. Any other failure empties the list.
            if (type == 1) {
                page--;
                return;
            }
            // A failed reload empties the list so rows from the previous tab or an older load are
            // not left on screen.
            list.clear();
            adapter.clear();
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Both indicators are stopped whichever gesture started the request, and the
            // empty-state layout follows the final list size.
            incomeDetailRv.refreshComplete();
            incomeDetailRv.loadMoreComplete();
            if (list.size() > 0) {
                recordNodataLl.setVisibility(View.GONE);
            } else {
                recordNodataLl.setVisibility(View.VISIBLE);
            }
        }
    });

    private void initData(boolean isShowDialog, int type) {
        // A load-more (type 1) keeps the page already incremented by onLoadMore.
        if (type == 0) {
            page = 1;
        }
        getUserWater.userId = BaseApplication.BasePreferences.readUID();
        // Empty for the all tab, otherwise the label chosen in setTab.
        getUserWater.type = typeStr;
        getUserWater.pageNo = page;
        getUserWater.execute(type, isShowDialog);
    }

    /**
     * Filter sent with each request; changed only by setTab.
     */
    private String typeStr = "";

    private void initView() {
        rechargeRecordTitleBar.setBottomLineVisibility(View.GONE);
        rechargeRecordTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        incomeDetailRv.setLayoutManager(new LinearLayoutManager(this));
        // 设置是否可以下拉刷新
        incomeDetailRv.setPullRefreshEnabled(true);
        // 设置是否可以上拉加载
        incomeDetailRv.setLoadingMoreEnabled(true);
        // 设置刷新样式
        incomeDetailRv.setRefreshProgressStyle(22);
        //设置加载更多样式
        incomeDetailRv.setLoadingMoreProgressStyle(7);
        adapter = new IncomeDetailsAdapter(this, 0);
        incomeDetailRv.setAdapter(adapter);
        incomeDetailRv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // Example: with total_page 3, page 2 becomes 3 and is appended; at page 3 only the
                // toast appears. Stopping the indicators here is needed because no request runs,
                // so onEnd never clears them.
                if (info != null) {
                    if (page < info.total_page) {
                        page++;
                        initData(false, 1);
                    } else {
                        UtilToast.show("暂无更多数据");
                        incomeDetailRv.refreshComplete();
                        incomeDetailRv.loadMoreComplete();
                    }
                } else {
                    UtilToast.show("暂无更多数据");
                    incomeDetailRv.refreshComplete();
                    incomeDetailRv.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_ll:
//                全部
                setTab(0);
                break;
            case R.id.income_ll:
//                收入
                setTab(1);
                break;
            case R.id.expenditure_ll:
//                支出
                setTab(2);
                break;
        }
    }

    /**
     * @param type 0 全部 1 收入 2 支出
     */
    private void setTab(int type) {
        // Every tab is reset to the plain colour with its underline hidden, and then only the
        // chosen one is highlighted.
        allTv.setTextColor(getResources().getColor(R.color.gray32));
        incomeTv.setTextColor(getResources().getColor(R.color.gray32));
        expenditureTv.setTextColor(getResources().getColor(R.color.gray32));
        allLine.setVisibility(View.INVISIBLE);
        incomeLine.setVisibility(View.INVISIBLE);
        expenditureLine.setVisibility(View.INVISIBLE);
        switch (type) {
            case 0:
                allTv.setTextColor(getResources().getColor(R.color.mainYellowColor));
                allLine.setVisibility(View.VISIBLE);
                typeStr = "";
                break;
            case 1:
                incomeTv.setTextColor(getResources().getColor(R.color.mainYellowColor));
                incomeLine.setVisibility(View.VISIBLE);
                typeStr = "收入";
                break;
            case 2:
                expenditureTv.setTextColor(getResources().getColor(R.color.mainYellowColor));
                expenditureLine.setVisibility(View.VISIBLE);
                typeStr = "支出";
                break;
        }
        // A new filter always restarts from page 1 with the dialog shown, so the type 0 success
        // path replaces the old rows.
        initData(true, 0);
    }
}
