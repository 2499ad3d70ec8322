/*
 * Builds and shows a full-screen goods popup in which the user picks one goods type from a
 * four-column grid and a weight in kilograms, then hands both to the subclass. The constructor
 * inflates the layout, wires the adapters and buttons, and shows an inner PopupWindow at once.
 * That inner window, not this object, is what appears and is dismissed. Callers then push the type
 * list, the preset weight chips and a start weight through setData, which stores them and
 * refreshes the adapters. Taps change the shared typeName and weight fields; the confirm button
 * passes them to confirm, and the two cancel controls call close before dismissing.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.PopGoodTypeAdapter;
import com.ll.flymouse.adapter.RunWeightAdapter;
import com.ll.flymouse.model.PopGoodsType;
import com.ll.flymouse.model.RunWeightItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;

public abstract class GoodsPopwindow extends PopupWindow implements View.OnClickListener {
    private Context context;

    PopupWindow popWindow;
    View popView;
    private ScrollView goods_scrollview;
    private TextView popConfirmTv;
    private AppAdaptRecycler popGoodsGridview;
    private PopGoodTypeAdapter typeAdapter;
    /**
     * Public, and replaced by reference in setData; the grid click handler always reads whichever
     * list is current here.
     */
    public List<PopGoodsType> typeList = new ArrayList<>();
    private TextView cancel_tv;
    private TextView jianTv;
    private TextView weightTv;
    private TextView jiaTv;
    private AppAdaptRecycler weightRv;
    private RunWeightAdapter adapter;
    private List<RunWeightItem> list = new ArrayList<>();
    private TextView pop_cancel_tv;

    public GoodsPopwindow(Context context, View anchor) {
        this.context = context;
        if (popWindow == null) {
            popWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popView = View.inflate(context, R.layout.pop_goods, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) popView);
            popWindow.setContentView(popView);
            goods_scrollview = popView.findViewById(R.id.goods_scrollview);
            ScaleScreenHelperFactory.getInstance().loadViewMaxHeight(goods_scrollview,520);

            popConfirmTv = popView.findViewById(R.id.pop_confirm_tv);
            popConfirmTv.setOnClickListener(this);
            popGoodsGridview = popView.findViewById(R.id.pop_goods_gridview);
            popGoodsGridview.setLayoutManager(new GridLayoutManager(context, 4));
            typeAdapter = new PopGoodTypeAdapter(context);
            popGoodsGridview.setAdapter(typeAdapter);
            typeAdapter.setOnItemClickListener(new PopGoodTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Single selection: only the tapped entry gets isSelect true and every other
                    // entry is cleared, then the whole grid is redrawn. E.g. tapping position 2 in
                    // a list of 5 leaves only index 2 selected.
                    for (int i = 0; i < typeList.size(); i++) {
                        if (i == position) {
                            typeList.get(i).isSelect = true;
                        } else {
                            typeList.get(i).isSelect = false;
                        }
                    }
                    typeAdapter.notifyDataSetChanged();
                    // Remembers the chosen type's content for confirm; until some grid item is
                    // tapped, typeName keeps its initial value.
                    typeName = typeList.get(position).content;
                }
            });
            jianTv = popView.findViewById(R.id.jian_tv);
            jianTv.setOnClickListener(this);
            weightTv = popView.findViewById(R.id.weight_tv);
            jiaTv = popView.findViewById(R.id.jia_tv);
            jiaTv.setOnClickListener(this);
            weightRv = popView.findViewById(R.id.weight_rv);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            weightRv.setLayoutManager(manager);
            adapter = new RunWeightAdapter(context);
            weightRv.setAdapter(adapter);
            adapter.setOnItemClickListener(new RunWeightAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // An entry with an empty weight string leaves the current weight unchanged,
                    // and any other string must parse as an integer or parseInt throws. The label
                    // is refreshed in both cases.
                    if(!list.get(position).weight.equals("")){
                        weight=Integer.parseInt(list.get(position).weight);
                    }
                    weightTv.setText(weight + "kg");
                }
            });

            pop_cancel_tv = popView.findViewById(R.id.pop_cancel_tv);
            cancel_tv = popView.findViewById(R.id.cancel_tv);
            // Both cancel controls run the same sequence: the subclass's close hook first, then
            // the inner window is dismissed.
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
            //设置点击空白处POPWINDOW消失
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setClippingEnabled(false);//不会挤进其它界面

            // The window takes no focus but still receives touches, so taps inside the popup reach
            // its buttons and lists.
            popWindow.setFocusable(false);
            popWindow.setTouchable(true);
            //设置该属性，当弹出框POPUPWINDOW，弹出时，自动挤上去
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // 加载动画
            popWindow.setAnimationStyle(R.style.pop_animation);
            // The window is shown from inside the constructor, so it appears before any setData
            // call has filled the grid and the weight list.
            showPopup(anchor);
        } else {
            showPopup(anchor);
        }
    }

    /**
     * Top-aligned in the anchor's window with zero x and y offset.
     */
    private void showPopup(View anchor) {
        //弹出popWindow的位置
        popWindow.showAtLocation(anchor, Gravity.TOP,
                0, 0);
    }

    /**
     * Stores both lists by reference and overwrites the current weight, then hands the lists to
     * their adapters and updates the label. E.g. setData(types, chips, 5) shows 5kg.
     */
    public void setData(List<PopGoodsType> typeList, List<RunWeightItem> list, int weight) {
        this.typeList = typeList;
        this.list = list;
        this.weight = weight;
        if (typeAdapter != null) {
            typeAdapter.setList(typeList);
            typeAdapter.notifyDataSetChanged();
        }
        if(adapter!=null){
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        if(weightTv!=null){
            weightTv.setText(weight + "kg");
        }
    }

    /**
     * Dispatches on view id for the three controls registered with this listener: confirm, minus
     * and plus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_confirm_tv:
                confirm(typeName, weight);
                popWindow.dismiss();
                break;
            case R.id.jian_tv:
                // Minus stops at 1: at weight 1 the tap does nothing, and at 3 it drops to 2.
                if (weight > 1) {
                    weight -= 1;
                    weightTv.setText(weight + "kg");
                }
                break;
            case R.id.jia_tv:
                // Plus stops at 20: from 20 the sum 21 is over the limit, so a toast is shown and
                // weight stays 20; from 19 it becomes 20.
                if (weight+1>20) {
                    UtilToast.show("重量不能超过20公斤");
                } else {
                    weight += 1;
                    weightTv.setText(weight + "kg");
                }
                break;
        }
    }

    /**
     * Current weight in kg, shared by the buttons, the chip list, setData and confirm; starts at
     * 1.
     */
    private int weight = 1;
    private String typeName = "";

    /**
     * Receives the selected type and weight when confirm is tapped, just before the inner window
     * is dismissed.
     */
    protected abstract void confirm(String typeName, int weight);

    /**
     * Hook run by either cancel control before dismissal; the confirm path does not call it.
     */
    protected abstract void close();


    /**
     * Shows the same inner window again, keeping the current selection and weight.
     */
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
