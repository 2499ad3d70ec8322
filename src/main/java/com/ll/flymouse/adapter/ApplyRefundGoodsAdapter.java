/*
 * Shows the goods of a refund request as rows with a picture, name, price, selected count and a
 * selection mark, and reports select, decrease and increase taps with the row position. The
 * constructor maps ShopGoodsItem to Holder. load fills each row from its item and wires the three
 * controls. The listener is a static field, so the one set last through any instance serves the
 * rows of every instance, and rows bound before it was set get no handlers until they bind again.
 * dip2px turns the corner radius from dp into pixels.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class ApplyRefundGoodsAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * Static, so setOnItemClickListener on any instance replaces it for all instances, and the
     * static Holder reads it without needing an adapter reference.
     */
    private static OnItemClickListener onItemClickListener;
    public ApplyRefundGoodsAdapter(Context context){
        super(context);
        addItemHolder(ShopGoodsItem.class,Holder.class);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
    public interface OnItemClickListener{
        void onItemSelect(int position);
        /**
         * type is 1 for the decrease control and 0 for the increase control, as load passes them.
         */
        void onItemCutAdd(int position,int type);
    }

    public static class Holder extends ViewHolder<ShopGoodsItem> {
        @BoundView(R.id.item_apply_refund_iv)
        private ImageView itemApplyRefundIv;
        @BoundView(R.id.item_apply_refund_title_tv)
        private TextView itemApplyRefundTitleTv;
        @BoundView(R.id.item_apply_refund_price_tv)
        private TextView itemApplyRefundPriceTv;
        @BoundView(R.id.item_apply_refund_count_tv)
        private TextView itemApplyRefundCountTv;
        @BoundView(R.id.item_apply_refund_cut_ll)
        private LinearLayout itemApplyRefundCutLl;
        @BoundView(R.id.item_apply_refund_add_ll)
        private LinearLayout itemApplyRefundAddLl;
        @BoundView(R.id.item_apply_refund_select_rl)
        private RelativeLayout itemApplyRefundSelectRl;
        @BoundView(R.id.item_apply_refund_select_iv)
        private ImageView itemApplyRefundSelectIv;
        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
        }

        @Override
        public void load(final int position, ShopGoodsItem item) {
            // A new transform is built on every bind, with a radius of 10 dp converted to pixels
            // for this screen.
            CornerTransform transformation = new CornerTransform(context, dip2px(context,10));
            transformation.setExceptCorner(false, false, false, false);
            // Keeps the memory cache and caches both the source and transformed images on disk. It
            // shows a half-size thumbnail first and uses no crossfade. fitCenter comes before the
            // corners, since each transform replaces the one set before it.
            Glide.with(context).load(item.goodsImage)
                .skipMemoryCache(false)
                .fitCenter()
                .transform(transformation)
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(itemApplyRefundIv);
            itemApplyRefundTitleTv.setText(item.goodsName);
            // The price is prefixed with the yuan sign and shown as the item holds it, with no
            // number formatting.
            itemApplyRefundPriceTv.setText("￥"+item.goodsPrice);
            // Concatenating with an empty string passes text, so setText is never given a bare
            // number that it could read as a resource id.
            itemApplyRefundCountTv.setText(item.selectCount+"");
            // The mark is choice_blue when isSelect is true and choice_hui otherwise. Both
            // branches set an image, so the mark always matches isSelect after a bind.
            if (item.isSelect){
                itemApplyRefundSelectIv.setImageResource(R.mipmap.choice_blue);
            }else {
                itemApplyRefundSelectIv.setImageResource(R.mipmap.choice_hui);
            }
            // With no listener at bind time the three controls get no handlers, and their taps do
            // nothing.
            if (onItemClickListener != null){
                itemApplyRefundSelectRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemSelect(position);
                    }
                });
                itemApplyRefundCutLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemCutAdd(position,1);
                    }
                });
                itemApplyRefundAddLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemCutAdd(position,0);
                    }
                });
            }
        }

        @Override
        public int resourceId() {
            return R.layout.item_apply_refund_goods;
        }

        @Override
        public boolean reuse() {
            return true;
        }
    }
    /** dp转px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Scales by screen density and adds 0.5 so the cast rounds to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px, and at density 1.5 gives 15.5,
        // which the cast cuts to 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
