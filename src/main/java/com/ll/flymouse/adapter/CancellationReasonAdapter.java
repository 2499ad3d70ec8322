/*
 * Lists cancellation reasons for a ListView, one row per ReasonItem from a list the caller
 * supplies. Each row shows the reason title and a checked or unchecked icon chosen from the item's
 * isChooice flag. A caller marks the choice by setting the flags and refreshing the adapter. Rows
 * are reused through a tag that holds their child views.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.ReasonItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class CancellationReasonAdapter extends BaseAdapter {

    private Context context;
    private List<ReasonItem> list;

    public CancellationReasonAdapter(Context context, List<ReasonItem> list) {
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
        // Inflating and scaling happen once per created row; reused views come back with their
        // holder already in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cancellation_reason, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder = new ViewHolder();
            holder.itemReasonLl = (RelativeLayout) convertView.findViewById(R.id.item_reason_ll);
            holder.itemReasonIv = (ImageView) convertView.findViewById(R.id.item_reason_iv);
            holder.itemReasonTitleTv = (TextView) convertView.findViewById(R.id.item_reason_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemReasonTitleTv.setText(list.get(position).title);
        // The icon is set in both branches so a reused row never keeps the previous reason's
        // state.
        if (list.get(position).isChooice) {
            holder.itemReasonIv.setImageResource(R.mipmap.y_yx);
        } else {
            holder.itemReasonIv.setImageResource(R.mipmap.y_yx_h);
        }
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout itemReasonLl;
        private ImageView itemReasonIv;
        private TextView itemReasonTitleTv;

    }
}
