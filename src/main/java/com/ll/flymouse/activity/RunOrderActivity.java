/*
 * Shows the current user's errand orders as a paged list that supports pull-to-refresh and
 * load-more. Every load goes through initData. Type 0 resets to page 1, and the result replaces
 * the list. Type 1 asks for the already incremented page, and the result is appended, or page is
 * stepped back if the request fails. Deleting an order reloads from page 1, and the pay, cancel
 * and detail actions open other screens using fields of the order at the tapped position. The page
 * also reloads whenever the screen resumes, and through the static runOrderA hook.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.RunOrderAdapter;
import com.ll.flymouse.conn.GetRunOrderDelete;
import com.ll.flymouse.conn.GetSelectAllRun;
import com.ll.flymouse.model.RunOrderItem;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class RunOrderActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;
    @BoundView(R.id.title_tv)
    private TextView titleTv;
    @BoundView(value = R.id.left_ll,isClick = true)
    private LinearLayout leftLl;
    @BoundView(R.id.runOrder_xr)
    private XRecyclerView runOrderXr;
    @BoundView(R.id.nodata_ll)
    private LinearLayout nodataLl;

    private RunOrderAdapter adapter;
    /**
     * The last successful response. It is null until the first load succeeds, and onLoadMore reads
     * total_page from it to decide whether another page exists.
     */
    private GetSelectAllRun.Info info;
    /**
     * The adapter is given this same list, so the positions passed to the item callbacks index
     * straight into it.
     */
    private List<RunOrderItem> list=new ArrayList<>();
    /**
     * 1-based number of the page most recently requested.
     */
    private int page=1;
    /**
     * Set in onCreate so that other code can call refresh(), which reloads from page 1; cleared in
     * onDestroy, so it holds no closed screen.
     */
    public static RunOrderA runOrderA;

    private GetSelectAllRun getSelectAllRun=new GetSelectAllRun(new AsyCallBack<GetSelectAllRun.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectAllRun.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            RunOrderActivity.this.info=info;
            // type is the second argument passed to execute. For example, page 2 with 10 orders,
            // loaded as type 1, is added to the 10 already shown, making 20.
            if (type==0){
                list.clear();
                adapter.clear();
            }
            list.addAll(info.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        @Override
        public void onFail(String toast, int type) throws Exception {
            // A failed fresh load empties the list and shows the empty view. A failed next page
            // keeps the orders already loaded and steps page back, so the next load asks for it again.
            super.onFail(toast, type);
            if (type==1){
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
            runOrderXr.refreshComplete();
            runOrderXr.loadMoreComplete();
            // Both spinners are stopped whichever one started the load, and the empty view follows
            // the list size after success or failure.
            if (list.size()>0){
                nodataLl.setVisibility(View.GONE);
            }else {
                nodataLl.setVisibility(View.VISIBLE);
            }
        }
    });
    private GetRunOrderDelete getRunOrderDelete=new GetRunOrderDelete(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            // Reloads from page 1 with the dialog shown, so any later pages that were appended are
            // dropped.
            initData(true,0);
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_order);
        initView();
        // onResume, which runs after onCreate, also reloads page 1 without a dialog, and does so
        // again each time the screen comes back to the front, for example after paying or
        // cancelling.
        initData(true,0);
        runOrderA = new RunOrderA(){
            @Override
            public void refresh() {
                initData(true,0);
            }
        };
    }
    private void initView(){
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine,0, BaseApplication.getstatusBarHeight());
        titleTv.setText("跑腿订单");
        runOrderXr.setLayoutManager(new LinearLayoutManager(this));

        runOrderXr.setPullRefreshEnabled(true);
        runOrderXr.setLoadingMoreEnabled(true);
        runOrderXr.setRefreshProgressStyle(22);
        runOrderXr.setLoadingMoreProgressStyle(7);

        adapter=new RunOrderAdapter(this);
        runOrderXr.setAdapter(adapter);
        runOrderXr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Loads without a dialog, since the pull-to-refresh header already shows progress.
                initData(false,0);
            }
            @Override
            public void onLoadMore() {
                if(info!=null){
                    // For example, with total_page 3 the next two loads fetch pages 2 and 3, and
                    // after that only the toast is shown.
                    if(page<info.total_page){
                        page++;
                        initData(false,1);
                    }else {
                        UtilToast.show("暂无更多数据");
                        // No request is sent on this path, so onEnd will not run and the spinners
                        // have to be stopped here.
                        runOrderXr.refreshComplete();
                        runOrderXr.loadMoreComplete();
                    }
                }else {
                    UtilToast.show("暂无更多数据");
                    runOrderXr.refreshComplete();
                    runOrderXr.loadMoreComplete();
                }
            }
        });

        adapter.setOnItemClickListener(new RunOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemDelete(int position) {
                // Deletes by the order's id rather than its runOrderId; runOrderId is what the pay
                // screen receives as ordernum.
                getRunOrderDelete.id=list.get(position).id;
                getRunOrderDelete.execute();
            }

            @Override
            public void onItemPay(int position) {
                // inType 1 is passed to both the pay screen and the cancel screen.
                startActivity(new Intent(RunOrderActivity.this, PayActivity.class)
                        .putExtra("price",list.get(position).money)
                        .putExtra("ordernum",list.get(position).runOrderId)
                        .putExtra("inType",1));
            }

            @Override
            public void onItemCancel(int position) {
                startActivity(new Intent(RunOrderActivity.this, CancellationReasonActivity.class)
                        .putExtra("id",list.get(position).id)
                        .putExtra("inType",1));
            }

            @Override
            public void onItem(int position) {
                startActivity(new Intent(RunOrderActivity.this,RunOrderDetailActivity.class)
                        .putExtra("id",list.get(position).id));
            }
        });
    }
    private void initData(boolean isShowDiolog,int type){
        // Type 1 leaves page alone, because onLoadMore has already incremented it.
        if(type==0){
            page=1;
        }
        // The user id is read from preferences on every load, not cached.
        getSelectAllRun.userId= BaseApplication.BasePreferences.readUID();
        getSelectAllRun.pageNo= page;
        getSelectAllRun.execute(isShowDiolog,type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData(false,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static hook so that it does not keep a closed screen.
        runOrderA = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_ll:
                finish();
                break;
        }
    }
    /**
     * Implemented in onCreate; refresh reloads page 1 without a dialog.
     */
    public interface RunOrderA{
        void refresh();
    }
}
