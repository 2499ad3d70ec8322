/*
 * Shows a shop's pictures in a recycler list. Holder is registered for ShopPicItem, and each bind
 * loads the item's img into the row's single ImageView with Glide.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopPicItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class ShopInfoPicAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Static, so setting it on one instance replaces it for every ShopInfoPicAdapter.
     */
    private static OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        ShopInfoPicAdapter.onItemClickListener = onItemClickListener;
    }

    public ShopInfoPicAdapter(Context context) {
        super(context);
        addItemHolder(ShopPicItem.class, Holder.class);
    }

    /**
     * Rounds dp to the nearest pixel. At density 2.75, 4 dp gives 11.5, cast to 11.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static class Holder extends AppRecyclerAdapter.ViewHolder<ShopPicItem> {

        @BoundView(R.id.item_shop_info_pic_iv)
        private ImageView itemShopInfoPicIv;

        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_shopinfo_pic;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, ShopPicItem item) {

            // Unlike the other adapters here, there is no skipMemoryCache call and no corner
            // transform, so Glide's default memory and disk caching applies.
            Glide.with(context).load(item.img).into(itemShopInfoPicIv);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
        void onAddCutClick(int pos);
    }
}
