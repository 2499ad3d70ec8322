/*
 * Builds each quick-input tag for the common product-name list by inflating an item layout, giving
 * it fixed wrap-content margins and setting the item's content as its label. Selection styling is
 * neutral: both colour hooks return the same grey, both image hooks return the same rounded
 * background, and selectView does nothing. As a result, a tag looks the same whether it is
 * selected or not.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.QuickInputItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

/**
 * 常用品名快捷输入标签
 */
public class QuickInputView extends HotLayout<QuickInputItem> {

    private Context context;
    private LayoutInflater layoutInflater;
    private TextView name;

    public QuickInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    protected View getView(QuickInputItem data) {
        // Inflated without a parent, so the LinearLayout params set below are the only layout
        // params the tag carries until it is added.
        View view = layoutInflater.inflate(R.layout.item_quick_input,null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin=7;
        params.rightMargin=7;
        params.bottomMargin=14;
        params.topMargin=14;
        view.setLayoutParams(params);
        // name is overwritten on each call and ends up pointing at the label of the most recently
        // built tag.
        name = view.findViewById(R.id.item_title_tv);
        name.setText(data.content);
        name.setBackgroundResource(R.drawable.bg_circle20_grayc9_white);
        return view;
    }

    @Override
    protected void selectView(View view, TextView label, QuickInputItem data) {

    }

    @Override
    protected int selectColorYes() {
        return getResources().getColor(R.color.gray74);
    }

    @Override
    protected int selectColorNo() {
        return getResources().getColor(R.color.gray74);
    }


    @Override
    protected int selectImgNo() {
        return R.drawable.bg_circle20_grayc9_white;
    }

    @Override
    protected int selectImgYes() {
        return R.drawable.bg_circle20_grayc9_white;
    }
}
