/*
 * Fills the nested horizontal goods strip built inside SearchAdapter rows. Each ShopGoodsItem gets
 * a rounded image, its title and a price with a currency sign in front. Holder is registered for
 * ShopGoodsItem and load binds each cell, with no click callbacks.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class ShopGoodsAdapter extends AppRecyclerAdapter {

    private Context context;

    public ShopGoodsAdapter(Context context) {
        super(context);
        addItemHolder(ShopGoodsItem.class, Holder.class);
    }

    /**
     * Rounds dp to the nearest pixel. At density 3.0, 10 dp gives 30.5, cast to 30.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static class Holder extends AppRecyclerAdapter.ViewHolder<ShopGoodsItem> {

        @BoundView(R.id.item_goods_iv)
        private ImageView itemGoodsIv;
        @BoundView(R.id.item_goods_title_tv)
        private TextView itemGoodsTitleTv;
        @BoundView(R.id.item_goods_price_tv)
        private TextView itemGoodsPriceTv;

        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_shop_goods;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(int i, ShopGoodsItem item) {
            // The 10 dp radius is recomputed against the holder's context on every bind.
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            // skipMemoryCache(true) keeps these images out of Glide's memory cache, so a cell that
            // binds again loads its image from the disk cache or the network.
            Glide.with(context).load(item.img).skipMemoryCache(true).transform(transformation).into(itemGoodsIv);
            itemGoodsTitleTv.setText(item.title);
            itemGoodsPriceTv.setText("￥" + item.price);
        }
    }


}
