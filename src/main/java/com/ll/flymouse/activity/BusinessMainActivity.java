/*
 * Shop-side main screen with three tab fragments in business_main_fl. It keeps one live instance
 * in the static main field: onCreate replaces the field and finishes the older screen, and
 * onDestroy clears it only if it still points here. initTabs reuses fragments the manager restored
 * under tags "business0" to "business2" or adds new ones, and shows tab 0. The tab listener then
 * shows the chosen fragment and hides the rest. printTicket queues the current order once an order
 * and a default printer exist.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.fragment.BusinessMineFragment;
import com.ll.flymouse.fragment.BusinessOrderFragment;
import com.ll.flymouse.fragment.StoreManagementFragment;
import com.ll.flymouse.print.PrintQueue;
import com.ll.flymouse.print.PrintUtil;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.util.UtilToast;

/**
 * 商家端主界面：底部三个tab，0店铺 1订单 2我的。
 * As on the user side, each tab keeps one fragment for good and tabs are shown or hidden.
 */
public class BusinessMainActivity extends BaseActivity {

    @BoundView(R.id.business_main_tbl)
    private TabLayout businessMainTbl;

    /**
     * The live shop main screen, set in onCreate. The order screens print through it.
     */
    public static BusinessMainActivity main;

    /**
     * The index is the tab position and matches titles, so both arrays must keep three entries in
     * the same order.
     */
    private Fragment[] fragments = new Fragment[3];
    private int[] titles = {R.string.business_tab_store, R.string.business_tab_order, R.string.business_tab_mine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_main);
        // The newer screen wins, and the older one's onDestroy then leaves main alone because main
        // no longer points to it.
        if (main != null) {
            main.finish();
        }
        main = this;
        initTabs();
        MainActivity.checkVersion(this);
    }

    private void initTabs() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After a restore the manager already holds fragments under these tags, so they are
            // reused rather than added a second time.
            fragments[i] = manager.findFragmentByTag("business" + i);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new StoreManagementFragment() : i == 1 ? new BusinessOrderFragment() : new BusinessMineFragment();
                transaction.add(R.id.business_main_fl, fragments[i], "business" + i);
            }
            if (i == 0) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            businessMainTbl.addTab(businessMainTbl.newTab().setText(titles[i]));
        }
        // commitNow applies the adds and visibility at once, before the tab listener is registered
        // below.
        transaction.commitNow();
        businessMainTbl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    if (i == tab.getPosition()) {
                        transaction.show(fragments[i]);
                    } else {
                        transaction.hide(fragments[i]);
                    }
                }
                // Allowing state loss lets a switch run after the state was saved; only the
                // show/hide visibility could be lost, not the fragments.
                transaction.commitNowAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 打印当前订单（BaseApplication.orderItem，订单列表和订单详情选订单时设置）。
     * Without a default printer the user is told so and the printer screen opens.
     */
    public void printTicket() {
        // orderItem is shared state set by the order list and order detail screens, and null means
        // no order was picked.
        if (BaseApplication.orderItem == null) {
            UtilToast.show("请选择要打印的订单");
            return;
        }
        // An empty address means no default printer is bound, so the user is sent to
        // PrinterActivity instead of printing.
        if (PrintUtil.getDefaultBluethoothDeviceAddress(this).equals("")) {
            UtilToast.show("请先绑定打印机");
            startVerifyActivity(PrinterActivity.class);
            return;
        }
        // The toast only says the ticket was queued, not that printing finished.
        PrintQueue.getQueue(this).add(PrintUtil.orderTicket(BaseApplication.orderItem));
        UtilToast.show("正在打印");
    }

    @Override
    protected void onDestroy() {
        // This check stops an older screen's late onDestroy from wiping a newer instance already
        // stored in main.
        if (main == this) {
            main = null;
        }
        super.onDestroy();
    }
}
