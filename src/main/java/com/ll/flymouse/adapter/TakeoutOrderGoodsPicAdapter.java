/*
 * Fills the horizontal goods-picture strip that TakeoutOrderAdapter uses for orders whose list
 * does not hold exactly one item. Each ShopGoodsItem becomes one ImageView, which Glide loads from
 * goodsImage. load() attaches no click handlers. The listener interface declares separate
 * callbacks for a picture tap and an add-or-cut tap.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class TakeoutOrderGoodsPicAdapter extends AppRecyclerAdapter {

    private Context context;
    public TakeoutOrderGoodsPicAdapter(Context ctx) {
        super(ctx);
        // Each ShopGoodsItem in the list is bound by Holder.
        addItemHolder(ShopGoodsItem.class,Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<ShopGoodsItem> {
        @BoundView(R.id.item_takeoutOrder_goods_pic_iv)
        private ImageView itemOrderGoodsPicIv;

        public Holder(AppRecyclerAdapter recyclerAdapter, Context ctx, View view) {
            super(recyclerAdapter, ctx, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_takeout_order_goods_pic;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int position, final ShopGoodsItem item) {

            // Unlike the other lists, there is no corner transform and no skipMemoryCache, so
            // Glide may serve the picture from its memory cache.
            Glide.with(context).load(item.goodsImage).into(itemOrderGoodsPicIv);
        }
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 3.0 gives 12.5, truncated to 12.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale =  context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    //自定义事件监听
    private static OnItemClickListener onItemClickListener;
    //给Adapter设置监听器
    public void setOnItemClickListener(TakeoutOrderGoodsPicAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    //自定义监听回调接口
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onAddCutClick(int position);
    }
}
