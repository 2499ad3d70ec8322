/*
 * Base screen that registers each activity with AppManager right after the superclass creates it
 * and removes it just before the superclass tears it down, so subclasses join by calling super.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;

import com.ll.flymouse.util.AppManager;
import com.zcx.helper.activity.AppV4Activity;

/**
 * 所有页面的基类：页面创建时加入 AppManager，销毁时移除
 */
public class BaseActivity extends AppV4Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
