/*
 * Binds the ShopGoodsItem entries of an order to rows of the helper recycler adapter. Each row
 * shows a rounded image loaded by Glide, the name, the price after a ￥ sign and the quantity after
 * an x. One more image view is shown only for items whose status is not 0.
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

public class OrderDetailGoodsAdapter extends AppRecyclerAdapter{

    private Context context;

    public OrderDetailGoodsAdapter(Context cxt) {
        super(cxt);
        // Registers Holder as the row type used for ShopGoodsItem entries.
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
        @BoundView(R.id.item_confirm_tui_iv)
        private ImageView itemConfirmTuiIv;

        public Holder(AppRecyclerAdapter adapter, Context cxt, View convertView) {
            super(adapter, cxt, convertView);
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
            // The corner radius is 10 dip converted to pixels, for example 20 px at density 2.0.
            // All four except-corner flags are false.
            CornerTransform transform = new CornerTransform(context, dip2px(context,10));
            transform.setExceptCorner(false, false, false, false);

            // skipMemoryCache(true) makes Glide skip its memory cache for these images, so each
            // bind loads the image again from a slower source.
            Glide.with(context).load(item.goodsImage)
                    .skipMemoryCache(true)
                    .transform(transform)
                    .into(itemConfirmGoodsIv);
            itemConfirmGoodsNameTv.setText(item.goodsName);
            // The price is joined with plain string conversion, so no fixed number of decimals is
            // enforced, unlike the two-decimal format in the cart rows.
            itemConfirmGoodsPriceTv.setText("￥"+item.goodsPrice);
            itemConfirmGoodsCountTv.setText("x"+item.count);

            // A status of 0 hides the image, and any other value shows it. Both branches are
            // needed so a recycled row does not keep the previous item's visibility.
            if (item.status==0){
                itemConfirmTuiIv.setVisibility(View.GONE);
            }else {
                itemConfirmTuiIv.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dip at density
     * 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5.
     */
    public static int dip2px(Context context, float dipValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }
}
