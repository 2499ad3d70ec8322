/*
 * Shows the goods of one order as a read-only list of ShopGoodsItem rows through the helper
 * library's AppRecyclerAdapter, with Holder registered for that type in the constructor. Each bind
 * loads the rounded goods image and fills in the name, price with a ￥ prefix and an "x" count, and
 * shows a marker image when the item's status is non-zero. It has no click handling; dip2px
 * converts the corner radius from dp to pixels.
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

public class CommodityDetailsAdapter extends AppRecyclerAdapter {
    private Context context;

    public CommodityDetailsAdapter(Context context) {
        super(context);
        //绑定条目
        addItemHolder(ShopGoodsItem.class, Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<ShopGoodsItem> {
        @BoundView(R.id.item_commodity_details_iv)
        private ImageView itemCommodityDetailsIv;
        @BoundView(R.id.item_commodity_details_title_tv)
        private TextView itemCommodityDetailsTitleTv;
        @BoundView(R.id.item_commodity_details_price_tv)
        private TextView itemCommodityDetailsPriceTv;
        @BoundView(R.id.item_commodity_details_count_tv)
        private TextView itemCommodityDetailsCountTv;
        @BoundView(R.id.item_commodity_details_tui_iv)
        private ImageView itemCommodityDetailsTuiIv;

        public Holder(AppRecyclerAdapter appRecyclerAdapter, Context context, View view) {
            super(appRecyclerAdapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_commodity_details;
        }

        @Override
        public void load(int position, ShopGoodsItem data) {
            // Radius is 10dp, twice that of the shop list rows, converted to pixels for the
            // current screen.
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            Glide.with(context).load(data.goodsImage).skipMemoryCache(true).transform(transformation).into(itemCommodityDetailsIv);
            itemCommodityDetailsTitleTv.setText(data.goodsName);
            itemCommodityDetailsPriceTv.setText("￥" + data.goodsPrice);
            itemCommodityDetailsCountTv.setText("x" + data.count);
            // Status 0 hides the marker image; any other status value shows it.
            if (data.status == 0) {
                itemCommodityDetailsTuiIv.setVisibility(View.GONE);
            } else {
                itemCommodityDetailsTuiIv.setVisibility(View.VISIBLE);
            }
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
        // density is the display's scale from dp to pixels.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.0 gives 20.5, which truncates to 20, and
        // at density 1.5 gives 15.5, which truncates to 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
