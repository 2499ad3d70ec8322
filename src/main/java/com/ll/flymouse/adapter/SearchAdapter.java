/*
 * Binds TakeOutItem records into a list of shop rows for search results. Each row shows the shop's
 * rounded image, name, sales, distance and starting fee, an optional badge, and a nested
 * horizontal strip of its goods. The adapter registers Holder for TakeOutItem, and the base class
 * calls Holder.load for each row. A click on a row's layout sends the row position to a listener
 * held in a static field, so every SearchAdapter instance shares that listener.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.model.TakeOutItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.view.AppAdaptRecycler;

public class SearchAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Static, so calling setOnItemClickListener on any instance replaces the listener for all of
     * them. Rows read it only when clicked, so a listener set after binding still takes effect.
     */
    private static OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        SearchAdapter.onItemClickListener = onItemClickListener;
    }

    /**
     * addItemHolder maps TakeOutItem to Holder, so the base adapter builds a Holder for each item
     * of that type.
     */
    public SearchAdapter(Object context) {
        super(context);
        addItemHolder(TakeOutItem.class, Holder.class);
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. At density 2.0, 5 dp gives 5*2+0.5 =
     * 10.5, cast to 10. At density 1.5 it gives 7.5+0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<TakeOutItem> {

        @BoundView(R.id.item_takeout_iv)
        private ImageView itemTakeoutIv;
        @BoundView(R.id.item_takeout_title_tv)
        private TextView itemTakeoutTitleTv;
        @BoundView(R.id.item_heart_selection_tv)
        private TextView itemHeartSelectionTv;
        @BoundView(R.id.item_monthly_sales_tv)
        private TextView itemMonthlySalesTv;
        @BoundView(R.id.item_distance_tv)
        private TextView itemDistanceTv;
        @BoundView(R.id.item_starting_fee_tv)
        private TextView itemStartingFeeTv;
        @BoundView(R.id.item_shop_goods_rv)
        private AppAdaptRecycler itemShopGoodsRv;
        @BoundView(R.id.item_takeout_ll)
        private LinearLayout itemTakeoutLl;

        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_takeout;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, TakeOutItem item) {
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 5));
            transformation.setExceptCorner(false, false, false, false);
            Glide.with(context).load(item.head_portrait).skipMemoryCache(true).transform(transformation).into(itemTakeoutIv);
            itemTakeoutTitleTv.setText(item.businessName);
            itemMonthlySalesTv.setText("月售" + item.number + "份");
            itemDistanceTv.setText(item.length);
            itemStartingFeeTv.setText("起送￥" + item.startingFee + "  免费配送");
            // Only the exact string "0" hides the badge, and any other value shows it. Both
            // branches set visibility because a reused row may still hold the previous row's
            // state.
            if (item.isXinxuan.equals("0")) {
                itemHeartSelectionTv.setVisibility(View.GONE);
            } else {
                itemHeartSelectionTv.setVisibility(View.VISIBLE);
            }
            // A fresh layout manager and ShopGoodsAdapter are built on every bind, so the nested
            // strip never keeps goods from the item the row showed before.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemShopGoodsRv.setLayoutManager(layoutManager);
            ShopGoodsAdapter shopGoodsAdapter = new ShopGoodsAdapter(context);
            itemShopGoodsRv.setAdapter(shopGoodsAdapter);
            shopGoodsAdapter.setList(item.list);
            // An empty goods list collapses the strip with GONE so it takes no space in the row.
            if (item.list.size() > 0) {
                itemShopGoodsRv.setVisibility(View.VISIBLE);
            } else {
                itemShopGoodsRv.setVisibility(View.GONE);
            }

            // The position i is captured at bind time, while the listener is read only when the
            // row is clicked. A null listener makes the click do nothing.
            itemTakeoutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onItem(i);
                    }
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onItem(int i);
    }

}
