/*
 * Lists the shop's product categories through a BaseAdapter, numbering each row and offering edit
 * and delete only for categories whose img is empty. getView inflates a row once and keeps its
 * views in a ViewHolder stored as the view's tag. It rebinds text, visibility and click handlers
 * on every call, because recycled rows come back for other positions. Edit and delete taps go to
 * the static AddProductCategoryActivity.categoryA with the row position, and do nothing while it
 * is null.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.activity.AddProductCategoryActivity;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class BusinessCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<ShopInfoTypeItem> list;

    public BusinessCategoryAdapter(Context context,List<ShopInfoTypeItem> list){
        this.context = context;
        // The list is kept by reference, so getCount and getItem see later changes to it once the
        // adapter is told to refresh.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_business_category,null);
            // Runs once per inflated row, and not for rows taken back from the tag branch below.
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            viewHolder = new ViewHolder();
            viewHolder.itemBusinessCategoryNumTv = (TextView) view.findViewById(R.id.item_business_category_num_tv);
            viewHolder.itemBusinessCategoryNameTv = (TextView) view.findViewById(R.id.item_business_category_name_tv);
            viewHolder.itemBusinessCategoryEditLl = (LinearLayout) view.findViewById(R.id.item_business_category_edit_ll);
            viewHolder.itemBusinessCategoryLine = (TextView) view.findViewById(R.id.item_business_category_line);
            viewHolder.itemBusinessCategoryDeleteLl = (LinearLayout) view.findViewById(R.id.item_business_category_delete_ll);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.itemBusinessCategoryNameTv.setText(list.get(position).categoryName);
        // Pads single digits to two. Position 0 shows "01", position 8 shows "09" and position 9
        // shows "10".
        if (position >= 9){
            viewHolder.itemBusinessCategoryNumTv.setText(""+(position+1));
        }else {
            viewHolder.itemBusinessCategoryNumTv.setText("0"+(position+1));
        }
        // img must not be null, since equals is called on it. A non-empty img hides edit, the
        // divider and delete, while an empty one shows all three.
        if (!list.get(position).img.equals("")){
            viewHolder.itemBusinessCategoryEditLl.setVisibility(View.GONE);
            viewHolder.itemBusinessCategoryLine.setVisibility(View.GONE);
            viewHolder.itemBusinessCategoryDeleteLl.setVisibility(View.GONE);
        }else {
            viewHolder.itemBusinessCategoryEditLl.setVisibility(View.VISIBLE);
            viewHolder.itemBusinessCategoryLine.setVisibility(View.VISIBLE);
            viewHolder.itemBusinessCategoryDeleteLl.setVisibility(View.VISIBLE);
        }
        // Handlers are set again on each call, so a recycled row reports its current position
        // rather than the one it was first built for.
        viewHolder.itemBusinessCategoryEditLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AddProductCategoryActivity.categoryA != null){
                    AddProductCategoryActivity.categoryA.edit(position);
                }
            }
        });
        viewHolder.itemBusinessCategoryDeleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AddProductCategoryActivity.categoryA != null){
                    AddProductCategoryActivity.categoryA.delete(position);
                }
            }
        });
        return view;
    }

    private class ViewHolder{
        private TextView itemBusinessCategoryNumTv,itemBusinessCategoryNameTv, itemBusinessCategoryLine;
        private LinearLayout itemBusinessCategoryEditLl, itemBusinessCategoryDeleteLl;
    }
}
