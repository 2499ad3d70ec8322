/*
 * Lists a business's goods in search results, showing each BusinessGoodsItem's rounded image,
 * name, price, stock and an on-shelf or off-shelf status button. Holder is registered for
 * BusinessGoodsItem, and load binds each row. Three gestures report the row position to the
 * listener: tapping the edit text calls onItemSelect, tapping the status calls onItemType, and
 * long-pressing the row calls onItemDelete. The listener sits in a static field, so all instances
 * share the last one set, and handlers are attached only if it is non-null when a row binds.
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

public class SearchBusinessGoodsAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Shared by every instance of this class, so the setter replaces it for all of them at once.
     */
    private static OnItemClickListener onItemClickListener;

    public SearchBusinessGoodsAdapter(Context context) {
        super(context);
        addItemHolder(BusinessGoodsItem.class, Holder.class);
    }

    /**
     * Rounds dp to the nearest pixel. At density 2.0, 10 dp gives 20.5, cast to 20.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        SearchBusinessGoodsAdapter.onItemClickListener = onItemClickListener;
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<BusinessGoodsItem> {

        @BoundView(R.id.item_search_business_goods_iv)
        private ImageView itemBusinessGoodsIv;
        @BoundView(R.id.item_search_business_goods_name_tv)
        private TextView itemBusinessGoodsNameTv;
        @BoundView(R.id.item_search_business_goods_price_tv)
        private TextView itemBusinessGoodsPriceTv;
        @BoundView(R.id.item_search_business_goods_stock_tv)
        private TextView itemBusinessGoodsStockTv;
        @BoundView(R.id.item_search_business_goods_status_tv)
        private TextView itemBusinessGoodsStatusTv;
        @BoundView(R.id.item_search_business_goods_edit_tv)
        private TextView itemBusinessGoodsEditTv;
        @BoundView(R.id.item_search_business_goods_ll)
        private LinearLayout itemBusinessGoodsLl;

        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_search_business_goods;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, BusinessGoodsItem item) {
            // The corner radius is 10 dp converted by dip2px, so 20 px at density 2.0.
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            Glide.with(context).load(item.goodsImage).skipMemoryCache(true).transform(transformation).into(itemBusinessGoodsIv);
            itemBusinessGoodsNameTv.setText(item.goodsName);
            // Concatenating with an empty string turns goodsPrice into text whatever its numeric
            // type.
            itemBusinessGoodsPriceTv.setText(item.goodsPrice+"");
            itemBusinessGoodsStockTv.setText("当前库存:"+item.count);
            // A goodsStatus of "0" shows the off-shelf label with gray text on a gray background.
            // Any other value shows the on-shelf label in white on the main color. Each branch
            // sets text, color and background together so a reused row never mixes the two styles.
            if(item.goodsStatus.equals("0")){
                itemBusinessGoodsStatusTv.setText("下架");
                itemBusinessGoodsStatusTv.setTextColor(context.getResources().getColor(R.color.gray999));
                itemBusinessGoodsStatusTv.setBackgroundResource(R.drawable.bg_circle5_grayf6);
            }else{
                itemBusinessGoodsStatusTv.setText("上架");
                itemBusinessGoodsStatusTv.setTextColor(context.getResources().getColor(R.color.white));
                itemBusinessGoodsStatusTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
            }

            // The check runs at bind time, so rows bound before setOnItemClickListener get no
            // handlers until they bind again. Once attached, the handlers call the static field
            // directly.
            if(onItemClickListener!=null){
                itemBusinessGoodsEditTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemSelect(i);
                    }
                });

                itemBusinessGoodsStatusTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemType(i);
                    }
                });

                itemBusinessGoodsLl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemClickListener.onItemDelete(i);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemSelect(int i);
        void onItemType(int i);
        void onItemDelete(int i);
    }
}
