/*
 * Backs a list of shop categories with a classic BaseAdapter. getView inflates item_shop_left only
 * when no view is handed in for reuse, caches the child views in a ViewHolder stored as the view's
 * tag, and rebinds the text, icon, count badge, background and text color from the
 * ShopInfoTypeItem at that position. The list is kept by reference, so changes the caller makes to
 * it appear once the list view is refreshed.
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

import com.bumptech.glide.Glide;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class ShopInfoTypeAdapter extends BaseAdapter {

    private Context context;
    private List<ShopInfoTypeItem> list;

    public ShopInfoTypeAdapter(Context context, List<ShopInfoTypeItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Inflated without a parent, then the screen-scale helper resizes the new view group
            // once. Recycled views skip both steps.
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_left, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            holder = new ViewHolder();
            holder.itemShopLeftLl = (RelativeLayout) view.findViewById(R.id.item_shop_left_ll);
            holder.itemShopLeftIv = (ImageView) view.findViewById(R.id.item_shop_left_iv);
            holder.itemShopLeftTv = (TextView) view.findViewById(R.id.item_shop_left_tv);
            holder.itemShopLeftCountTv = (TextView) view.findViewById(R.id.item_shop_left_count_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.itemShopLeftTv.setText(list.get(i).categoryName);
        // An empty img string hides the icon and shows the count only when it is non-zero. A zero
        // count uses INVISIBLE, so the badge keeps its space. A non-empty img shows the icon and
        // always hides the count, even when count is above 0.
        if (list.get(i).img.equals("")) {
            holder.itemShopLeftIv.setVisibility(View.GONE);
            if (list.get(i).count == 0) {
                holder.itemShopLeftCountTv.setVisibility(View.INVISIBLE);

            } else {
                holder.itemShopLeftCountTv.setVisibility(View.VISIBLE);
                holder.itemShopLeftCountTv.setText(list.get(i).count + "");
            }
        } else {
            Glide.with(context).load(list.get(i).img).into(holder.itemShopLeftIv);
            holder.itemShopLeftIv.setVisibility(View.VISIBLE);
            holder.itemShopLeftCountTv.setVisibility(View.INVISIBLE);
        }


        // bgResouse is used as a drawable resource id. Every row sets it, so a recycled view never
        // keeps the previous row's background.
        holder.itemShopLeftLl.setBackgroundResource(list.get(i).bgResouse);
        // isSelect picks the darker text color, and both branches set it because the view may be
        // recycled.
        if (list.get(i).isSelect) {
            holder.itemShopLeftTv.setTextColor(context.getResources().getColor(R.color.black222));
        } else {
            holder.itemShopLeftTv.setTextColor(context.getResources().getColor(R.color.gray666));
        }


        return view;
    }

    private class ViewHolder {
        private RelativeLayout itemShopLeftLl;
        private ImageView itemShopLeftIv;
        private TextView itemShopLeftTv, itemShopLeftCountTv;
    }
}
