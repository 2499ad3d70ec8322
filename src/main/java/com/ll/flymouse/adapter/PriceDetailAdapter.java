/*
 * Backs a ListView-style list of price lines, each showing a title and a price prefixed with the
 * yuan sign. The list passed to the constructor is kept and read directly, so changes to it appear
 * after notifyDataSetChanged. A null list would fail in getCount.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.PriceDetailItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class PriceDetailAdapter extends BaseAdapter {

    private Context context;
    private List<PriceDetailItem> list;

    public PriceDetailAdapter(Context context, List<PriceDetailItem> list) {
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
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a fresh view is inflated, scaled and given a ViewHolder stored in its tag. A
        // recycled view reuses the holder from its tag and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_price_detail, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder = new ViewHolder();
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder.itemPriceDetailTitleTv = (TextView) convertView.findViewById(R.id.item_price_detail_title_tv);
            holder.itemPriceDetailPriceTv = (TextView) convertView.findViewById(R.id.item_price_detail_price_tv);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemPriceDetailTitleTv.setText(list.get(i).title);
        // The price is concatenated as-is, so a price of 12.5 shows as ￥12.5. No formatting or
        // rounding is applied here.
        holder.itemPriceDetailPriceTv.setText("￥" + list.get(i).price);


        return convertView;
    }

    private class ViewHolder {
        private TextView itemPriceDetailTitleTv;
        private TextView itemPriceDetailPriceTv;
    }
}
