/*
 * Shows takeout orders. Each row gets the shop name, total and item count, and either a single
 * goods line or a horizontal strip of goods pictures. The string status code sets the status label
 * and the text and visibility of a gray and a blue button. Taps on those buttons are routed by the
 * same code to the listener's view, cancel, delete, pay or refund-info callback, so the label
 * mapping and the click mapping in load() must change together. Rows are recycled, so each status
 * branch sets what it shows.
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
import com.ll.flymouse.model.TakeoutOrderItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.view.AppAdaptRecycler;

public class TakeoutOrderAdapter extends AppRecyclerAdapter {

    private Context context;
    public TakeoutOrderAdapter(Context ctx) {
        super(ctx);
        addItemHolder(TakeoutOrderItem.class,Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<TakeoutOrderItem> {

        @BoundView(R.id.item_takeout_order_goodsOne_name_tv)
        private TextView itemTakeoutOrderGoodsOneNameTv;

        @BoundView(R.id.item_takeout_order_goodsOne_iv)
        private ImageView itemTakeoutOrderGoodsOneIv;

        @BoundView(R.id.item_takeout_order_goodsOne_ll)
        private LinearLayout itemTakeoutOrderGoodsOneLl;

        @BoundView(R.id.item_takeout_order_goods_rv)
        private AppAdaptRecycler itemTakeoutOrderGoodsRv;

        @BoundView(R.id.item_takeout_order_count_tv)
        private TextView itemTakeoutOrderCountTv;

        @BoundView(R.id.item_takeout_order_money_tv)
        private TextView itemTakeoutOrderMoneyTv;

        @BoundView(R.id.item_takeout_order_shopname_tv)
        private TextView itemTakeoutOrderShopnameTv;

        @BoundView(R.id.item_takeout_orderType_tv)
        private TextView itemTakeoutOrderTypeTv;

        @BoundView(R.id.item_takeout_order_gray_btn)
        private TextView itemTakeoutOrderGrayBtn;

        @BoundView(R.id.item_takeout_order_blue_btn)
        private TextView itemTakeoutOrderBlueBtn;

        @BoundView(R.id.item_takeout_order_ll)
        private LinearLayout itemTakeoutOrderLl;

        private final TakeoutOrderAdapter owner;

        public Holder(AppRecyclerAdapter recyclerAdapter, Context ctx, View view) {
            super(recyclerAdapter, ctx, view);
            // The cast holds because only this adapter registers Holder, and it lets load() read
            // the private listener.
            owner = (TakeoutOrderAdapter) recyclerAdapter;
        }

        @Override
        public int resourceId() {
            return R.layout.item_takeout_order;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int position, final TakeoutOrderItem item) {

            itemTakeoutOrderShopnameTv.setText(item.businessName);
            // The total gets a "￥" prefix, so 25.5 gives "￥25.5".
            itemTakeoutOrderMoneyTv.setText("￥"+item.money);

            // Exactly one item shows its image and name. Any other size, including an empty list,
            // shows the picture strip. item.list must be non-null.
            if (item.list.size() == 1){
                itemTakeoutOrderGoodsOneLl.setVisibility(View.VISIBLE);
                itemTakeoutOrderGoodsRv.setVisibility(View.GONE);
                // The radius is 10 dp, for example 30 px at density 3.0.
                CornerTransform transform = new CornerTransform(context, dip2px(context, 10));
                transform.setExceptCorner(false, false, false, false);
                Glide.with(context).load(item.list.get(0).goodsImage).skipMemoryCache(true).transform(transform).into(itemTakeoutOrderGoodsOneIv);
                itemTakeoutOrderGoodsOneNameTv.setText(item.list.get(0).goodsName);
            }else{
                itemTakeoutOrderGoodsOneLl.setVisibility(View.GONE);
                itemTakeoutOrderGoodsRv.setVisibility(View.VISIBLE);
                // Each bind builds a new horizontal layout manager and a new
                // TakeoutOrderGoodsPicAdapter for this order's goods.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                itemTakeoutOrderGoodsRv.setLayoutManager(layoutManager);
                TakeoutOrderGoodsPicAdapter adapter= new TakeoutOrderGoodsPicAdapter(context);
                adapter.setList(item.list);
                itemTakeoutOrderGoodsRv.setAdapter(adapter);
            }
            // The count comes from item.number, not the list size: 3 gives "共3件", meaning 3 items
            // in total.
            itemTakeoutOrderCountTv.setText("共"+item.number+"件");

            // Code "0" is awaiting payment (待支付): the gray button reads cancel order, and the blue
            // button reads pay now; its click reaches onItemPay through the final else of the blue
            // handler.
            if (item.cartOrderStatus.equals("0")){
                itemTakeoutOrderTypeTv.setText("待支付");
                itemTakeoutOrderBlueBtn.setVisibility(View.VISIBLE);
                itemTakeoutOrderGrayBtn.setText("取消订单");
                itemTakeoutOrderBlueBtn.setText("立即支付");
            }else if (item.cartOrderStatus.equals("2")){
                // Codes "2" (cancelled, 已取消) and "6" (completed, 已完成) hide the blue button; the
                // gray button reads delete order and calls onItemDelete.
                itemTakeoutOrderTypeTv.setText("已取消");
                itemTakeoutOrderBlueBtn.setVisibility(View.GONE);
                itemTakeoutOrderGrayBtn.setText("删除订单");
            }else if(item.cartOrderStatus.equals("6")){
                itemTakeoutOrderTypeTv.setText("已完成");
                itemTakeoutOrderBlueBtn.setVisibility(View.GONE);
                itemTakeoutOrderGrayBtn.setText("删除订单");
            }else if (item.cartOrderStatus.equals("1")|| item.cartOrderStatus.equals("3")
                    || item.cartOrderStatus.equals("4")|| item.cartOrderStatus.equals("5")
                    || item.cartOrderStatus.equals("7")|| item.cartOrderStatus.equals("12")){
                // Codes 1, 3, 4, 5, 7 and 12 show "进行中" (in progress), and the gray button views
                // the order.
                itemTakeoutOrderTypeTv.setText("进行中");
                itemTakeoutOrderGrayBtn.setText("查看订单");
                // Only 1 and 7 show the cancel text on the blue button; the click handler also
                // maps 12 to cancel, but for 12 the button is hidden.
                if (item.cartOrderStatus.equals("1") || item.cartOrderStatus.equals("7")){
                    itemTakeoutOrderBlueBtn.setText("取消订单");
                    itemTakeoutOrderBlueBtn.setVisibility(View.VISIBLE);
                }else{
                    itemTakeoutOrderBlueBtn.setVisibility(View.GONE);
                }
            }else{
                // Every code not matched above takes this refund branch, and the gray button views
                // the order.
                itemTakeoutOrderGrayBtn.setText("查看订单");
                // Code "8" means the refund is being processed (退款处理中), so there is no blue
                // button.
                if (item.cartOrderStatus.equals("8")){
                    itemTakeoutOrderTypeTv.setText("退款处理中");
                    itemTakeoutOrderBlueBtn.setVisibility(View.GONE);
                }else{
                    // Other codes show "退款进度" (refund progress). 9, 10 and 11 set the labels
                    // rejected, refunded and platform stepped in; any other code leaves the label
                    // text as it was.
                    itemTakeoutOrderBlueBtn.setVisibility(View.VISIBLE);
                    itemTakeoutOrderBlueBtn.setText("退款进度");
                    if (item.cartOrderStatus.equals("9")){
                        itemTakeoutOrderTypeTv.setText("已拒绝");
                    }else if (item.cartOrderStatus.equals("10")){
                        itemTakeoutOrderTypeTv.setText("退款成功");
                    }else if (item.cartOrderStatus.equals("11")){
                        itemTakeoutOrderTypeTv.setText("平台已介入");
                    }
                }

            }


            // The listener is read at bind time; if it is null, this bind attaches none of the
            // three click handlers.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            if(onItemClickListener!=null){
                itemTakeoutOrderLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row body always calls onItem, whatever the status.
                        onItemClickListener.onItem(position);
                    }
                });

                itemTakeoutOrderGrayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is made at click time from the bound item's code: 0 cancels,
                        // 2 and 6 delete, and every other code views the order.
                        if (item.cartOrderStatus.equals("0")){
                            onItemClickListener.onItemCancel(position);
                        }else if (item.cartOrderStatus.equals("2")|| item.cartOrderStatus.equals("6")){
                            onItemClickListener.onItemDelete(position);
                        }else{
                            onItemClickListener.onItem(position);
                        }

                    }
                });
                itemTakeoutOrderBlueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Codes 8 to 11 open refund info, while 1, 7 and 12 cancel; any other
                        // code, which in the visible cases is 0, falls through to pay.
                        if (item.cartOrderStatus.equals("8")|| item.cartOrderStatus.equals("9")
                                || item.cartOrderStatus.equals("10") || item.cartOrderStatus.equals("11")){

                            onItemClickListener.onItemRefundInfo(position);
                        }else if (item.cartOrderStatus.equals("1")|| item.cartOrderStatus.equals("7") || item.cartOrderStatus.equals("12")){
                            onItemClickListener.onItemCancel(position);
                        }else{
                            onItemClickListener.onItemPay(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts dp to pixels with the same rounding as the other adapters: 10 dp at density 2.0
     * gives 20.5, truncated to 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale =  context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    //自定义事件监听
    private TakeoutOrderAdapter.OnItemClickListener onItemClickListener;
    //给Adapter设置监听器
    public void setOnItemClickListener(TakeoutOrderAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    //自定义监听回调接口
    public interface OnItemClickListener {
        /**
         * Each callback receives the position the row had when it was bound.
         */
        void onItem(int position);
        void onItemCancel(int position);
        void onItemDelete(int position);
        void onItemPay(int position);
        void onItemRefundInfo(int position);

    }
}
