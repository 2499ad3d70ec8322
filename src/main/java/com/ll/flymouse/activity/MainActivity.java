package com.ll.flymouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetVersion;
import com.ll.flymouse.dialog.UpdateDialog;
import com.ll.flymouse.fragment.HomeFragment;
import com.ll.flymouse.fragment.MineFragment;
import com.ll.flymouse.fragment.OrderFragment;
import com.ll.flymouse.fragment.TakeOutFragment;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilApp;

/**
 * 用户端主界面：底部四个tab，0跑腿 1外卖 2订单 3我的。
 * Every tab keeps one fragment for the screen's whole life, created up front and only shown or
 * hidden, so the tab can be switched while the screen is stopped (PayActivity does that right
 * before it finishes). Guests browse too; the fragments send them to log in where needed.
 */
public class MainActivity extends BaseActivity {

    @BoundView(R.id.main_tbl)
    private TabLayout mainTbl;

    /**
     * The live main screen, set in onCreate. Other screens null-check it and call setBottom.
     */
    public static MainActivity main;

    private Fragment[] fragments = new Fragment[4];
    private int[] titles = {R.string.main_tab_run, R.string.main_tab_takeout, R.string.main_tab_order, R.string.main_tab_mine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 游客登录后会再打开一个主界面，之前的关掉
        if (main != null) {
            main.finish();
        }
        main = this;
        initTabs();
        // 已登录用户初始化聊天
        if (!BaseApplication.BasePreferences.readUID().equals("")) {
            BaseApplication.initHx();
        }
        checkVersion(this);
    }

    private void initTabs() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After a restore the manager already holds the fragments.
            fragments[i] = manager.findFragmentByTag("main" + i);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new HomeFragment() : i == 1 ? new TakeOutFragment() : i == 2 ? new OrderFragment() : new MineFragment();
                transaction.add(R.id.main_fl, fragments[i], "main" + i);
            }
            if (i == 0) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            mainTbl.addTab(mainTbl.newTab().setText(titles[i]));
        }
        transaction.commitNow();
        mainTbl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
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
     * Show/hide may run after onSaveInstanceState, so state loss is allowed: the fragments
     * themselves stay, only their visibility would be lost.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * 选择底部tab，2为订单
     */
    public void setBottom(int index) {
        TabLayout.Tab tab = mainTbl.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    protected void onDestroy() {
        if (main == this) {
            main = null;
        }
        super.onDestroy();
    }

    /**
     * 版本检查：服务器的版本号不同于本机时弹出更新对话框，确认后打开下载地址。
     * Both main screens call it once when they start.
     */
    public static void checkVersion(final Context context) {
        new GetVersion(new AsyCallBack<GetVersion.Info>() {
            @Override
            public void onSuccess(String toast, int type, final GetVersion.Info info) throws Exception {
                super.onSuccess(toast, type, info);
                if (info.data.equals("") || info.data.equals(UtilApp.versionName()) || ((Activity) context).isFinishing()) {
                    return;
                }
                UpdateDialog dialog = new UpdateDialog(context) {
                    @Override
                    protected void onLeft() {
                    }

                    @Override
                    protected void onRight() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                };
                dialog.setTitle("发现新版本" + info.data + "\n" + info.content);
                dialog.setLeftText("以后再说");
                dialog.setRightText("立即更新");
            }
        }).execute(false);
    }
}
