// Working replacement for the PageMenuLayout paged grid menu, written from the app's callers.
package com.stx.xhb.pagemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.pagemenulibrary.holder.AbstractHolder;
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator;

import java.util.List;

/**
 * 分页菜单：条目按每页 ROW_COUNT 行 × SPAN_COUNT 列分页，左右滑动翻页；高度包住最高的一页。
 * 每次 setPageDatas 替换全部内容。
 */
public class PageMenuLayout<T> extends FrameLayout {
    public static final int ROW_COUNT = 2;
    public static final int SPAN_COUNT = 5;

    private final ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    public PageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new WrapViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPageDatas(final List<T> data, final PageMenuViewHolderCreator creator) {
        final int perPage = ROW_COUNT * SPAN_COUNT;
        final int pages = data == null ? 0 : (data.size() + perPage - 1) / perPage;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                View view = buildPage(container, data, creator, page * perPage, Math.min(data.size(), (page + 1) * perPage));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        requestLayout();
    }

    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = listener;
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    @SuppressWarnings("unchecked")
    private View buildPage(ViewGroup container, List<T> data, PageMenuViewHolderCreator creator, int from, int to) {
        Context context = container.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout row = null;
        for (int i = from; i < to; i++) {
            if ((i - from) % SPAN_COUNT == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            View cell = inflater.inflate(creator.getLayoutId(), row, false);
            AbstractHolder<T> holder = creator.createHolder(cell);
            holder.bindView(holder, data.get(i), i);
            row.addView(cell, cellParams());
        }
        // 最后一行不满时用空白占位，保持格子宽度一致
        while (row != null && row.getChildCount() < SPAN_COUNT) {
            row.addView(new Space(context), cellParams());
        }
        return page;
    }

    private static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    }

    /** 高度取各页内容的最大高度的 ViewPager。 */
    private static class WrapViewPager extends ViewPager {
        WrapViewPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int childWidthSpec = MeasureSpec.makeMeasureSpec(
                        getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
                int height = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    height = Math.max(height, child.getMeasuredHeight());
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                        MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
