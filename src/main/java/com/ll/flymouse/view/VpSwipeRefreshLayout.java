/*
 * Lets a horizontal drag pass through to a child such as a ViewPager instead of being taken as a
 * pull-to-refresh. Each gesture starts at ACTION_DOWN, which records the start point and resets
 * the flag. Once a move is judged horizontal, the flag stays set and every later move in that
 * gesture is not intercepted until UP or CANCEL clears it.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 横向滑动时不拦截触摸事件的SwipeRefreshLayout，避免与ViewPager冲突
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    //是否是ViewPager滑动
    private boolean mIsVpDragger;
    //下面一行代码是获得最小的距离，如果我们滑动的距离大于这个距离，我们就认为是滑动事件。
    private final int mTouchSlop;

    private float startX;
    private float startY;



    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            //按下
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //已判定为横向滑动，不再拦截
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                //判断左右滑动的距离比上下滑动的大
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
