/*
 * Lists a shop's goods with a picture, name, price, stock and shelf-status label. The constructor
 * maps BusinessGoodsItem to Holder, and each Holder keeps the adapter that created it so it can
 * reach that adapter's own listener. load fills the row from the item and attaches handlers only
 * when a listener is present at bind time. dip2px supplies the 10 dp corner radius in pixels.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.model.BusinessGoodsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

/**
 * Rows of BusinessGoodsItem. Edit, the shelf-status toggle and long-press delete are all reported
 * to the adapter's listener.
 */
public class BusinessGoodsAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * The static Holder reads it through its adapter. Each instance has its own listener.
     */
    private OnItemClickListener onItemClickListener;
    public BusinessGoodsAdapter(Context context){
        super(context);
        addItemHolder(BusinessGoodsItem.class,Holder.class);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
    /**
     * onItemSelect is fired by the edit text, onItemType by the status label, and onItemDelete by
     * a long press on the row.
     */
    public interface OnItemClickListener{
        void onItemSelect(int position);
        void onItemType(int position);
        void onItemDelete(int position);
    }

    public static class Holder extends ViewHolder<BusinessGoodsItem> {
        @BoundView(R.id.item_business_goods_iv)
        private ImageView itemBusinessGoodsIv;
        @BoundView(R.id.item_business_goods_name_tv)
        private TextView itemBusinessGoodsNameTv;
        @BoundView(R.id.item_business_goods_price_tv)
        private TextView itemBusinessGoodsPriceTv;
        @BoundView(R.id.item_business_goods_stock_tv)
        private TextView itemBusinessGoodsStockTv;
        @BoundView(R.id.item_business_goods_status_tv)
        private TextView itemBusinessGoodsStatusTv;
        @BoundView(R.id.item_business_goods_edit_tv)
        private TextView itemBusinessGoodsEditTv;
        @BoundView(R.id.item_business_goods_ll)
        private LinearLayout itemBusinessGoodsLl;
        private final BusinessGoodsAdapter owner;
        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
            // The cast requires every Holder here to be created by a BusinessGoodsAdapter. A
            // holder made for another adapter type would throw ClassCastException.
            owner = (BusinessGoodsAdapter) adapter;
        }

        @Override
        public void load(final int position, BusinessGoodsItem item) {
            CornerTransform transformation = new CornerTransform(context, dip2px(context,10));
            transformation.setExceptCorner(false, false, false, false);
            // The memory cache is skipped, so each bind loads the picture again instead of reusing
            // a decoded copy held in memory. Only the corner transform is applied, with no
            // separate scaling step.
            Glide.with(context).load(item.goodsImage)
                    .skipMemoryCache(true)
                    .transform(transformation)
                    .into(itemBusinessGoodsIv);
            itemBusinessGoodsNameTv.setText(item.goodsName);
            // The price is shown as stored with no currency sign, and the stock is prefixed with a
            // label reading current stock.
            itemBusinessGoodsPriceTv.setText(item.goodsPrice+"");
            itemBusinessGoodsStockTv.setText("当前库存:"+item.count);
            // goodsStatus must not be null. "0" shows the off-shelf label in gray on a light
            // background. Any other value, not only "1", shows the on-shelf label in white on the
            // main color.
            if (item.goodsStatus.equals("0")){
                itemBusinessGoodsStatusTv.setText("下架");
                itemBusinessGoodsStatusTv.setTextColor(context.getResources().getColor(R.color.gray999));
                itemBusinessGoodsStatusTv.setBackgroundResource(R.drawable.bg_circle5_grayf6);
            }else {
                itemBusinessGoodsStatusTv.setText("上架");
                itemBusinessGoodsStatusTv.setTextColor(context.getResources().getColor(R.color.white));
                itemBusinessGoodsStatusTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
            }
            // Read once per bind, so a listener set later reaches only rows bound after it.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            if (onItemClickListener != null){
                itemBusinessGoodsEditTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemSelect(position);
                    }
                });
                itemBusinessGoodsStatusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only reports the tap. The label changes when the item's goodsStatus
                        // changes and the row is bound again.
                        onItemClickListener.onItemType(position);
                    }
                });
                itemBusinessGoodsLl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onItemClickListener.onItemDelete(position);
                        // Returning false leaves the long press unconsumed, unlike the address
                        // list, which returns true.
                        return false;
                    }
                });
            }
        }

        @Override
        public int resourceId() {
            return R.layout.item_business_goods;
        }

        @Override
        public boolean reuse() {
            return true;
        }
    }
    /** dp转px */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before the cast. For example, 10 dp at density
        // 3.0 gives 30.5, which the cast cuts to 30 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
