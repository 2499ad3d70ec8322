/*
 * Lists shop categories for a ListView, one row per ShopInfoTypeItem from a list the caller
 * supplies. getView reuses a passed-in row when it can, keeping the row's child views in its tag.
 * It paints the selected category white with a visible marker line and all others grey. Selection
 * comes from each item's isSelect flag, so the caller changes the flags and refreshes the adapter
 * to move the highlight.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class BusinessTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the caller's list by reference, so changes the caller makes show once the adapter is
     * refreshed.
     */
    private List<ShopInfoTypeItem> list;

    public BusinessTypeAdapter(Context context, List<ShopInfoTypeItem> list) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and scaled only once. After that its tag holds the looked-up child
        // views, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_type, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder = new ViewHolder();
            holder.itemBusinessTypeRl = (RelativeLayout) convertView.findViewById(R.id.item_business_type_rl);
            holder.itemBusinessTypeLineTv = (TextView) convertView.findViewById(R.id.item_business_type_line_tv);
            holder.itemBusinessTypeTitleTv = (TextView) convertView.findViewById(R.id.item_business_type_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemBusinessTypeTitleTv.setText(list.get(position).categoryName);
        // Both branches set the background and the line visibility, because a reused row may still
        // carry the other state.
        if (list.get(position).isSelect){
            holder.itemBusinessTypeRl.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.itemBusinessTypeLineTv.setVisibility(View.VISIBLE);
        }else{
            holder.itemBusinessTypeRl.setBackgroundColor(context.getResources().getColor(R.color.grayf3));
            holder.itemBusinessTypeLineTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout itemBusinessTypeRl;
        private TextView itemBusinessTypeLineTv;
        private TextView itemBusinessTypeTitleTv;

    }
}
