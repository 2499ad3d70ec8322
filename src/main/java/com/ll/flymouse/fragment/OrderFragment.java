package com.ll.flymouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.RunOrderActivity;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;

/**
 * 订单tab：子tab 0 跑腿订单，子tab 1 外卖订单。
 * The errand orders are RunOrderActivity: choosing sub-tab 0 opens it, and so does the button on
 * that sub-tab's page once the user is back. The takeout orders are a TakeOutOrderFragment kept
 * as a child for good; switching sub-tabs only changes visibility, so it works while the host
 * screen is stopped.
 */
public class OrderFragment extends AppV4Fragment implements View.OnClickListener {

    @BoundView(R.id.order_tbl)
    private TabLayout orderTbl;
    @BoundView(R.id.order_run_ll)
    private LinearLayout orderRunLl;
    @BoundView(value = R.id.order_run_tv, isClick = true)
    private TextView orderRunTv;
    @BoundView(R.id.order_takeout_fl)
    private FrameLayout orderTakeoutFl;

    /**
     * Assigned in onActivityCreated; PayActivity selects the sub-tab through it after a payment.
     */
    public static OrderF orderF;

    @Override
    protected int layoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        orderF = new OrderF() {
            @Override
            public void changeTab(int index) {
                if (!isAdded()) {
                    return;
                }
                TabLayout.Tab tab = orderTbl.getTabAt(index);
                // Selecting an unselected tab runs the listener; an already selected one does not.
                if (tab.isSelected()) {
                    showTab(index);
                } else {
                    tab.select();
                }
            }
        };
    }

    private void initView() {
        orderTbl.addTab(orderTbl.newTab().setText(R.string.order_tab_run));
        orderTbl.addTab(orderTbl.newTab().setText(R.string.order_tab_takeout));
        orderTbl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }
        });
        if (getChildFragmentManager().findFragmentById(R.id.order_takeout_fl) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.order_takeout_fl, new TakeOutOrderFragment()).commit();
        }
    }

    /**
     * 0 shows the errand page and opens the errand order list; 1 shows the takeout orders.
     */
    private void showTab(int index) {
        orderRunLl.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        orderTakeoutFl.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        if (index == 0) {
            openRunOrder();
        }
    }

    /**
     * An errand order list already open below (say under PayActivity) is brought back to the
     * front with what lies above it closed, rather than opened a second time.
     */
    private void openRunOrder() {
        startActivity(new Intent(getActivity(), RunOrderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_run_tv://跑腿订单
                openRunOrder();
                break;
        }
    }

    public interface OrderF {
        void changeTab(int index);
    }
}
