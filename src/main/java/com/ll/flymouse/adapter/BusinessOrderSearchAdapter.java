/*
 * Shows merchant orders in a recycler list, one row per BusinessOrderItem, and passes row taps
 * back to the screen that owns the adapter. The constructor registers Holder for the item type.
 * The base adapter then inflates item_order_processing and calls Holder.load for each row. Each
 * load fills the texts, builds a nested goods list, picks which action buttons show from the order
 * status, and wires click handlers to the listener held by the adapter. The listener should be set
 * with setOnItemClickListener before rows are bound, because load reads it at bind time and skips
 * wiring clicks when it is null.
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

public class BusinessOrderSearchAdapter extends AppRecyclerAdapter {

    private Context context;

    /**
     * Registering Holder here is what lets the base adapter build rows for BusinessOrderItem
     * entries.
     */
    public BusinessOrderSearchAdapter(Context context) {
        super(context);
        addItemHolder(BusinessOrderItem.class, Holder.class);
    }

    /**
     * Binds one order row. It shows the customer, rider, goods and status, and routes taps to the
     * listener of its adapter.
     */
    public static class Holder extends ViewHolder<BusinessOrderItem> {

        @BoundView(R.id.item_order_processing_ll)
        private LinearLayout itemOrderProcessingLl;
        @BoundView(R.id.item_order_processing_aggree_tv)
        private TextView itemOrderProcessingAggreeTv;
        @BoundView(R.id.item_order_processing_refuse_tv)
        private TextView itemOrderProcessingRefuseTv;
        @BoundView(R.id.item_order_processing_print_tv)
        private TextView itemOrderProcessingPrintTv;
        @BoundView(R.id.item_order_processing_type_tv)
        private TextView itemOrderProcessingTypeTv;
        @BoundView(R.id.item_order_processing_number_tv)
        private TextView itemOrderProcessingNumberTv;
        @BoundView(R.id.item_order_processing_user_tv)
        private TextView itemOrderProcessingUserTv;
        @BoundView(R.id.item_order_processing_call_ll)
        private LinearLayout itemOrderProcessingCallLl;
        @BoundView(R.id.item_order_processing_address_tv)
        private TextView itemOrderProcessingAddressTv;
        @BoundView(R.id.item_order_processing_remarks_ll)
        private LinearLayout itemOrderProcessingRemarksLl;
        @BoundView(R.id.item_order_processing_remarks_tv)
        private TextView itemOrderProcessingRemarksTv;
        @BoundView(R.id.item_order_processing_btn_tv)
        private TextView itemOrderProcessingBtnTv;
        @BoundView(R.id.item_order_processing_ordernum_tv)
        private TextView itemOrderProcessingOrdernumTv;
        @BoundView(R.id.item_order_processing_time_tv)
        private TextView itemOrderProcessingTimeTv;
        @BoundView(R.id.item_order_processing_ordernum_copy_ll)
        private LinearLayout itemOrderProcessingOrdernumCopyLl;
        @BoundView(R.id.item_order_processing_rv)
        private AppAdaptRecycler itemOrderProcessingRv;
        @BoundView(R.id.item_order_processing_more_ll)
        private LinearLayout itemOrderProcessingMoreLl;
        @BoundView(R.id.item_order_processing_more_tv)
        private TextView itemOrderProcessingMoreTv;
        @BoundView(R.id.item_order_processing_more_iv)
        private ImageView itemOrderProcessingMoreIv;
        @BoundView(R.id.item_order_processing_goodsNum_tv)
        private TextView itemOrderProcessingGoodsNumTv;
        @BoundView(R.id.item_order_processing_amount_tv)
        private TextView itemOrderProcessingAmountTv;
        @BoundView(R.id.item_order_processing_rider_ll)
        private LinearLayout itemOrderProcessingRiderLl;
        @BoundView(R.id.item_order_processing_riderName_tv)
        private TextView itemOrderProcessingRiderNameTv;
        @BoundView(R.id.item_order_processing_riderTel_tv)
        private TextView itemOrderProcessingRiderTelTv;

        /**
         * Kept so load can read the adapter's current listener. The cast assumes the adapter
         * passed in is a BusinessOrderSearchAdapter, as this class's constructor sets up.
         */
        private final BusinessOrderSearchAdapter owner;

        public Holder(AppRecyclerAdapter adapter, Context context, View convertView) {
            super(adapter, context, convertView);
            owner = (BusinessOrderSearchAdapter) adapter;
        }

        @Override
        public void load(final int position, final BusinessOrderItem item) {
            itemOrderProcessingNumberTv.setText(item.orderNumber);
            String phone = item.tel;
            // Numbers longer than ten characters keep their first three and last four characters,
            // so "12345678901" becomes "123****8901". Numbers of ten characters or fewer are shown
            // whole.
            if (phone.length() > 10) {
                phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            }
            itemOrderProcessingUserTv.setText(item.name + "  " + phone);
            itemOrderProcessingAddressTv.setText(item.address);
            itemOrderProcessingTimeTv.setText("下单时间  " + item.createTime);
            itemOrderProcessingOrdernumTv.setText("订单编号  " + item.cartOrderId);
            // An empty remark hides the whole remark block rather than showing an empty label.
            if (item.remarks.equals("")) {
                itemOrderProcessingRemarksLl.setVisibility(View.GONE);
            } else {
                itemOrderProcessingRemarksLl.setVisibility(View.VISIBLE);
                itemOrderProcessingRemarksTv.setText("备注      " + item.remarks);
            }
            // The count is coloured apart from its one-character prefix and suffix. For number 12
            // the text has four characters: span 0 to 1 is grey, 1 to 3 covers "12" in the main
            // colour, and 3 to 4 is grey. The spans rely on the prefix and suffix being exactly
            // one character each.
            String goodsNum = "共" + item.number + "件";
            SpannableString goodsNumText = new SpannableString(goodsNum);
            goodsNumText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)), 1, goodsNum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), goodsNum.length() - 1, goodsNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemOrderProcessingGoodsNumTv.setText(goodsNumText);
            itemOrderProcessingAmountTv.setText(item.money);
            // A new layout manager and goods adapter are created on every bind, so a row never
            // keeps the previous order's goods adapter. The local adapter is final because the
            // expand handler below captures it.
            itemOrderProcessingRv.setLayoutManager(new LinearLayoutManager(context));
            final BusinessOrderListGoodsAdapter adapter = new BusinessOrderListGoodsAdapter(context);
            itemOrderProcessingRv.setAdapter(adapter);
            adapter.setList(item.list);
            // With more than two goods the row can fold. Collapsed, it shows listTwo; expanded, it
            // shows the full list. item.isOpen keeps that choice on the item, so it survives
            // rebinding. With two or fewer goods, the full list set just above stays and the
            // toggle is hidden.
            if (item.list.size() > 2) {
                itemOrderProcessingMoreLl.setVisibility(View.VISIBLE);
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
            } else {
                itemOrderProcessingMoreLl.setVisibility(View.GONE);
            }


            // Resets the action views to their defaults before the status branch, because the row
            // may still show buttons from an earlier order's status.
            itemOrderProcessingPrintTv.setVisibility(View.VISIBLE);
            itemOrderProcessingBtnTv.setVisibility(View.GONE);
            itemOrderProcessingRefuseTv.setVisibility(View.GONE);
            itemOrderProcessingAggreeTv.setVisibility(View.GONE);
            // Status codes are compared as strings. "1" and "7" show the main button with its
            // accept-order or meal-ready text. "8" swaps the print button for the refuse and agree
            // buttons. The other listed codes only change the status label.
            if (item.cartOrderStatus.equals("1")) {
                itemOrderProcessingTypeTv.setText("待接单");
                itemOrderProcessingBtnTv.setVisibility(View.VISIBLE);
                itemOrderProcessingBtnTv.setText("确认接单");
            } else if (item.cartOrderStatus.equals("7")) {
                itemOrderProcessingTypeTv.setText("已接单");
                itemOrderProcessingBtnTv.setVisibility(View.VISIBLE);
                itemOrderProcessingBtnTv.setText("确认出餐");
            } else if (item.cartOrderStatus.equals("3") || item.cartOrderStatus.equals("4")) {
                itemOrderProcessingTypeTv.setText("进行中");
            } else if (item.cartOrderStatus.equals("5")) {
                itemOrderProcessingTypeTv.setText("配送中");
            } else if (item.cartOrderStatus.equals("12")) {
                itemOrderProcessingTypeTv.setText("已出餐");
            } else if (item.cartOrderStatus.equals("6")) {
                itemOrderProcessingTypeTv.setText("已完成");
            } else if (item.cartOrderStatus.equals("8")) {
                itemOrderProcessingTypeTv.setText("退款");
                itemOrderProcessingPrintTv.setVisibility(View.GONE);
                itemOrderProcessingRefuseTv.setVisibility(View.VISIBLE);
                itemOrderProcessingAggreeTv.setVisibility(View.VISIBLE);
            } else if (item.cartOrderStatus.equals("9")) {
                itemOrderProcessingTypeTv.setText("已拒绝");
            } else if (item.cartOrderStatus.equals("11")) {
                itemOrderProcessingTypeTv.setText("退款");
            }
            // An empty riderId hides the rider block. Otherwise the rider's name and phone are
            // shown, with the phone masked by the same more-than-ten-characters rule as the
            // customer phone.
            if (item.riderId.equals("")) {
                itemOrderProcessingRiderLl.setVisibility(View.GONE);
            } else {
                itemOrderProcessingRiderLl.setVisibility(View.VISIBLE);
                itemOrderProcessingRiderNameTv.setText("飞鼠专送: " + item.riderName);
                String riderPhone = item.riderTel;
                if (riderPhone.length() > 10) {
                    riderPhone = riderPhone.substring(0, 3) + "****" + riderPhone.substring(riderPhone.length() - 4, riderPhone.length());
                }
                // The label prefix is 11 characters (one character, seven spaces, one character, a
                // colon and a space), so the span boundary at 11 splits the grey label from the
                // main-colour number. Changing the prefix spacing requires changing that 11.
                String riderTel = "电       话: " + riderPhone;
                SpannableString riderTelText = new SpannableString(riderTel);
                riderTelText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                riderTelText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)), 11, riderTel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemOrderProcessingRiderTelTv.setText(riderTelText);
            }
            // Read once per bind, so a listener set later only affects rows bound after it. With
            // no listener, none of the handlers below are attached, including the expand toggle.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            if (onItemClickListener != null) {
                itemOrderProcessingMoreLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears and refills the nested adapter and flips item.isOpen, so the
                        // chosen state persists on the item when the row is bound again.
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
                itemOrderProcessingCallLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each callback passes the position captured when the row was bound, not
                        // one looked up at tap time.
                        onItemClickListener.onItemCallUser(position);
                    }
                });
                itemOrderProcessingRiderTelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemCallRider(position);
                    }
                });
                itemOrderProcessingOrdernumCopyLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemCopyOrderNum(position);
                    }
                });
                itemOrderProcessingPrintTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemPrint(position);
                    }
                });
                itemOrderProcessingRefuseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemRefuse(position);
                    }
                });
                itemOrderProcessingAggreeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemAggree(position);
                    }
                });
                itemOrderProcessingBtnTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is re-read at tap time, so the same button sends accept for
                        // "1" and confirm-meal for "7". Load hides this button for the other
                        // statuses.
                        if (item.cartOrderStatus.equals("1")) {
                            onItemClickListener.onItemReceivingOrders(position);
                        } else if (item.cartOrderStatus.equals("7")) {
                            onItemClickListener.onItemConfirmMeal(position);
                        }
                    }
                });
                itemOrderProcessingLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItem(position);
                    }
                });
            }
        }


        @Override
        public int resourceId() {
            return R.layout.item_order_processing;
        }

        @Override
        public boolean reuse() {
            return true;
        }
    }


    /**
     * Each instance has its own listener, read by its rows when they are bound.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Implemented by the owning screen; every callback receives the position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemReceivingOrders(int position);

        void onItemConfirmMeal(int position);

        void onItemAggree(int position);

        void onItemRefuse(int position);

        void onItemPrint(int position);

        void onItem(int position);

        void onItemCallUser(int position);

        void onItemCallRider(int position);

        void onItemCopyOrderNum(int position);

        void onItemOpen(int position);
    }


}
