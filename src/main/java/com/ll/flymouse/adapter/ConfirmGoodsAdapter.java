/*
 * Lists the goods on an order confirmation screen as ShopGoodsItem rows through the helper
 * library's AppRecyclerAdapter, with Holder registered for that type in the constructor. Each bind
 * loads the goods image with rounded corners through Glide and sets the name, a ￥ price and an "x"
 * count. It has no click handling; dip2px turns the 10dp corner radius into pixels.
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

public class ConfirmGoodsAdapter extends AppRecyclerAdapter {
    private Context context;

    public ConfirmGoodsAdapter(Context context) {
        super(context);
        //绑定条目
        addItemHolder(ShopGoodsItem.class, Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<ShopGoodsItem> {
        @BoundView(R.id.item_confirm_goods_iv)
        private ImageView itemConfirmGoodsIv;
        @BoundView(R.id.item_confirm_goodsName_tv)
        private TextView itemConfirmGoodsNameTv;
        @BoundView(R.id.item_confirm_goodsPrice_tv)
        private TextView itemConfirmGoodsPriceTv;
        @BoundView(R.id.item_confirm_goodsCount_tv)
        private TextView itemConfirmGoodsCountTv;

        public Holder(AppRecyclerAdapter appRecyclerAdapter, Context context, View view) {
            super(appRecyclerAdapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_confirm_goods;
        }

        @Override
        public void load(int position, ShopGoodsItem data) {
            // Radius of 10dp converted to pixels, so the corners look the same on any screen
            // density.
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            // skipMemoryCache(true) makes Glide skip its memory cache, so the image is loaded
            // again on each bind.
            Glide.with(context).load(data.goodsImage).skipMemoryCache(true).transform(transformation).into(itemConfirmGoodsIv);
            itemConfirmGoodsNameTv.setText(data.goodsName);
            itemConfirmGoodsPriceTv.setText("￥" + data.goodsPrice);
            itemConfirmGoodsCountTv.setText("x" + data.count);

        }


        @Override
        public boolean reuse() {
            return true;
        }


    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // density is the display's pixels-per-dp factor.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 and then truncates, which rounds to the nearest pixel: 10dp at density 2.75
        // gives 28.0, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
