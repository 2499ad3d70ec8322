/*
 * Renders a list of takeout shops, one TakeOutItem per row, through the helper library's
 * AppRecyclerAdapter, with Holder registered for that item type in the constructor. Each bind
 * fills the row with the shop image, name, monthly sales, distance and starting fee, and shows or
 * hides a badge. It also builds a horizontal nested list of the shop's goods from data.list. A tap
 * on the row goes to one OnItemClickListener held in a static field, so every instance and every
 * holder shares it.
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

//外卖商家列表
public class ClassfilyShopListAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * Static, so each call to setOnItemClickListener on any instance replaces the listener that
     * every row of every instance reports to.
     */
    private static OnItemClickListener onItemClickListener;

    public ClassfilyShopListAdapter(Object dataSource) {
        super(dataSource);
        //绑定条目
        addItemHolder(TakeOutItem.class, Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<TakeOutItem> {
        @BoundView(R.id.item_takeout_iv)
        private ImageView itemTakeoutIv;
        @BoundView(R.id.item_takeout_title_tv)
        private TextView itemTakeoutTitleTv;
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
        @BoundView(R.id.item_heart_selection_tv)
        private TextView itemHeartSelectionTv;

        public Holder(AppRecyclerAdapter appRecyclerAdapter, Context context, View view) {
            super(appRecyclerAdapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_takeout;
        }

        @Override
        public void load(final int position, TakeOutItem data) {

            // Corner radius is 5dp converted to pixels by dip2px, so it keeps the same physical
            // size across screen densities.
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 5));
            transformation.setExceptCorner(false, false, false, false);
            // skipMemoryCache(true) makes Glide bypass its memory cache for this request, so each
            // bind loads the image again.
            Glide.with(context).load(data.head_portrait).skipMemoryCache(true).transform(transformation).into(itemTakeoutIv);
            itemTakeoutTitleTv.setText(data.businessName);
            itemMonthlySalesTv.setText("月售" + data.number + "份");
            itemDistanceTv.setText(data.length);
            itemStartingFeeTv.setText("起送￥" + data.startingFee + "  免费配送");
            // Only the exact string "0" hides the badge; any other value shows it.
            if (data.isXinxuan.equals("0")) {
                itemHeartSelectionTv.setVisibility(View.GONE);
            } else {
                itemHeartSelectionTv.setVisibility(View.VISIBLE);
            }

            // A new layout manager and ShopGoodsAdapter are created on every bind, so a reused row
            // never keeps the goods of the shop it showed before.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            itemShopGoodsRv.setLayoutManager(linearLayoutManager);
            ShopGoodsAdapter shopGoodsAdapter = new ShopGoodsAdapter(context);
            itemShopGoodsRv.setAdapter(shopGoodsAdapter);
            shopGoodsAdapter.setList(data.list);
            // An empty goods list hides the nested list, so the row collapses to the shop details
            // only.
            if (data.list.size() > 0) {
                itemShopGoodsRv.setVisibility(View.VISIBLE);
            } else {
                itemShopGoodsRv.setVisibility(View.GONE);
            }
            // The position captured at bind time is passed to the listener; a tap does nothing
            // when no listener is set.
            itemTakeoutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItem(position);
                    }
                }
            });

        }

        @Override
        public boolean reuse() {
            return true;
        }


    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItem(int position);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // density is the display's pixels-per-dp factor, such as 1.0, 2.0 or 3.0.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 3.0 gives
        // 15.0 + 0.5 = 15.5, which becomes 15, and 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, which
        // becomes 8.
        return (int) (dpValue * scale + 0.5f);
    }
}
