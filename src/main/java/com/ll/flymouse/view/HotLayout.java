/*
 * Lays out item views left to right, wrapping to a new line whenever the next view plus its
 * horizontal margins would pass the container width, and lets one item at a time be highlighted.
 * Subclasses build each item's view from a data object and supply the selected and unselected
 * backgrounds and text colours. setItemlist rebuilds the children, tags each with its item and
 * resets them to the unselected look. A tap on a child restyles all children and reports the
 * child, a flag and its tag to the listener. onMeasure and onLayout repeat the same wrapping rule,
 * the first to size the container and the second to place the children.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点手动换行布局
 */
public abstract class HotLayout<T> extends ViewGroup {
    private OnItemClickListener onItemClickListener;
    /**
     * Rows of children, rebuilt on every onLayout pass; index i here and in lineHeights describes
     * the same row.
     */
    private List<List<View>> allViews = new ArrayList<>();// 所有的子View
    private List<Integer> lineHeights = new ArrayList<>();// 每一行的高度
    public HotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    //必须要有此方法，否则宽高不继承margin
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure and onLayout cast every child's params to MarginLayoutParams, so children
        // inflated from XML into this layout get that type here.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Each child is tagged with its own item so clicks and setSelectNo can hand the item back; the
     * final setSelectNo starts a new list with nothing highlighted.
     */
    public void setItemlist(List<T> items){
        this.removeAllViews();
        for (int i=0;i<items.size();i++){
            View view= getView(items.get(i));
            view.setTag(items.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSelect(v,true);
                }
            });
            addView(view);
        }
        setSelectNo();
    }

    /**
     * 选中指定的子View并通知监听器
     */
    public void setSelect(View v,boolean flag){
        // Clears the highlight on every child before highlighting v, so only one child looks
        // selected. Each child must be a ViewGroup whose first child is a TextView, or the casts
        // fail.
        for(int i=0;i<getChildCount();i++){
            getChildAt(i).setBackgroundResource(selectImgNo());
            ((TextView)((ViewGroup) getChildAt(i)).getChildAt(0)).setTextColor(selectColorNo());
        }
        v.setBackgroundResource(selectImgYes());
        ((TextView)((ViewGroup) v).getChildAt(0)).setTextColor(selectColorYes());
        // The listener gets the clicked view, the flag as passed (true for taps) and the view's
        // tag, which is the item set in setItemlist.
        if(onItemClickListener !=null){
            onItemClickListener.onItemClick(v,flag,v.getTag());
        }
    }

    /**
     * Sends each child through selectView with its tagged item; by default that applies the
     * unselected look, and a subclass can override selectView to style per item.
     */
    public void setSelectNo(){
            for(int i=0;i<getChildCount();i++){
                View view=getChildAt(i);
                selectView(view,(TextView)((ViewGroup) view).getChildAt(0),(T)view.getTag());
            }

    }
    protected  void selectView(View view,TextView tv,T t){
        view.setBackgroundResource(selectImgNo());
        tv.setTextColor(selectColorNo());
    }

    /**
     * Builds the view for one item; it must be a ViewGroup whose first child is a TextView, since
     * the selection code casts it that way.
     */
    protected  abstract View getView(T t);

    protected abstract int selectImgYes();
    protected abstract int selectImgNo();

    protected abstract int selectColorYes();
    protected abstract int selectColorNo();

    /**
     * Sizes the container by wrapping against the spec's width, counting margins on both axes.
     * E.g. with width 300 and children 120, 120 and 100 wide including margins, the first two
     * share a line of 240 and the third wraps, so the measured width is 240 and the height is both
     * line heights summed. EXACTLY specs keep the given size; other modes use these totals.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizewidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeheight = MeasureSpec.getSize(heightMeasureSpec);
        int modewidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeheight = MeasureSpec.getMode(heightMeasureSpec);
        int childWidth = 0;
        int childHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int count = this.getChildCount();
        //总高度
        int totalHeight = 0;
        //总宽度
        int totalWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //当前行放不下这个子View时换行
            if (lineWidth + childWidth > sizewidth) {
                //记录最宽的一行
                totalWidth = Math.max(totalWidth, lineWidth);
                //累加上一行的高度
                totalHeight += lineHeight;
                //换行后继续填入
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else {
                // 未换行累加宽度，行高取最高的子View
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
            // 最后一个子View，计入最后一行的宽高
            if (i == count - 1) {
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight;
            }
        }
        // With no children the loop never runs and both totals stay 0, so a non-EXACTLY mode
        // measures 0.
        setMeasuredDimension(modewidth == MeasureSpec.EXACTLY ? sizewidth : totalWidth,
                modeheight == MeasureSpec.EXACTLY ? sizeheight : totalHeight);
    }

    /**
     * Groups children into rows with the same rule as onMeasure, but against the width from
     * getWidth, then places each row directly below the previous one.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //因为onLayout会出现调用多次情况,需要将以下参数清空
        allViews.clear();
        lineHeights.clear();
        //获取当前容器的宽度
        int width = getWidth();
        //记录当前行的宽度
        int lineWidth = 0;
        //记录当前行的高度
        int lineHeight = 0;
        //记录当前这一行所有的view
        List<View> lineViews = new ArrayList<>();

        //获取子View
        int childCount = getChildCount();
        //遍历子View，加上左右间距后超出容器宽度就换行
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams)
                    child.getLayoutParams();
            //子View测量后的宽和高
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //不光要以此行的宽度判断是否换行还要将左右边距也算上
            if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
                //添加当前行的高度
                lineHeights.add(lineHeight);
                //记录当前行的View
                allViews.add(lineViews);
                //换行的节点重置一些参数，避免影响下一行
                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<>();
            }
            //累加当前行的宽度
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            //更新当前行的最大高度
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            //将当前View添加到集合
            lineViews.add(child);
        }
        //添加最后一行
        lineHeights.add(lineHeight);
        // Runs even with no children, leaving one empty row of height 0.
        allViews.add(lineViews);

        //定义一个左侧和上方的间距位置变量
        int left = 0;
        int top = 0;
        //存储当前容器的总行数
        int lineNum = allViews.size();
        //遍历每一行
        for (int i = 0; i < lineNum; i++) {
            //每一行所有数据
            lineViews = allViews.get(i);
            //每一行的最大高度
            lineHeight = lineHeights.get(i);
            //遍历每一个控件
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are skipped only when placing; they were still grouped into rows
                // and counted in the row width above.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams)
                        child.getLayoutParams();
                //计算子View在容器中左，上，右，底的位置
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                //子View进行布局
                child.layout(lc, tc, rc, bc);
                //布局过的位置进行累加,改变子View的左侧距离。
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            //改变子View的上方距离
            top += lineHeight;
            //重置左侧距离
            left = 0;
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // When children already exist, setting a listener reapplies the unselected look, clearing
        // any highlight.
        if(getChildCount()>0){
            setSelectNo();
        }

    }

    /**
     * Generic, but the field above is held raw, so the item reaches onItemClick as the untyped
     * tag.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(View v,boolean flag,T t);
    }
}
