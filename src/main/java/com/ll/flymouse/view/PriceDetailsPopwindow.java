/*
 * Shows a full-screen price breakdown popup whose rows are the base fee, the distance surcharge
 * and, when the weight is positive, a weight surcharge. The constructor inflates the layout, hands
 * the shared list to the adapter, attaches the button handlers and displays the popup at once.
 * Afterwards, setData replaces the list contents and notifies the adapter, and showView or cancel
 * re-show or hide the same window. Subclasses supply close and rule, which the matching buttons
 * run just before the window is dismissed. All showing and hiding goes through the inner popWindow
 * field, not through this PopupWindow itself.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.PriceDetailAdapter;
import com.ll.flymouse.model.PriceDetailItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class PriceDetailsPopwindow extends PopupWindow {
    private Context context;
    PopupWindow popWindow;
    View popView;
    private ScrollView detail_scrollview;
    private MaxListView detail_listview;
    private PriceDetailAdapter adapter;
    /**
     * Passed to the adapter in the constructor; setData clears and refills this same instance and
     * then notifies the adapter, so it is never reassigned.
     */
    private List<PriceDetailItem> list = new ArrayList<>();
    private TextView pop_cancel_tv;
    private TextView cancel_tv;
    private TextView pop_pricing_rules_tv;
    public PriceDetailsPopwindow(Context context, View view) {
        this.context = context;
        if (null==popWindow){
            popWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置PopupWindow的View
            popView = View.inflate(context, R.layout.pop_price_details, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) popView);
            popWindow.setContentView(popView);

            detail_scrollview = popView.findViewById(R.id.detail_scrollview);
            detail_listview = popView.findViewById(R.id.detail_listview);

            detail_listview.setListViewHeight(478+42);

            adapter = new PriceDetailAdapter(context,list);
            detail_listview.setAdapter(adapter);


            pop_cancel_tv = popView.findViewById(R.id.pop_cancel_tv);
            cancel_tv = popView.findViewById(R.id.cancel_tv);
            pop_pricing_rules_tv = popView.findViewById(R.id.pop_pricing_rules_tv);

            // Both cancel buttons call the subclass hook before dismissing, so close() runs while
            // the window is still showing.
            cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    popWindow.dismiss();
                }
            });
            pop_cancel_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    popWindow.dismiss();
                }
            });
            // Same order for the pricing-rules link: rule() first, then dismiss.
            pop_pricing_rules_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rule();
                    popWindow.dismiss();
                }
            });


            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setClippingEnabled(false);
            // The window does not take focus but still accepts touches on its content.
            popWindow.setFocusable(false);
            popWindow.setTouchable(true);

            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            popWindow.setAnimationStyle(R.style.pop_animation);
            showPopWindow(view);
        }
        else {
            showPopWindow(view);
        }

    }

    private void showPopWindow(View view) {
        // Both branches anchor to the top of the view's window and shift the popup upward by a
        // screen-scaled amount; API 24 and above use the larger offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popWindow.showAtLocation(view, Gravity.TOP, 0,
                    -ScaleScreenHelperFactory.getInstance().getWidthHeight(186));
        } else {
            popWindow.showAtLocation(view, Gravity.TOP, 0,
                    -ScaleScreenHelperFactory.getInstance().getWidthHeight(101));
        }
    }

    public void setData(String basicPrice,String kmPrice,int weight) {
        // Clearing first means repeated calls replace the rows instead of appending to them; for
        // example, setData("5", "3", 2) yields three rows with the weight row priced "2", while a
        // weight of 0 leaves only two rows.
        list.clear();
        PriceDetailItem detailItem = new PriceDetailItem();
        detailItem.title = "基础跑腿费";
        detailItem.price = basicPrice;
        PriceDetailItem kmItem = new PriceDetailItem();
        kmItem.title = "距离加价";
        kmItem.price = kmPrice;
        list.add(detailItem);
        list.add(kmItem);
        if (weight > 0) {
            PriceDetailItem weightItem = new PriceDetailItem();
            weightItem.title = "重量加价";
            weightItem.price = weight + "";
            list.add(weightItem);
        }
        if (null!=adapter){
            adapter.notifyDataSetChanged();
        }

    }

    public void showView(View view) {
        showPopWindow(view);
    }

    public void cancel(){
        popWindow.dismiss();
    }

    protected abstract void close();
    protected abstract void rule();
}
