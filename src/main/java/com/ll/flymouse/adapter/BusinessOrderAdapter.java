/*
 * Fills a list of order cards. The constructor registers Holder for BusinessOrderItem, and
 * Holder.load writes each item into its card: it masks phone numbers, colours counts with spans,
 * fills a nested goods list and picks a status label and buttons from the status code. Whether a
 * card's goods list is expanded is kept in the item's isOpen flag, so each rebind draws it the
 * same way. Taps reach the OnItemClickListener that the owning adapter holds when the row is
 * bound, and they carry the position that row had at bind time.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ll.flymouse.R;
import com.ll.flymouse.model.BusinessOrderItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.List;

/**
 * Binds BusinessOrderItem rows through Holder. Every row reports its clicks to its adapter's
 * listener, so that listener must be set before rows are bound.
 */
public class BusinessOrderAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Each instance has its own listener, so one list's taps never reach another screen.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Registers Holder as the binder for BusinessOrderItem entries, so rows of that class are
     * bound by Holder.load.
     */
    public BusinessOrderAdapter(Context context) {
        super(context);
        addItemHolder(BusinessOrderItem.class, Holder.class);
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Reads its listener from the adapter it was created for, not from a static field, so holders
     * of different lists stay separate.
     */
    public static class Holder extends ViewHolder<BusinessOrderItem> {
        @BoundView(R.id.item_order_processing_ll)
        private LinearLayout itemOrderProcessingLl;
        @BoundView(R.id.item_order_processing_number_tv)
        private TextView itemOrderProcessingNumberTv;
        @BoundView(R.id.item_order_processing_time_tv)
        private TextView itemOrderProcessingTimeTv;
        @BoundView(R.id.item_order_processing_type_tv)
        private TextView itemOrderProcessingTypeTv;
        @BoundView(R.id.item_order_processing_user_tv)
        private TextView itemOrderProcessingUserTv;
        @BoundView(R.id.item_order_processing_call_ll)
        private LinearLayout itemOrderProcessingCallLl;
        @BoundView(R.id.item_order_processing_address_tv)
        private TextView itemOrderProcessingAddressTv;
        @BoundView(R.id.item_order_processing_ordernum_tv)
        private TextView itemOrderProcessingOrdernumTv;
        @BoundView(R.id.item_order_processing_ordernum_copy_ll)
        private LinearLayout itemOrderProcessingOrdernumCopyLl;
        @BoundView(R.id.item_order_processing_remarks_tv)
        private TextView itemOrderProcessingRemarksTv;
        @BoundView(R.id.item_order_processing_remarks_ll)
        private LinearLayout itemOrderProcessingRemarksLl;
        @BoundView(R.id.item_order_processing_goodsNum_tv)
        private TextView itemOrderProcessingGoodsNumTv;
        @BoundView(R.id.item_order_processing_amount_tv)
        private TextView itemOrderProcessingAmountTv;
        @BoundView(R.id.item_order_processing_rv)
        private AppAdaptRecycler itemOrderProcessingRv;
        @BoundView(R.id.item_order_processing_print_tv)
        private TextView itemOrderProcessingPrintTv;
        @BoundView(R.id.item_order_processing_btn_tv)
        private TextView itemOrderProcessingBtnTv;
        @BoundView(R.id.item_order_processing_rider_ll)
        private LinearLayout itemOrderProcessingRiderLl;
        @BoundView(R.id.item_order_processing_riderName_tv)
        private TextView itemOrderProcessingRiderNameTv;
        @BoundView(R.id.item_order_processing_riderTel_tv)
        private TextView itemOrderProcessingRiderTelTv;
        @BoundView(R.id.item_order_processing_more_tv)
        private TextView itemOrderProcessingMoreTv;
        @BoundView(R.id.item_order_processing_more_ll)
        private LinearLayout itemOrderProcessingMoreLl;
        @BoundView(R.id.item_order_processing_refuse_tv)
        private TextView itemOrderProcessingRefuseTv;
        @BoundView(R.id.item_order_processing_aggree_tv)
        private TextView itemOrderProcessingAggreeTv;
        @BoundView(R.id.item_order_processing_more_iv)
        private ImageView itemOrderProcessingMoreIv;
        private final BusinessOrderAdapter owner;
        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
            // The cast holds only because Holder is registered solely by BusinessOrderAdapter;
            // creating it for another adapter class would throw ClassCastException here.
            owner = (BusinessOrderAdapter) adapter;

        }

        @Override
        public int resourceId() {
            return R.layout.item_order_processing;
        }

        @Override
        public boolean reuse() {
            return true;
        }


        @Override
        public void load(final int position, final BusinessOrderItem item) {
            // item.tel, item.remarks, item.riderId, item.riderTel and item.cartOrderStatus are
            // dereferenced without null checks, so each must be non-null when load runs.
            itemOrderProcessingNumberTv.setText(item.orderNumber);
            String tel;
            // Numbers longer than 10 characters keep their first 3 and last 4 characters, with
            // four asterisks in between; for example, "12345678901" becomes "123****8901". Numbers
            // of 10 characters or fewer are shown in full.
            if (item.tel.length() > 10) {
                tel = item.tel.substring(0, 3) + "****" + item.tel.substring(item.tel.length() - 4, item.tel.length());
            } else {
                tel = item.tel;
            }
            itemOrderProcessingUserTv.setText(item.name + "  " + tel);
            itemOrderProcessingAddressTv.setText(item.address);
            itemOrderProcessingTimeTv.setText("下单时间" + "  " + item.createTime);
            itemOrderProcessingOrdernumTv.setText("订单编号" + "  " + item.cartOrderId);
            // An empty remark hides the whole remark row rather than showing a bare label.
            if (item.remarks.equals("")) {
                itemOrderProcessingRemarksLl.setVisibility(View.GONE);
            } else {
                itemOrderProcessingRemarksLl.setVisibility(View.VISIBLE);
                itemOrderProcessingRemarksTv.setText("备注" + "      " + item.remarks);
            }
            // With item.number 12 the text is "共12件", which has length 4. The first span colours
            // [0,1) grey, the second colours the digits [1,3) in mainColor, and the third colours
            // [3,4) grey. Any count works because the spans are measured from both ends of the
            // string.
            String goodsNum = "共" + item.number + "件";
            SpannableString goodsNumText = new SpannableString(goodsNum);
            goodsNumText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)), 1, goodsNum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), goodsNum.length() - 1, goodsNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemOrderProcessingGoodsNumTv.setText(goodsNumText);
            itemOrderProcessingAmountTv.setText(item.money);
            itemOrderProcessingRv.setLayoutManager(new LinearLayoutManager(context));
            // A new goods adapter is built on every bind, so the nested list never shows goods
            // left over from the order that used this view before.
            final BusinessOrderListGoodsAdapter adapter = new BusinessOrderListGoodsAdapter(context);
            itemOrderProcessingRv.setAdapter(adapter);
            adapter.setList(item.list);
            // The expand toggle appears only when an order has more than two goods; with two or
            // fewer, the full item.list set above stays in place and no toggle is offered.
            if (item.list.size() > 2)
                itemOrderProcessingMoreLl.setVisibility(View.VISIBLE);
            else
                itemOrderProcessingMoreLl.setVisibility(View.GONE);
            if (item.list.size() > 2) {
                // The card is drawn from item.isOpen, not from the toggle text, so a card scrolled
                // off screen and back returns in the state the user last chose. listTwo is shown
                // while the card is collapsed.
                if (item.isOpen) {
                    itemOrderProcessingMoreTv.setText("收起");
                    itemOrderProcessingMoreIv.setImageResource(R.mipmap.order_up_button);
                    adapter.setList(item.list);
                } else {
                    itemOrderProcessingMoreTv.setText("展开");
                    itemOrderProcessingMoreIv.setImageResource(R.mipmap.order_dowm_button);
                    adapter.setList(item.listTwo);
                }
                adapter.notifyDataSetChanged();
            }
            // These four visibilities are reset before the status branches because a recycled view
            // may still carry the buttons of the previous order it showed.
            itemOrderProcessingPrintTv.setVisibility(View.VISIBLE);
            itemOrderProcessingBtnTv.setVisibility(View.GONE);
            itemOrderProcessingRefuseTv.setVisibility(View.GONE);
            itemOrderProcessingAggreeTv.setVisibility(View.GONE);
            // Status codes are compared as strings. Only "1" and "7" show the main action button,
            // "8" swaps Print for Refuse and Agree, and the other listed codes change only the
            // label. A code outside these cases sets no status text.
            if (item.cartOrderStatus.equals("1")) {//待接单
                itemOrderProcessingTypeTv.setText("待接单");
                itemOrderProcessingBtnTv.setVisibility(View.VISIBLE);
                itemOrderProcessingBtnTv.setText("确认接单");
            } else if (item.cartOrderStatus.equals("7")) {//已接单
                itemOrderProcessingTypeTv.setText("已接单");
                itemOrderProcessingBtnTv.setVisibility(View.VISIBLE);
                itemOrderProcessingBtnTv.setText("确认出餐");
            } else if (item.cartOrderStatus.equals("3") || item.cartOrderStatus.equals("4")) {
                itemOrderProcessingTypeTv.setText("进行中");
            } else if (item.cartOrderStatus.equals("5")) {
                itemOrderProcessingTypeTv.setText("配送中");
            } else if (item.cartOrderStatus.equals("12")) {
                itemOrderProcessingTypeTv.setText("已出餐");
            } else if (item.cartOrderStatus.equals("8")) {
                itemOrderProcessingTypeTv.setText("退款");
                itemOrderProcessingPrintTv.setVisibility(View.GONE);
                itemOrderProcessingRefuseTv.setVisibility(View.VISIBLE);
                itemOrderProcessingAggreeTv.setVisibility(View.VISIBLE);
            } else if (item.cartOrderStatus.equals("9")) {
                itemOrderProcessingTypeTv.setText("已拒绝");
            } else if (item.cartOrderStatus.equals("11")) {
                itemOrderProcessingTypeTv.setText("退款");
            } else if (item.cartOrderStatus.equals("6")) {//已结束
                itemOrderProcessingTypeTv.setText("已完成");
            }
            // An empty riderId hides the rider block; the rider name and phone views are then left
            // unset.
            if (item.riderId.equals("")) {
                itemOrderProcessingRiderLl.setVisibility(View.GONE);
            } else {
                itemOrderProcessingRiderLl.setVisibility(View.VISIBLE);
                itemOrderProcessingRiderNameTv.setText("飞鼠专送: " + item.riderName);
                String telRider;
                if (item.riderTel.length() > 10) {
                    telRider = item.riderTel.substring(0, 3) + "****" + item.riderTel.substring(item.riderTel.length() - 4, item.riderTel.length());
                } else {
                    telRider = item.riderTel;
                }
                String strTel = "电       话: " + telRider;
                SpannableString riderTelText = new SpannableString(strTel);
                // The label "电       话: " is 11 characters long (one character, seven spaces, one
                // character, a colon and a space), so the hard-coded 11 is where the number
                // starts. Changing the label's spacing requires changing this offset in both
                // spans.
                riderTelText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                riderTelText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)), 11, strTel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemOrderProcessingRiderTelTv.setText(riderTelText);
            }
            // The listener is read once per bind. If it is null, no click handler is attached at
            // all, including the expand toggle, so even that stays inert until the row is bound
            // again.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            if (onItemClickListener != null) {
                itemOrderProcessingMoreLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter is cleared before the other list is set. Flipping isOpen on
                        // the item, not on the view, keeps the new state when the row is rebound.
                        adapter.clear();
                        if (!item.isOpen) {
                            itemOrderProcessingMoreTv.setText("收起");
                            itemOrderProcessingMoreIv.setImageResource(R.mipmap.order_up_button);
                            adapter.setList(item.list);
                            item.isOpen = true;
                        } else {
                            itemOrderProcessingMoreTv.setText("展开");
                            itemOrderProcessingMoreIv.setImageResource(R.mipmap.order_dowm_button);
                            adapter.setList(item.listTwo);
                            item.isOpen = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                // Every handler passes the position captured when load ran; after insertions or
                // removals without a rebind, that index can differ from the row's current place in
                // the list.
                itemOrderProcessingCallLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemCallUser(position);
                    }
                });
                itemOrderProcessingRiderTelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemCallRider(position);
                    }
                });
                itemOrderProcessingOrdernumCopyLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemCopyOrderNum(position);
                    }
                });
                itemOrderProcessingPrintTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemPrint(position);
                    }
                });
                itemOrderProcessingRefuseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemRefuse(position);
                    }
                });
                itemOrderProcessingAggreeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemAggree(position);
                    }
                });
                itemOrderProcessingBtnTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The status is read again at tap time, so the same button asks to accept
                        // the order for "1" and to confirm the meal for "7". For any other status
                        // the tap does nothing.
                        if (item.cartOrderStatus.equals("1")) {
                            onItemClickListener.onItemReceivingOrders(position);
                        } else if (item.cartOrderStatus.equals("7")) {
                            onItemClickListener.onItemConfirmMeal(position);
                        }
                    }
                });
                // The tap on the outer card container is reported through onItem; the inner views
                // above have their own handlers.
                itemOrderProcessingLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItem(position);
                    }
                });
            }
        }
    }

    /**
     * Each method receives the position that the tapped row had when it was bound. The Holder
     * decides which method fires from the tapped view and, for the action button, from the status
     * code.
     */
    public interface OnItemClickListener {
        void onItem(int postion);

        void onItemCallUser(int postion);

        void onItemCallRider(int postion);

        void onItemCopyOrderNum(int postion);

        void onItemPrint(int postion);

        void onItemReceivingOrders(int postion);

        void onItemConfirmMeal(int postion);

        void onItemRefuse(int postion);

        void onItemAggree(int postion);

        /**
         * Holder calls none of these methods for the expand toggle; that toggle is handled
         * entirely inside the row.
         */
        void onItemOpen(int postion);

    }
}
