/*
 * ViewPager subclass that adds only the XML-inflation constructor, so paging and swiping are
 * ViewPager's own.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 店铺页的 ViewPager（可左右滑动）
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
