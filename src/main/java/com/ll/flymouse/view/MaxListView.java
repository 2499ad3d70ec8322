/*
 * ListView for use inside a scrolling parent that measures its rows up to a cap instead of
 * scrolling. setListViewHeight converts the cap from design px with the scale helper and requests
 * a layout. onMeasure then hands the cap to ListView as an AT_MOST height.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zcx.helper.scale.ScaleScreenHelperFactory;

/**
 * 放在 ScrollView 里的 ListView：按内容全部展开，最高不超过 setListViewHeight 的高度
 */
public class MaxListView extends ListView {

    private int maxHeight = 0;

    public MaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * maxHeight 是设计稿 px
     */
    public void setListViewHeight(int maxHeight) {
        this.maxHeight = ScaleScreenHelperFactory.getInstance().getWidthHeight(maxHeight);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs hold the size in their low 30 bits, so MAX_VALUE >> 2 serves as an
        // effectively unlimited height without spilling into the mode bits.
        int height = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE >> 2;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
