/*
 * Shows the signed-in user's takeout orders as a paged, pull-to-refresh list, filtered by a
 * horizontal row of status tabs. A tab tap, a refresh, onResume and a successful delete all call
 * initData with type 0, which resets to page 1 and makes the GetCartOrder callback replace the
 * list. Load-more raises page and passes type 1, so the results are appended instead. The fields
 * page, cartOrderStatus and info are shared by these entry points and the callbacks, and
 * info.total_page decides whether another page exists. Row actions open the payment, cancellation,
 * refund or detail screens with the row's ids, or confirm a delete through GetUpdateIsDeleted.
 */
package com.ll.flymouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.CancellationReasonActivity;
import com.ll.flymouse.activity.PayActivity;
import com.ll.flymouse.activity.RefundInfoActivity;
import com.ll.flymouse.activity.TakeoutOrderDetailActivity;
import com.ll.flymouse.adapter.TakeoutOrderAdapter;
import com.ll.flymouse.adapter.TakeoutOrderTypeAdapter;
import com.ll.flymouse.conn.GetCartOrder;
import com.ll.flymouse.conn.GetUpdateIsDeleted;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.model.TakeoutOrderItem;
import com.ll.flymouse.model.TakeoutOrderType;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;

public class TakeOutOrderFragment extends AppV4Fragment {
    @BoundView(R.id.takeOrder_xr)
    private XRecyclerView takeOrderXr;
    @BoundView(R.id.takeout_order_type_rv)
    private AppAdaptRecycler takeoutOrderTypeRv;
    private TakeoutOrderTypeAdapter typeAdapter;
    private List<TakeoutOrderType> typeList = new ArrayList<>();
    /**
     * titleStr and idStr are parallel arrays of six entries, paired by index in initView; index 0
     * has an empty id and is the tab selected at start.
     */
    private String[] titleStr = {"全部"
            , "待支付", "进行中", "已取消", "已完成", "退款"};
    // Order status ids matching the tab titles above
    private String[] idStr = {"", "0", "1", "2", "6", "8"};
    private TakeoutOrderAdapter adapter;
    private List<TakeoutOrderItem> list = new ArrayList<>();
    /**
     * One-based page number sent with each request: every type-0 load resets it to 1, load-more
     * raises it first, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Status id of the selected tab, sent with every request; it starts empty, which matches tab
     * 0.
     */
    private String cartOrderStatus = "";
    @BoundView(R.id.takeOrder_nodata_ll)
    private LinearLayout takeOrderNodataLl;
    /**
     * Last successful response, kept only for its total_page; while it is still null, load-more
     * makes no request.
     */
    private GetCartOrder.Info info;
    @Override
    protected int layoutId() {
        return R.layout.fragment_takeout_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // The only call that passes show as true; all later loads pass false.
        initData(true, 0);
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        takeoutOrderTypeRv.setLayoutManager(linearLayoutManager);
        typeAdapter = new TakeoutOrderTypeAdapter(getActivity());
        takeoutOrderTypeRv.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new TakeoutOrderTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Single selection: only the tapped tab ends up selected, and its id becomes the
                // filter for a fresh page-1 load.
                for (int i = 0; i < typeList.size(); i++) {
                    if (i != position) {
                        typeList.get(i).isSelect = false;
                    } else {
                        typeList.get(i).isSelect = true;
                    }
                }

                typeAdapter.notifyDataSetChanged();
                cartOrderStatus = typeList.get(position).id;
                initData(false, 0);
            }
        });

        takeOrderXr.setLayoutManager(new LinearLayoutManager(getActivity()));
        takeOrderXr.setPullRefreshEnabled(true);
        takeOrderXr.setLoadingMoreEnabled(true);
        takeOrderXr.setRefreshProgressStyle(22);
        takeOrderXr.setLoadingMoreProgressStyle(7);

        adapter = new TakeoutOrderAdapter(getActivity());
        takeOrderXr.setAdapter(adapter);


        takeOrderXr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // With page 2 of total_page 3, page becomes 3 and is appended; at page 3 no
                // request is sent, so both indicators are stopped here, because no onEnd will run
                // to stop them.
                if (info != null) {
                    if (page < info.total_page) {
                        page++;
                        initData(false, 1);
                    } else {
                        UtilToast.show("暂无更多数据");
                        takeOrderXr.refreshComplete();
                        takeOrderXr.loadMoreComplete();
                    }
                } else {
                    UtilToast.show("暂无更多数据");
                    takeOrderXr.refreshComplete();
                    takeOrderXr.loadMoreComplete();
                }

            }
        });


        // Builds one tab per title with its matching status id, selecting only the first.
        for (int i = 0; i < titleStr.length; i++) {
            TakeoutOrderType takeoutOrderType = new TakeoutOrderType();
            takeoutOrderType.content = titleStr[i];
            takeoutOrderType.id = idStr[i];
            if (i == 0)
                takeoutOrderType.isSelect = true;
            else
                takeoutOrderType.isSelect = false;
            typeList.add(takeoutOrderType);
        }

        typeAdapter.setList(typeList);
        typeAdapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new TakeoutOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemDelete(int position) {
                // Confirming sends the delete for this row's id; the delete callback then reloads
                // page 1.
                EmptyDialog emptyDialog = new EmptyDialog(getActivity()) {
                    @Override
                    protected void onRight() {
                        getUpdateIsDeleted.id = list.get(position).id;
                        getUpdateIsDeleted.execute();
                    }

                    @Override
                    protected void onLeft() {
                        dismiss();
                    }
                };
                emptyDialog.setTitle(getResources().getString(R.string.qingkonggouwuche));
                emptyDialog.setLeftText("取消");
                emptyDialog.setRightText("确定");
                emptyDialog.show();
            }

            @Override
            public void onItemPay(int position) {
                // The payment screen gets the row's amount and cartOrderId, plus a window of 15 *
                // 60 * 1000 = 900000 ms, which is fifteen minutes.
                startActivity(new Intent(getActivity(), PayActivity.class)
                        .putExtra("price", list.get(position).money)
                        .putExtra("ordernum", list.get(position).cartOrderId)
                        .putExtra("inType", 2)
                        .putExtra("millisecond",15 * 60*1000));
            }

            @Override
            public void onItemCancel(int position) {
                startActivity(new Intent(getActivity(), CancellationReasonActivity.class)
                        .putExtra("id", list.get(position).id)
                        .putExtra("inType", 2));
            }

            @Override
            public void onItemRefundInfo(int position) {
                startActivity(new Intent(getActivity(), RefundInfoActivity.class)
                        .putExtra("id", list.get(position).id));
            }

            @Override
            public void onItem(int position) {
                startActivity(new Intent(getActivity(), TakeoutOrderDetailActivity.class)
                        .putExtra("id", list.get(position).id));
            }
        });
    }

    /**
     * Type 0 starts again at page 1; the callbacks read the same type value to decide between
     * replacing and appending rows.
     */
    private void initData(boolean show, int type) {
        if (type == 0) {
            page = 1;
        }

        // The user id is read on every call, so each request uses the id currently stored.
        getCartOrder.userId = BaseApplication.BasePreferences.readUID();
        getCartOrder.cartOrderStatus = cartOrderStatus;
        getCartOrder.pageNo = page;
        getCartOrder.execute(show, type);
    }

    private GetCartOrder getCartOrder = new GetCartOrder(new AsyCallBack<GetCartOrder.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCartOrder.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            TakeOutOrderFragment.this.info=info;
            // A fresh load clears the old rows first; a load-more appends info.list to the rows
            // already shown.
            if (type == 0) {
                list.clear();
                adapter.clear();
            }
            list.addAll(info.list);
            // The adapter is handed the fragment's own list, so later changes to list are what the
            // adapter shows.
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            // A failed fresh load empties the list, so the no-data view appears in onEnd; a failed
            // load-more keeps the loaded rows and steps the page back, so the next one asks again.
            if (type == 0) {
                list.clear();
                adapter.clear();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            } else {
                page--;
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Both indicators are stopped whichever one started the load, and the no-data view is
            // shown only when list is empty.
            takeOrderXr.refreshComplete();
            takeOrderXr.loadMoreComplete();
            if (list.size() > 0) {
                takeOrderNodataLl.setVisibility(View.GONE);
            } else {
                takeOrderNodataLl.setVisibility(View.VISIBLE);
            }
        }
    });

    private GetUpdateIsDeleted getUpdateIsDeleted = new GetUpdateIsDeleted(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            // After a delete succeeds, the list is reloaded from page 1 with the current tab's
            // filter.
            initData(false, 0);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // The toast shows the message returned by the call, whether the delete succeeded or
            // not.
            UtilToast.show(toast);
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 with the current tab, so the list is refreshed after
        // returning from the payment, cancellation or detail screens.
        initData(false, 0);
    }
}
