/*
 * Shows a shop's orders in three paged lists: unfinished orders, search results and orders
 * filtered by status, with one visible at a time as given by mode. Tabs and the search button go
 * through showList, while pulls and load-more go through initData. Each list has its own request
 * object, whose callbacks pass that list's constant and the load type to onLoaded, onFailed and
 * onEnded. Row callbacks act on the visible list, and the four status-change requests share one
 * callback that reloads it. Refusal reasons are fetched on every resume and feed a reused dialog
 * for picking a reason.
 */
package com.ll.flymouse.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.BusinessMainActivity;
import com.ll.flymouse.activity.CommodityDetailsActivity;
import com.ll.flymouse.adapter.BusinessOrderAdapter;
import com.ll.flymouse.adapter.BusinessOrderInquiryAdapter;
import com.ll.flymouse.adapter.BusinessOrderSearchAdapter;
import com.ll.flymouse.adapter.OrderInquiryTypeAdapter;
import com.ll.flymouse.conn.GetCartOrderSelectByBusinessId;
import com.ll.flymouse.conn.GetCartRefuse;
import com.ll.flymouse.conn.GetSelectByBusinessIdContent;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus10;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus12;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus7;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus9;
import com.ll.flymouse.dialog.ListDialog;
import com.ll.flymouse.model.BusinessOrderItem;
import com.ll.flymouse.model.BusinessOrderTypeItem;
import com.ll.flymouse.model.DialogItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家订单tab：订单处理（未完成的订单，可按订单号/姓名/电话搜索）和订单查询（按订单状态）。
 * The order actions match CommodityDetailsActivity: open the detail, accept, meal ready, agree to
 * or refuse a refund, call, copy the order number and print. Only the visible list can be tapped,
 * so the row callbacks, shared by the three order adapters, read the visible list.
 */
