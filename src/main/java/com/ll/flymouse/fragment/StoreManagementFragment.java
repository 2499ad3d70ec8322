/*
 * Merchant dashboard for the shop whose id is stored in preferences: it shows shop details,
 * today's and yesterday's sales figures, an open/resting switch and a grid of management
 * shortcuts. One request loads the details on creation, on every resume and on pull-to-refresh. A
 * second request changes the open/resting status, and its callback updates the local status field,
 * which the tap handler checks before sending. Values from the last load (minimum order amount,
 * selection flag) are handed to two of the grid screens.
 */
package com.ll.flymouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.AddProductCategoryActivity;
import com.ll.flymouse.activity.BusinessWalletActivity;
import com.ll.flymouse.activity.CommodityManagementActivity;
import com.ll.flymouse.activity.DeliverySettingsActivity;
import com.ll.flymouse.activity.HeartSelectionActivity;
import com.ll.flymouse.activity.PrinterActivity;
import com.ll.flymouse.adapter.FunctionListAdapter;
import com.ll.flymouse.conn.GetBusinessSelectById;
import com.ll.flymouse.conn.GetUpdateByBusinessStatus;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.VpSwipeRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptGrid;

public class StoreManagementFragment extends AppV4Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BoundView(R.id.store_management_titleBar)
    private BaseTitleBar storeManagementTitleBar;
    @BoundView(R.id.management_srll)
    private VpSwipeRefreshLayout managementSrll;
    @BoundView(R.id.management_shopIcon_iv)
    private ImageView managementShopIconIv;
    @BoundView(R.id.management_shopName_tv)
    private TextView managementShopNameTv;
    @BoundView(R.id.reminder_tv)
    private TextView reminderTv;
    @BoundView(R.id.management_tel_tv)
    private TextView managementTelTv;
    @BoundView(value = R.id.in_business_rl, isClick = true)
    private RelativeLayout inBusinessRl;
    @BoundView(value = R.id.resting_rl, isClick = true)
    private RelativeLayout restingRl;
    @BoundView(R.id.today_turnover_tv)
    private TextView todayTurnoverTv;
    @BoundView(R.id.yesterday_turnover_tv)
    private TextView yesterdayTurnoverTv;
    @BoundView(R.id.today_order_tv)
    private TextView todayOrderTv;
    @BoundView(R.id.yesterday_order_tv)
    private TextView yesterdayOrderTv;
    @BoundView(R.id.unit_price_per_customer_tv)
    private TextView unitPricePerCustomerTv;
    @BoundView(R.id.yesterday_unit_price_per_customer_tv)
    private TextView yesterdayUnitPricePerCustomerTv;
    @BoundView(R.id.function_list_gv)
    private AppAdaptGrid functionListGv;
    private FunctionListAdapter adapter;

    /**
     * Empty until the first load completes, so neither switch row reacts to taps before then.
     */
    private String businessStatus = "";
    private double startingFee = 0;//起送价
    /**
     * Null until the first load, and it is passed as-is to the selection screen if that tile is
     * tapped earlier.
     */
    private String isXinxuan;

    /**
     * Fills every dashboard view from one response and records the values the taps and grid
     * shortcuts read later.
     */
    private GetBusinessSelectById getBusinessSelectById = new GetBusinessSelectById(new AsyCallBack<GetBusinessSelectById.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            Glide.with(getActivity()).load(info.headPortrait)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.mipmap.touxiang).error(R.mipmap.touxiang)
                    .into(managementShopIconIv);
            managementShopNameTv.setText(info.businessName);
            reminderTv.setText(info.reminder);
            // A number longer than 10 characters is masked to its first 3 and last 4 characters,
            // so "12345678901" shows as "123****8901". Shorter numbers leave the text view
            // unchanged.
            if (info.businessPhone.length() > 10) {
                String front = info.businessPhone.substring(0, 3);
                String last = info.businessPhone.substring(info.businessPhone.length() - 4, info.businessPhone.length());
                managementTelTv.setText(front + "****" + last);
            }
            startingFee = info.startingFee;
            isXinxuan = info.isXinxuan;

            businessStatus = info.businessStatus;
            // Only "0" means open; any other value, including an unexpected one, shows the resting
            // row.
            if (businessStatus.equals("0")) {
                restingRl.setVisibility(View.GONE);
                inBusinessRl.setVisibility(View.VISIBLE);
            } else {
                restingRl.setVisibility(View.VISIBLE);
                inBusinessRl.setVisibility(View.GONE);
            }
            todayTurnoverTv.setText(info.todayTurnover);
            // The yesterday figures are prefixed with the label for "yesterday", and the order
            // count also gets the unit for orders.
            yesterdayTurnoverTv.setText("昨日" + info.yesterdayTurnover);
            todayOrderTv.setText(info.todayOrderNumber);
            yesterdayOrderTv.setText("昨日" + info.yesterdayOrderNumber + "单");
            unitPricePerCustomerTv.setText(info.todayPerCustomerTransaction);
            yesterdayUnitPricePerCustomerTv.setText("昨日" + info.yesterdayPerCustomerTransaction);
        }
    });

    /**
     * After the server accepts, the local status takes the status that request asked for (its
     * type: 1 resting, 0 in business) and the rows swap without fetching again, so a second tap
     * before the answer cannot flip it back.
     */
    private GetUpdateByBusinessStatus getUpdateByBusinessStatus = new GetUpdateByBusinessStatus(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            if (type == 1) {
                businessStatus = "1";
                restingRl.setVisibility(View.VISIBLE);
                inBusinessRl.setVisibility(View.GONE);
            } else {
                businessStatus = "0";
                restingRl.setVisibility(View.GONE);
                inBusinessRl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    @Override
    protected int layoutId() {
        return R.layout.fragment_store_management;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to run first because initData's callback writes into the views it
        // configures.
        initView();
        initData();
    }

    private void initView() {
        // The title bar gets no back button, no bottom line and the main colour with white text.
        storeManagementTitleBar.setBottomLineVisibility(View.GONE);
        storeManagementTitleBar.setLeftLayoutVisibility(View.GONE);
        storeManagementTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        storeManagementTitleBar.setTitleColor(getResources().getColor(R.color.white));
        managementSrll.setOnRefreshListener(this);
        managementSrll.setColorSchemeResources(R.color.mainColor);
        adapter = new FunctionListAdapter(getActivity());
        functionListGv.setAdapter(adapter);
        functionListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions 0–3 open their screens through startVerifyActivity, 4 and 5 open
                // theirs directly with extras, and any other position does nothing.
                switch (position) {
                    case 0:
                        startVerifyActivity(CommodityManagementActivity.class);
                        break;
                    case 1:
                        startVerifyActivity(AddProductCategoryActivity.class);
                        break;
                    case 2:
                        startVerifyActivity(PrinterActivity.class);
                        break;
                    case 3:
                        startVerifyActivity(BusinessWalletActivity.class);
                        break;
                    case 4:
                        // startingFee is the value from the last load, or 0 if none has finished
                        // yet.
                        startActivity(new Intent(getActivity(), DeliverySettingsActivity.class).putExtra("startingFee", startingFee));
                        break;
                    case 5:
                        startActivity(new Intent(getActivity(), HeartSelectionActivity.class).putExtra("isXinxuan", isXinxuan));
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in_business_rl:
                // A tap only sends a request when the shown row matches the known status. Tapping
                // the open row asks for "1", and tapping the resting row asks for "0".
                if (businessStatus.equals("0")) {
                    getUpdateByBusinessStatus.businessStatus = "1";
                    getUpdateByBusinessStatus.id = BaseApplication.BasePreferences.readShopId();
                    // The second argument comes back as the callback's type, which onSuccess uses
                    // to know which status was requested.
                    getUpdateByBusinessStatus.execute(true, 1);
                }

                break;
            case R.id.resting_rl:
                if (businessStatus.equals("1")) {
                    getUpdateByBusinessStatus.businessStatus = "0";
                    getUpdateByBusinessStatus.id = BaseApplication.BasePreferences.readShopId();
                    getUpdateByBusinessStatus.execute(true, 0);
                }
                break;
        }
    }


    @Override
    public void onRefresh() {
        initData();
        // The spinner is stopped as soon as the request is sent, not when its answer arrives.
        managementSrll.setRefreshing(false);
    }

    private void initData() {
        // Each load reads the shop id from preferences again, so a changed stored id is picked up
        // on the next load.
        getBusinessSelectById.id = BaseApplication.BasePreferences.readShopId();
        getBusinessSelectById.execute();
    }
}
