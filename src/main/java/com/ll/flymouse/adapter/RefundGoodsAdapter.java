/*
 * Shows the goods in a refund as read-only rows. Each row has a rounded product image, the name,
 * the unit price prefixed with the yuan sign, and the quantity prefixed with x. There is no click
 * handling; rows are only bound from ShopGoodsItem data.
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

public class RefundGoodsAdapter extends AppRecyclerAdapter {

    private Context context;

    public RefundGoodsAdapter(Context context) {
        super(context);
        addItemHolder(ShopGoodsItem.class, Holder.class);
    }

    public static class Holder extends ViewHolder<ShopGoodsItem> {

        @BoundView(R.id.item_confirm_goods_iv)
        private ImageView itemConfirmGoodsIv;
        @BoundView(R.id.item_confirm_goodsName_tv)
        private TextView itemConfirmGoodsNameTv;
        @BoundView(R.id.item_confirm_goodsPrice_tv)
        private TextView itemConfirmGoodsPriceTv;
        @BoundView(R.id.item_confirm_goodsCount_tv)
        private TextView itemConfirmGoodsCountTv;


        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_confirm_goods;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(int i, ShopGoodsItem item) {
            // The corner radius is 10 dp converted to pixels for the current screen, for example
            // 28 px at density 2.75.
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            Glide.with(context).load(item.goodsImage)
                    //不缓存到内存
                    .skipMemoryCache(true)
                    .transform(transformation)
                    .into(itemConfirmGoodsIv);
            itemConfirmGoodsNameTv.setText(item.goodsName);
            itemConfirmGoodsPriceTv.setText("￥" + item.goodsPrice);
            itemConfirmGoodsCountTv.setText("x" + item.count);

        }
    }

    /**
     * Converts dp to whole pixels by adding 0.5 before truncating, which rounds to nearest for
     * positive values: 10 dp at density 1.5 gives 15.5, then 15. Negative values round toward zero
     * instead, so -10 dp at 1.5 gives -14.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
