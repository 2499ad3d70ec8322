/*
 * Shows a full-screen shopping-cart popup that lists ShopGoodsItem rows, with a title line, a
 * clear control and a close control. The constructor builds an inner PopupWindow, attaches a
 * GouWuCheAdapter to the list field and shows the window immediately. setData refills that same
 * list in place so the adapter sees the change, and setTitle colours the title. Clearing and
 * closing are left to the subclass hooks clearAll and close.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.GouWuCheAdapter;
import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class GouWuChePopwindow extends PopupWindow {
    private Context context;
    PopupWindow popWindow;
    View popView;
    private TextView cancel_tv;
    private TextView popGwcTitleTv;
    private LinearLayout layout_clear;
    private MaxListView gwc_listview;
    private ScrollView gwc_scrollview;

    public GouWuChePopwindow(Context context, View anchor, int inType) {
        this.context = context;
        this.inType = inType;
        if (popWindow == null) {
            popWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popView = View.inflate(context, R.layout.pop_gouwuche_layout, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) popView);
            popWindow.setContentView(popView);
            popGwcTitleTv = popView.findViewById(R.id.pop_gwc_title_tv);
            layout_clear = popView.findViewById(R.id.layout_clear);
            gwc_scrollview = popView.findViewById(R.id.gwc_scrollview);
            gwc_listview = popView.findViewById(R.id.gwc_listview);
            gwc_listview.setListViewHeight(620);
            // The adapter gets the list field itself; setData later changes this same object
            // instead of replacing it, which is why a plain notifyDataSetChanged is enough there.
            adapter = new GouWuCheAdapter(context, list, this.inType);
            gwc_listview.setAdapter(adapter);
            cancel_tv = popView.findViewById(R.id.cancel_tv);
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    popWindow.dismiss();
                }
            });
            // Tapping clear only calls clearAll; the window stays open, and its rows change only
            // if that leads to a setData call.
            layout_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearAll();
                }
            });
            //设置点击空白处POPWINDOW消失
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setClippingEnabled(false);//不会挤进其它界面

            popWindow.setFocusable(false);
            popWindow.setTouchable(true);
            //设置该属性，当弹出框POPUPWINDOW，弹出时，自动挤上去
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // 加载动画
            popWindow.setAnimationStyle(R.style.pop_animation);
            showPopup(anchor);
        } else {
            showPopup(anchor);
        }
    }

    /**
     * Copies the entries into the existing list (clear, then addAll) so the adapter's reference
     * stays valid; an empty data list empties the cart view.
     */
    public void setData(List<ShopGoodsItem> data) {
        list.clear();
        list.addAll(data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showPopup(View anchor) {
        //弹出popWindow的位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popWindow.showAtLocation(anchor, Gravity.TOP,
                    0, -ScaleScreenHelperFactory.getInstance().getWidthHeight(190));
        } else {
            popWindow.showAtLocation(anchor, Gravity.TOP,
                    0, -ScaleScreenHelperFactory.getInstance().getWidthHeight(125));
        }

    }

    private GouWuCheAdapter adapter;
    private List<ShopGoodsItem> list = new ArrayList<>();
    private String title="";
    /**
     * Passed to the adapter; the constructor sets it from its argument before the adapter is
     * created.
     */
    private int inType=1;

    /**
     * Does nothing until the title view exists. A title equal to the fixed string below is drawn
     * all gray; any other title gets three spans: first character gray, the middle red, the last
     * two characters gray. E.g. for an 8-character title, index 0 is gray, 1 to 5 red, 6 and 7
     * gray. Such titles need at least three characters, since with two the red range would end
     * before it starts.
     */
    public void setTitle(String title) {
        if (popGwcTitleTv != null) {
            popGwcTitleTv.setText(title);
            if (title.equals("免费配送")) {
                popGwcTitleTv.setTextColor(context.getResources().getColor(R.color.gray999));
            } else {
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_e83415)), 1, title.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), title.length() - 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                popGwcTitleTv.setText(spannableString);
            }
        }
    }


    /**
     * Called when the clear control is tapped; the window stays shown.
     */
    protected abstract void clearAll();

    /**
     * Called by the close control before the inner window is dismissed.
     */
    protected abstract void close();

    public void showView(View anchor) {
        showPopup(anchor);
    }

    /**
     * Dismisses the inner window without calling close.
     */
    public void cancel() {
        popWindow.dismiss();
    }
}
