/*
 * Tracks live activities so every open page of one class can be closed from anywhere. Neither the
 * lazy singleton nor the list is synchronized; activity lifecycle callbacks run on the main
 * thread.
 */
package com.ll.flymouse.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity管理类。BaseActivity 在 onCreate 加入、在 onDestroy 移除，
 * 所以这里只记着还活着的页面。
 */
public class AppManager {

    private static AppManager instance;

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束该类的所有页面；没有这个页面时什么也不做
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy so the list can change while looping without breaking the
        // iteration; isFinishing() skips pages already closing.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