public class BusinessOrderFragment extends AppV4Fragment implements View.OnClickListener,
        BusinessOrderAdapter.OnItemClickListener, BusinessOrderSearchAdapter.OnItemClickListener,
        BusinessOrderInquiryAdapter.OnItemClickListener {

    @BoundView(R.id.business_order_tbl)
    private TabLayout businessOrderTbl;
    @BoundView(R.id.business_order_search_ll)
    private LinearLayout businessOrderSearchLl;
    @BoundView(R.id.business_order_search_et)
    private EditText businessOrderSearchEt;
    @BoundView(value = R.id.business_order_search_tv, isClick = true)
    private TextView businessOrderSearchTv;
    @BoundView(R.id.business_order_type_rv)
    private AppAdaptRecycler businessOrderTypeRv;
    @BoundView(R.id.business_order_xr)
    private XRecyclerView businessOrderXr;
    @BoundView(R.id.business_order_search_xr)
    private XRecyclerView businessOrderSearchXr;
    @BoundView(R.id.business_order_inquiry_xr)
    private XRecyclerView businessOrderInquiryXr;
    /**
     * One empty-state view is shared by all three lists, and only the visible list updates it.
     */
    @BoundView(R.id.business_order_nodata_ll)
    private LinearLayout businessOrderNodataLl;

    // 列表：0未完成订单 1搜索结果 2按状态查询
    private static final int PROCESSING = 0;
    private static final int SEARCH = 1;
    private static final int INQUIRY = 2;
    /**
     * mode is the visible list. The row callbacks, the empty view and the status reloads all act
     * on it.
     */
    private int mode = PROCESSING;
    /**
     * Indexed by the three constants above and filled by initList in initView. showList touches
     * all three, so none may stay null once a tab can be chosen.
     */
    private OrderList[] lists = new OrderList[3];

    private OrderInquiryTypeAdapter typeAdapter;
    private List<BusinessOrderTypeItem> typeList = new ArrayList<>();
    // 查询的状态，与订单详情的状态一致；""为全部
    private String[] titleStr = {"全部", "待接单", "已接单", "已出餐", "配送中", "已完成", "退款"};
    /**
     * idStr[i] is the status sent when titleStr[i] is chosen, so the two arrays must keep the same
     * length and order.
     */
    private String[] idStr = {"", "1", "7", "12", "5", "6", "8"};
    /**
     * The status filter sent with each inquiry request. It starts as the first entry's id, which
     * matches the chip selected at the start.
     */
    private String cartOrderStatus = "";
    /**
     * Holds the search text from the last search tap. It is sent only for the SEARCH list, so
     * refreshing that list repeats the same search.
     */
    private String content = "";

    private ListDialog dialog;
    /**
     * Refusal reasons, refilled by getCartRefuse on each resume and shown by the refuse dialog.
     * The list is empty until that request first succeeds.
     */
    private List<DialogItem> dialogItems = new ArrayList<>();
    /**
     * Holds the id of the order being refused, kept in a field because the reused dialog's onRight
     * has no position of its own.
     */
    private String refuseId = "";

    /**
     * 一个订单列表：控件、适配器、数据和分页。Pages start at 1; a fresh load resets to 1.
     */
    private class OrderList {
        XRecyclerView xr;
        AppRecyclerAdapter adapter;
        List<BusinessOrderItem> list = new ArrayList<>();
        /**
         * The last page asked for. Load-more raises it before the request, and a failure of that
         * request lowers it again.
         */
        int page = 1;
        /**
         * The page count from the last response. Load-more stops asking once page reaches it.
         */
        int totalPage = 1;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_business_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        businessOrderTbl.addTab(businessOrderTbl.newTab().setText(R.string.business_order_tab_processing));
        businessOrderTbl.addTab(businessOrderTbl.newTab().setText(R.string.business_order_tab_inquiry));
        businessOrderTbl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 always shows the unfinished orders, even after a search. SEARCH is reached
                // only from the search button.
                showList(tab.getPosition() == 0 ? PROCESSING : INQUIRY);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Each adapter reads its row listener when a row is bound, so it is set first.
        BusinessOrderAdapter adapter = new BusinessOrderAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        BusinessOrderSearchAdapter searchAdapter = new BusinessOrderSearchAdapter(getActivity());
        searchAdapter.setOnItemClickListener(this);
        BusinessOrderInquiryAdapter inquiryAdapter = new BusinessOrderInquiryAdapter(getActivity());
        inquiryAdapter.setOnItemClickListener(this);
        // Each list's slot in lists is its constant, and the callbacks and row taps later index by
        // that constant.
        initList(PROCESSING, businessOrderXr, adapter);
        initList(SEARCH, businessOrderSearchXr, searchAdapter);
        initList(INQUIRY, businessOrderInquiryXr, inquiryAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        businessOrderTypeRv.setLayoutManager(linearLayoutManager);
        typeAdapter = new OrderInquiryTypeAdapter(getActivity());
        businessOrderTypeRv.setAdapter(typeAdapter);
        for (int i = 0; i < titleStr.length; i++) {
            BusinessOrderTypeItem item = new BusinessOrderTypeItem();
            item.content = titleStr[i];
            item.id = idStr[i];
            // Only the first chip, covering all statuses, starts selected.
            item.isSelect = i == 0;
            typeList.add(item);
        }
        typeAdapter.setList(typeList);
        typeAdapter.notifyDataSetChanged();
        typeAdapter.setOnItemClickListener(new OrderInquiryTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < typeList.size(); i++) {
                    // Single selection: every chip except the tapped one is cleared.
                    typeList.get(i).isSelect = i == position;
                }
                typeAdapter.notifyDataSetChanged();
                // Set before initData, which copies it into the request.
                cartOrderStatus = typeList.get(position).id;
                // A new filter reloads the inquiry list from page 1 with show on.
                initData(INQUIRY, true, 0);
            }
        });
    }

    /**
     * which is captured by the listener, so a pull or a load-more on this view reloads its own
     * list.
     */
    private void initList(final int which, final XRecyclerView xr, AppRecyclerAdapter adapter) {
        final OrderList orderList = new OrderList();
        orderList.xr = xr;
        orderList.adapter = adapter;
        lists[which] = orderList;
        xr.setLayoutManager(new LinearLayoutManager(getActivity()));
        xr.setPullRefreshEnabled(true);
        xr.setLoadingMoreEnabled(true);
        xr.setRefreshProgressStyle(22);
        xr.setLoadingMoreProgressStyle(7);
        xr.setAdapter(adapter);
        xr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull replaces the list with a fresh page 1 (type 0).
                initData(which, false, 0);
            }

            @Override
            public void onLoadMore() {
                // With no further page no request is sent, so the indicators are stopped here.
                if (orderList.page < orderList.totalPage) {
                    // Example: page 2 of totalPage 3 becomes 3 and that page is appended. At page
                    // 3 of 3 the else branch runs.
                    orderList.page++;
                    initData(which, false, 1);
                } else {
                    UtilToast.show("暂无更多数据");
                    xr.refreshComplete();
                    xr.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Shows one list (the search bar goes with the unfinished orders, the status row with the
     * inquiry) and reloads it from page 1.
     */
    private void showList(int which) {
        // Set first, so row taps and onEnded already treat this list as shown while it reloads.
        mode = which;
        for (int i = 0; i < lists.length; i++) {
            lists[i].xr.setVisibility(i == which ? View.VISIBLE : View.GONE);
        }
        // The search bar stays visible for SEARCH too, so another search can be typed over the
        // results.
        businessOrderSearchLl.setVisibility(which == INQUIRY ? View.GONE : View.VISIBLE);
        businessOrderTypeRv.setVisibility(which == INQUIRY ? View.VISIBLE : View.GONE);
        // Reflects the list as it stands before the reload. onEnded sets it again once the reply
        // is in.
        businessOrderNodataLl.setVisibility(lists[which].list.size() > 0 ? View.GONE : View.VISIBLE);
        // Every switch reloads from page 1, even a switch to the same list.
        initData(which, true, 0);
    }

    /**
     * type 0 loads page 1 and replaces the list, type 1 appends the next page. The type comes back
     * in the callbacks.
     */
    private void initData(int which, boolean show, int type) {
        OrderList orderList = lists[which];
        // Only a fresh load resets the page. Type 1 uses the page that load-more already raised.
        if (type == 0) {
            orderList.page = 1;
        }
        // The shop id is read from preferences on every request rather than kept.
        String businessId = BaseApplication.BasePreferences.readShopId();
        if (which == INQUIRY) {
            getCartOrderSelectByBusinessId.pageNo = orderList.page;
            getCartOrderSelectByBusinessId.businessId = businessId;
            getCartOrderSelectByBusinessId.cartOrderStatus = cartOrderStatus;
            getCartOrderSelectByBusinessId.createTime = "";
            getCartOrderSelectByBusinessId.execute(show, type);
        } else {
            // SEARCH and PROCESSING use separate request objects, so each reply's callbacks land
            // on their own list even if both requests are in flight.
            GetSelectByBusinessIdContent request = which == SEARCH ? getSearch : getSelectByBusinessIdContent;
            request.pageNo = orderList.page;
            request.businessId = businessId;
            // The unfinished-orders list always sends empty content and ignores any search text
            // kept from before.
            request.content = which == SEARCH ? content : "";
            request.execute(show, type);
        }
    }

    /**
     * totalPage is taken from every reply, so a smaller result set also shortens paging. Example:
     * with 10 rows shown, a type 1 reply of 10 more gives 20 rows, while a type 0 reply of 10
     * gives 10.
     */
    private void onLoaded(int which, int type, List<BusinessOrderItem> items, int totalPage) {
        OrderList orderList = lists[which];
        orderList.totalPage = totalPage;
        if (type == 0) {
            orderList.list.clear();
            orderList.adapter.clear();
        }
        orderList.list.addAll(items);
        orderList.adapter.setList(orderList.list);
        orderList.adapter.notifyDataSetChanged();
    }

    /**
     * A failed first page empties the list; a failed next page keeps what is shown and gives its
     * page back, so the next load-more asks for it again.
     */
    private void onFailed(int which, int type) {
        if (type == 0) {
            // The empty first page also sets totalPage to 1, so load-more reports no more data
            // until a load succeeds.
            onLoaded(which, 0, new ArrayList<BusinessOrderItem>(), 1);
        } else {
            // Example: load-more raised page from 2 to 3 and the request failed. page returns to
            // 2, so the next load-more asks for page 3 again.
            lists[which].page--;
        }
    }

    /**
     * Called from each list request's onEnd hook. It stops both indicators because either a pull
     * or a load-more may have started the request.
     */
    private void onEnded(int which) {
        lists[which].xr.refreshComplete();
        lists[which].xr.loadMoreComplete();
        // A list loading in the background must not change the shared empty view of the list on
        // screen.
        if (which == mode) {
            businessOrderNodataLl.setVisibility(lists[which].list.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    //未完成订单
    private GetSelectByBusinessIdContent getSelectByBusinessIdContent = new GetSelectByBusinessIdContent(new AsyCallBack<GetSelectByBusinessIdContent.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByBusinessIdContent.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Each list request passes its own constant to the shared handlers, and that constant
            // is the only thing tying a reply to its list.
            onLoaded(PROCESSING, type, info.list, info.total_page);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            onFailed(PROCESSING, type);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            onEnded(PROCESSING);
        }
    });

    //搜索
    private GetSelectByBusinessIdContent getSearch = new GetSelectByBusinessIdContent(new AsyCallBack<GetSelectByBusinessIdContent.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByBusinessIdContent.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            onLoaded(SEARCH, type, info.list, info.total_page);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            onFailed(SEARCH, type);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            onEnded(SEARCH);
        }
    });

    //按状态查订单
    private GetCartOrderSelectByBusinessId getCartOrderSelectByBusinessId = new GetCartOrderSelectByBusinessId(new AsyCallBack<GetCartOrderSelectByBusinessId.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCartOrderSelectByBusinessId.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            onLoaded(INQUIRY, type, info.list, info.total_page);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            onFailed(INQUIRY, type);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            onEnded(INQUIRY);
        }
    });

    //拒绝理由
    private GetCartRefuse getCartRefuse = new GetCartRefuse(new AsyCallBack<GetCartRefuse.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCartRefuse.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Replaced, not appended, so repeated resumes do not duplicate reasons. The dialog
            // reads this same list.
            dialogItems.clear();
            dialogItems.addAll(info.list);
        }
    });

    /**
     * After a status change the list reloads, and so does the latest order detail screen through
     * its hook.
     */
    private AsyCallBack<Object> statusCallBack = new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            // Reloads the list on screen from page 1, whichever list started the change.
            initData(mode, false, 0);
            if (CommodityDetailsActivity.commodityDetailsA != null) {
                CommodityDetailsActivity.commodityDetailsA.refreshData();
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    };
    //接单
    private GetUpdateRunOrderStatus7 getUpdateRunOrderStatus7 = new GetUpdateRunOrderStatus7(statusCallBack);
    //出餐
    private GetUpdateRunOrderStatus12 getUpdateRunOrderStatus12 = new GetUpdateRunOrderStatus12(statusCallBack);
    //同意退款
    private GetUpdateRunOrderStatus10 getUpdateRunOrderStatus10 = new GetUpdateRunOrderStatus10(statusCallBack);
    //拒绝退款
    private GetUpdateRunOrderStatus9 getUpdateRunOrderStatus9 = new GetUpdateRunOrderStatus9(statusCallBack);

    /**
     * The orders reload on every return to the screen, so changes made in the detail show here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reasons are fetched with show off each time, so the refuse dialog has a current list.
        getCartRefuse.execute(false);
        // The visible list reloads from page 1. Lists not shown keep their data until they are
        // shown.
        initData(mode, false, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_order_search_tv://搜索，空白时回到全部未完成订单
                content = businessOrderSearchEt.getText().toString().trim();
                // The trimmed text is stored in content before showList runs, and showList reloads
                // the list and sends that text.
                showList(content.equals("") ? PROCESSING : SEARCH);
                break;
        }
    }

    private BusinessOrderItem item(int position) {
        // Assumes the visible adapter and lists[mode].list hold the same rows, since onLoaded
        // fills both.
        return lists[mode].list.get(position);
    }

    @Override
    public void onItem(int position) {
        // The whole item is stored globally and its id is also passed in the intent, so the detail
        // screen has both.
        BaseApplication.orderItem = item(position);
        startActivity(new Intent(getActivity(), CommodityDetailsActivity.class).putExtra("id", item(position).id));
    }

    @Override
    public void onItemCallUser(int position) {
        onCall(item(position).tel);
    }

    @Override
    public void onItemCallRider(int position) {
        onCall(item(position).riderTel);
    }

    @Override
    public void onItemCopyOrderNum(int position) {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the order number, not the internal id.
        cm.setPrimaryClip(ClipData.newPlainText("Label", item(position).cartOrderId));
        UtilToast.show("复制成功");
    }

    @Override
    public void onItemPrint(int position) {
        // The item is stored before printTicket runs. It stays stored even when there is no
        // BusinessMainActivity.main to print.
        BaseApplication.orderItem = item(position);
        if (BusinessMainActivity.main != null) {
            BusinessMainActivity.main.printTicket();
        }
    }

    @Override
    public void onItemReceivingOrders(int position) {
        // Each status request object is reused, so its id field is set just before execute.
        getUpdateRunOrderStatus7.id = item(position).id;
        getUpdateRunOrderStatus7.execute();
    }

    @Override
    public void onItemConfirmMeal(int position) {
        getUpdateRunOrderStatus12.id = item(position).id;
        getUpdateRunOrderStatus12.execute();
    }

    @Override
    public void onItemAggree(int position) {
        getUpdateRunOrderStatus10.id = item(position).id;
        getUpdateRunOrderStatus10.execute();
    }

    @Override
    public void onItemRefuse(int position) {
        refuseId = item(position).id;
        // Created once and reused. onRight reads refuseId, not a captured position, so it always
        // acts on the latest order tapped.
        if (dialog == null) {
            dialog = new ListDialog(getActivity()) {
                @Override
                protected void onRight(String id, String title) {
                    getUpdateRunOrderStatus9.id = refuseId;
                    // The chosen reason's title is sent as the refusal text, and its id is not
                    // used.
                    getUpdateRunOrderStatus9.refuse = title;
                    getUpdateRunOrderStatus9.execute();
                    dialog.cancel();
                }
            };
        }
        dialog.setTitle("拒绝原因");
        // Refilled on each show, so reasons that arrived since the last show appear.
        dialog.setData(dialogItems, "");
        dialog.show();
    }

    /**
     * The adapters expand and collapse the goods themselves.
     */
    @Override
    public void onItemOpen(int position) {
    }

    /**
     * This request code tags the CALL_PHONE permission request made in onCall.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    /**
     * Without CALL_PHONE on Android 6.0 and above, the tap asks for the permission; the number is
     * dialed once the request is answered, in onRequestPermissionsResult.
     */
    public void onCall(String phone) {
        // Below Android 6.0 the permission needs no runtime grant, so the number is dialed at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Kept because the permission result does not carry the number. A second tap before
            // the answer overwrites it.
            callPhone = phone;
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            callDirectly(phone);
        }
    }

    /**
     * The number waiting for the CALL_PHONE answer. Only the latest one is kept.
     */
    private String callPhone = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dial intent needs no permission, so the number is dialed whether it was granted or not.
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            callDirectly(callPhone);
        }
    }

    private void callDirectly(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // When no dialer app exists, no activity is started, so there is no crash.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
