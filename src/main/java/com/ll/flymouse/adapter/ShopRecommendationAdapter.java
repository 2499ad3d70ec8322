/*
 * Binds each ShopRecommendItem to a row. The goods image is loaded with a corner transform, the
 * name and price are filled in, and a quantity badge appears only when the count is non-zero.
 * Holders reach the adapter's private listener through the adapter they are cast to when they are
 * built. They read that listener at bind time, so a listener set later reaches only rows bound
 * after that. A tap reports the position as it was when the row was bound.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopRecommendItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

/**
 * Recycler adapter for ShopRecommendItem rows showing image, name, price and count. Row and
 * add-button clicks go to the adapter's listener.
 */
public class ShopRecommendationAdapter  extends AppRecyclerAdapter {
    private Context context;
    public ShopRecommendationAdapter(Context ctx) {
        super(ctx);
        // Entries are matched to holders by their class, and the Holder constructor depends on
        // this adapter being the one that creates it.
        addItemHolder(ShopRecommendItem.class, ShopRecommendationAdapter.Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<ShopRecommendItem> {
        @BoundView(R.id.item_recommendation_iv)
        private ImageView itemRecommendationIv;

        @BoundView(R.id.item_recommendation_title_tv)
        private TextView itemRecommendationTitleTv;

        @BoundView(R.id.item_recommendation_price_tv)
        private TextView itemRecommendationPriceTv;

        @BoundView(R.id.item_recommendation_add_rl)
        private RelativeLayout itemRecommendationAddRl;


        @BoundView(R.id.item_recommendation_count_tv)
        private TextView itemRecommendationCountTv;

        @BoundView(R.id.item_recommendation_ll)
        private LinearLayout itemRecommendationLl;

        private final ShopRecommendationAdapter owner;

        public Holder(AppRecyclerAdapter recyclerAdapter, Context ctx, View view) {
            super(recyclerAdapter, ctx, view);
            // The cast holds because only this adapter registers Holder, and it gives load()
            // access to the listener field.
            owner = (ShopRecommendationAdapter) recyclerAdapter;
        }

        @Override
        public int resourceId() {
            return R.layout.item_shop_recommendation;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int position, final ShopRecommendItem item) {

            // The corner radius is 10 dp in pixels, for example 30 px at density 3.0.
            CornerTransform transform = new CornerTransform(context, dip2px(context, 10));
            transform.setExceptCorner(false, false, false, false);

            // skipMemoryCache(true) makes each bind fetch the image again instead of reusing an
            // in-memory copy.
            Glide.with(context).load(item.goodsImage).skipMemoryCache(true).transform(transform).into(itemRecommendationIv);
            itemRecommendationTitleTv.setText(item.goodsName);

            // Concatenating with "" turns the value into text, so setText(int) does not read a
            // number as a string resource id.
            itemRecommendationPriceTv.setText("" + item.goodsPrice);

            // INVISIBLE hides a zero count but keeps its space, so the row does not shift; both
            // branches set visibility because RecyclerView rebinds recycled views.
            if (item.count==0){
                itemRecommendationCountTv.setVisibility(View.INVISIBLE);
            }else{
                itemRecommendationCountTv.setVisibility(View.VISIBLE);
                itemRecommendationCountTv.setText(""+item.count);
            }
            // The listener is read when the row binds, not when it is clicked; if it is null here,
            // no click handlers are attached during this bind.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            if(onItemClickListener!=null){
                itemRecommendationLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is fixed when the row binds, so it matches the list only until
                        // the list changes and the row is bound again.
                        onItemClickListener.onItemClick(position);
                    }
                });

                itemRecommendationAddRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onAddClick(position);
                    }
                });
            }


        }
    }

    /**
     * Converts dp to pixels by scaling with screen density and adding 0.5 before truncating, which
     * rounds a positive result to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale =  context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    //自定义事件监听
    private OnItemClickListener onItemClickListener;
    //给Adapter设置监听器
    public void setOnItemClickListener(ShopRecommendationAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    //自定义监听回调接口
    public interface OnItemClickListener {
        /**
         * Called with the bound position when the row body is tapped.
         */
        void onItemClick(int position);
        /**
         * Called with the bound position when the add area is tapped.
         */
        void onAddClick(int position);
    }
}
