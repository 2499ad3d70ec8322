/*
 * Binds a list of ShopGoodsItem goods to cart rows in a ListView. Each row shows a rounded image
 * loaded through Glide, the name, a two-decimal price and the count. Plus and minus taps send the
 * item id to an activity held in a static field, chosen by inType. Minus also lowers the count in
 * the list itself and hides its controls at zero. Plus leaves the count unchanged and only
 * notifies the activity. The adapter keeps the caller's list reference, so count changes made here
 * show up in that same list.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.GoodDetailActivity;
import com.ll.flymouse.activity.ShopInfoActivity;
import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.text.DecimalFormat;
import java.util.List;

public class GouWuCheAdapter extends BaseAdapter {
    private Context context;
    private List<ShopGoodsItem> list;
    /**
     * A value of 1 routes count updates to ShopInfoActivity.shopInfoA; any other value routes them
     * to GoodDetailActivity.goodDetailA.
     */
    private int inType;
    public GouWuCheAdapter(Context context, List<ShopGoodsItem> gouWuCheItemList, int inType){
        this.context=context;
        this.list=gouWuCheItemList;
        this.inType=inType;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null. The row count reads it live, so
        // adding or removing items needs notifyDataSetChanged before the list view shows the
        // change.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A new row is inflated once, scaled by the screen helper, and its views are cached in a
        // ViewHolder tag. Recycled rows reuse that tag, so every field below must be set on each
        // call, or values from another position remain.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_gouwuche,null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup)convertView);
            holder=new ViewHolder();
            holder.item_gwc_tv_title= (TextView) convertView.findViewById(R.id.item_gwc_tv_title);
            holder.item_gwc_tv_price= (TextView) convertView.findViewById(R.id.item_gwc_tv_price);
            holder.itemGwcIv=(ImageView)convertView.findViewById(R.id.item_gwc_iv);
            holder.item_gwc_img_jian= (ImageView) convertView.findViewById(R.id.item_gwc_img_jian);
            holder.item_gwc_img_jia= (ImageView) convertView.findViewById(R.id.item_gwc_img_jia);
            holder.item_gwc_tv_count= (TextView) convertView.findViewById(R.id.item_gwc_tv_count);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        if (context!=null){
            // The corner radius is 10 dip converted to pixels through dip2px, for example 20 px at
            // density 2.0. All four except-corner flags are passed as false.
            CornerTransform transform = new CornerTransform(context, dip2px(context,10));
            transform.setExceptCorner(false, false, false, false);
            Glide.with(context).load(list.get(position).goodsImage)
                    .skipMemoryCache(false)
                    .transform(transform)
                    .into(holder.itemGwcIv);
        }
        holder.item_gwc_tv_title.setText(list.get(position).goodsName);
        // These are made visible on every bind because a recycled row may have been hidden by an
        // earlier minus tap that reached zero. As a result, they also show when the count is 0.
        holder.item_gwc_img_jian.setVisibility(View.VISIBLE);
        holder.item_gwc_tv_count.setVisibility(View.VISIBLE);
        holder.item_gwc_tv_count.setText(list.get(position).count+"");
        // Formats with two decimals and at least one integer digit, so 12.5 becomes 12.50 and 0.5
        // becomes 0.50.
        DecimalFormat df = new DecimalFormat( "######0.00");
        holder.item_gwc_tv_price.setText(df.format(list.get(position).goodsPrice));
        // Listeners are attached again on every bind, so the captured position and holder always
        // match the row currently shown.
        final ViewHolder finalHolder = holder;
        holder.item_gwc_img_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int goodNum=list.get(position).count;

                // Plus does not change count here. It only sends the item id with code "0" to the
                // chosen activity, so the displayed number changes only if that activity updates
                // the item and the row is bound again.
                if (inType==1){
                    if (ShopInfoActivity.shopInfoA!=null)
                        ShopInfoActivity.shopInfoA.updateGoodNum(list.get(position).id,"0");
                }else {
                    if (GoodDetailActivity.goodDetailA!=null)
                        GoodDetailActivity.goodDetailA.updateGoodNum(list.get(position).id,"0");
                }
                finalHolder.item_gwc_img_jian.setVisibility(View.VISIBLE);
                finalHolder.item_gwc_tv_count.setVisibility(View.VISIBLE);
            }
        });
        holder.item_gwc_img_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a count of 3 gives 2, and the controls stay visible. A count of 1
                // or 0 gives 0 or less, so the count is set to exactly 0 and the minus and count
                // views are hidden.
                int goodNum=list.get(position).count-1;
                if (goodNum>0){
                    list.get(position).count=goodNum;
                    finalHolder.item_gwc_img_jian.setVisibility(View.VISIBLE);
                    finalHolder.item_gwc_tv_count.setVisibility(View.VISIBLE);
                    finalHolder.item_gwc_tv_count.setText(list.get(position).count+"");
                }else {
                    list.get(position).count=0;
                    finalHolder.item_gwc_img_jian.setVisibility(View.GONE);
                    finalHolder.item_gwc_tv_count.setVisibility(View.GONE);
                    finalHolder.item_gwc_tv_count.setText(list.get(position).count+"");
                }
                // The activity is notified with code "1" after the local count has changed,
                // including when the count was already zero.
                if (inType==1){
                    if (ShopInfoActivity.shopInfoA!=null)
                    ShopInfoActivity.shopInfoA.updateGoodNum(list.get(position).id,"1");
                }else {
                    if (GoodDetailActivity.goodDetailA!=null)
                    GoodDetailActivity.goodDetailA.updateGoodNum(list.get(position).id,"1");
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView item_gwc_tv_title;
        private TextView item_gwc_tv_price;
        private ImageView itemGwcIv;
        private ImageView item_gwc_img_jian;
        private ImageView item_gwc_img_jia;
        private TextView item_gwc_tv_count;
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dip at density
     * 1.5 gives 4.5, plus 0.5 is 5.0, so the result is 5.
     */
    public static int dip2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }
}
