/*
 * Lists takeout shops and can mix TakeoutSuspensionInfo entries, bound by TakeoutSuspensionHolder,
 * into the same list. Each shop row shows a logo with a corner transform, the name, monthly sales,
 * distance, minimum order fee and a badge. It hides its nested goods list. Tapping a row opens
 * ShopInfoActivity with the shop's id, straight from the holder.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.ShopInfoActivity;
import com.ll.flymouse.holder.TakeoutSuspensionHolder;
import com.ll.flymouse.model.TakeOutItem;
import com.ll.flymouse.model.TakeoutSuspensionInfo;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.view.AppAdaptRecycler;

public class TakeOutAdapter  extends AppRecyclerAdapter {
    private Context context;
    public TakeOutAdapter(Object loader) {
        super(loader);
        // Each entry's class decides which holder binds it, so both kinds can share one list.
        addItemHolder(TakeoutSuspensionInfo.class, TakeoutSuspensionHolder.class);
        addItemHolder(TakeOutItem.class, TakeOutHolder.class);
    }

    public static class TakeOutHolder extends AppRecyclerAdapter.ViewHolder<TakeOutItem> {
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

        @BoundView(R.id.item_heart_selection_tv)
        private TextView itemHeartSelectionTv;

        @BoundView(R.id.item_shop_goods_rv)
        private AppAdaptRecycler itemShopGoodsRv;


        @BoundView(R.id.item_takeout_ll)
        private LinearLayout itemTakeoutLl;


        public TakeOutHolder(AppRecyclerAdapter recyclerAdapter, Context ctx, View view) {
            super(recyclerAdapter, ctx, view);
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
        public void load(int position, final TakeOutItem item) {

            // The radius is 5 dp, for example 15 px at density 3.0.
            CornerTransform transform = new CornerTransform(context, dip2px(context, 5));
            transform.setExceptCorner(false, false, false, false);

            // skipMemoryCache(true) makes each bind fetch the logo again instead of reusing an
            // in-memory copy.
            Glide.with(context).load(item.head_portrait).skipMemoryCache(true).transform(transform).into(itemTakeoutIv);
            itemTakeoutTitleTv.setText(item.businessName);

            // A number of 120 gives "月售120份", meaning 120 sold this month.
            itemMonthlySalesTv.setText("月售"+item.number+"份");
            itemDistanceTv.setText(item.length);
            // The fee gets the prefix "起送￥", so a fee of 20 gives "起送￥20".
            itemStartingFeeTv.setText("起送￥"+item.startingFee);
            // isXinxuan must be non-null because equals is called on it; "0" removes the badge
            // with GONE, and any other value shows it.
            if (item.isXinxuan.equals("0")){
                itemHeartSelectionTv.setVisibility(View.GONE);
            }else{
                itemHeartSelectionTv.setVisibility(View.VISIBLE);
            }
            // The nested goods recycler is hidden on every bind in this list.
            itemShopGoodsRv.setVisibility(View.GONE);

            itemTakeoutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The item is final, so the click sends the id of the item bound to this row
                    // under the key "id".
                    context.startActivity(new Intent(context, ShopInfoActivity.class).putExtra("id",item.id));
                }
            });

        }
    }

    /**
     * Uses the same rounding as the other adapters: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale =  context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    //自定义事件监听
    private static OnItemClickListener onItemClickListener;
    //给Adapter设置监听器
    public void setOnItemClickListener(TakeOutAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    //自定义监听回调接口
    public interface OnItemClickListener {
        void onItem(int position);
    }
}
