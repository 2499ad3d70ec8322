/*
 * Binds a shop's goods into menu rows with image, name, description, monthly sales and price, plus
 * add and remove controls showing the current count. Holder keeps a reference to its owning
 * adapter and reads that adapter's own listener at each bind, so each ShopInfoGoodsAdapter has
 * separate callbacks. Tapping a row reports its position through onItemClick, and the add and
 * remove buttons call onAddCutClick with type 0 or 1. The count and the remove button show only
 * when count is non-zero, and the item flagged isBottom gets extra bottom margin.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public class ShopInfoGoodsAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * One listener for each instance, and the last setter call replaces it.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ShopInfoGoodsAdapter(Context context) {
        super(context);
        addItemHolder(ShopGoodsItem.class, Holder.class);
    }

    /**
     * Rounds dp to the nearest pixel. At density 1.5, 10 dp gives 15.5, cast to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static class Holder extends AppRecyclerAdapter.ViewHolder<ShopGoodsItem> {

        @BoundView(R.id.item_shopinfo_good_iv)
        private ImageView itemShopinfoGoodIv;
        @BoundView(R.id.item_shopinfo_goodname_tv)
        private TextView itemShopinfoGoodnameTv;
        @BoundView(R.id.item_shopinfo_goodsDescribe_tv)
        private TextView itemShopinfoGoodsDescribeTv;
        @BoundView(R.id.item_shopinfo_sale_tv)
        private TextView itemShopinfoSaleTv;
        @BoundView(R.id.item_shopinfo_good_price_tv)
        private TextView itemShopinfoGoodPriceTv;
        @BoundView(R.id.item_shopinfo_good_ll)
        private LinearLayout itemShopinfoGoodLl;
        @BoundView(R.id.item_shopinfo_good_cut_iv)
        private ImageView itemShopinfoGoodCutIv;
        @BoundView(R.id.item_shopinfo_good_count_tv)
        private TextView itemShopinfoGoodCountTv;
        @BoundView(R.id.item_shopinfo_good_add_iv)
        private ImageView itemShopinfoGoodAddIv;

        /**
         * Set once from the constructor's adapter argument. The cast needs every Holder to be
         * built by a ShopInfoGoodsAdapter, which the addItemHolder call in its constructor
         * arranges.
         */
        private final ShopInfoGoodsAdapter owner;

        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
            owner = (ShopInfoGoodsAdapter) adapter;
        }

        @Override
        public int resourceId() {
            return R.layout.item_shopinfo_good;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, ShopGoodsItem item) {
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            // Unlike the other adapters, this load keeps the memory cache and caches both source
            // and result on disk, so rebinding a row reuses the cached image. thumbnail(0.5f)
            // shows a half-size version first, and dontAnimate drops the crossfade. fitCenter
            // comes before the corners, since each transform replaces the one set before it.
            Glide.with(context).load(item.goodsImage).skipMemoryCache(false).fitCenter().transform(transformation)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(itemShopinfoGoodIv);
            itemShopinfoGoodnameTv.setText(item.goodsName);
            itemShopinfoGoodsDescribeTv.setText("介绍:"+item.goodsDescribe);
            itemShopinfoSaleTv.setText("月售"+item.totalNumber);
            // goodsPrice is turned into text by concatenation, with no currency prefix, unlike
            // ShopGoodsAdapter.
            itemShopinfoGoodPriceTv.setText(item.goodsPrice+"");

            // With a count of 0, the remove button and the count text are both GONE, leaving only
            // the add button. A count of 3 shows both, with the text "3". The add button's
            // visibility is never changed here.
            if(item.count==0){
                itemShopinfoGoodCutIv.setVisibility(View.GONE);
                itemShopinfoGoodCountTv.setVisibility(View.GONE);
            } else {
                itemShopinfoGoodCutIv.setVisibility(View.VISIBLE);
                itemShopinfoGoodCountTv.setVisibility(View.VISIBLE);
                itemShopinfoGoodCountTv.setText(item.count+"");
            }

            // isBottom rows get a bottom margin of 180 through the screen-scale helper. Other rows
            // are reset to 0, because reused views keep their old margin.
            if(item.isBottom){
                ScaleScreenHelperFactory.getInstance().loadViewMargin(itemShopinfoGoodLl, 0,0,0,180);
            }else{
                ScaleScreenHelperFactory.getInstance().loadViewMargin(itemShopinfoGoodLl, 0,0,0,0);
            }

            // Copied into a final local so the anonymous handlers can use it. The handlers keep
            // the listener present at bind time, so a listener set later reaches a row only after
            // it binds again.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            // With no listener, no handlers are set here, and any handlers from an earlier bind
            // stay on the reused views.
            if(onItemClickListener!=null){
                itemShopinfoGoodLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(i);
                    }
                });

                itemShopinfoGoodCutIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onAddCutClick(1,i);
                    }
                });

                itemShopinfoGoodAddIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onAddCutClick(0,i);
                    }
                });

            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
        //0 加  1  减
        void onAddCutClick(int type, int pos);
    }
}
