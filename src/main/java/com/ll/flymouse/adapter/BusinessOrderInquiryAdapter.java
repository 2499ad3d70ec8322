/*
 * Binds merchant order rows in a RecyclerView list: each BusinessOrderItem fills one row with
 * buyer, address, times, remarks, goods count, amount, a status label and a rider block, and its
 * goods go into a nested BusinessOrderListGoodsAdapter. The status code picks the label and which
 * action controls appear. Taps on row controls are passed, with the bound position, to the
 * OnItemClickListener stored on the owning adapter, which the holder reaches through the adapter
 * given to its constructor. Expand or collapse state lives in each item's isOpen flag, so it
 * persists when rows are bound again.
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

public class BusinessOrderInquiryAdapter extends AppRecyclerAdapter {

    /**
     * Each instance has its own listener, read by its rows when they are bound.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * Registers Holder as the row type for BusinessOrderItem entries, so the list given to this
     * adapter must hold such items.
     */
    public BusinessOrderInquiryAdapter(Context context) {
        super(context);
        addItemHolder(BusinessOrderItem.class, Holder.class);
    }

    /**
     * Rows read the listener only when load runs, so rows already on screen keep their old
     * handlers until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Each field is bound to a view of item_order_processing by the id in its BoundView
     * annotation.
     */
    public static class Holder extends ViewHolder<BusinessOrderItem> {
        @BoundView(R.id.item_order_processing_number_tv)
        private TextView itemOrderProcessingNumberTv;
        @BoundView(R.id.item_order_processing_time_tv)
        private TextView itemOrderProcessingTimeTv;
        @BoundView(R.id.item_order_processing_type_tv)
        private TextView itemOrderProcessingTypeTv;
        @BoundView(R.id.item_order_processing_rv)
        private AppAdaptRecycler itemOrderProcessingRv;
        @BoundView(R.id.item_order_processing_more_ll)
        private LinearLayout itemOrderProcessingMoreLl;
        @BoundView(R.id.item_order_processing_more_tv)
        private TextView itemOrderProcessingMoreTv;
        @BoundView(R.id.item_order_processing_more_iv)
        private ImageView itemOrderProcessingMoreIv;
        @BoundView(R.id.item_order_processing_refuse_tv)
        private TextView itemOrderProcessingRefuseTv;
        @BoundView(R.id.item_order_processing_btn_tv)
        private TextView itemOrderProcessingBtnTv;
        @BoundView(R.id.item_order_processing_aggree_tv)
        private TextView itemOrderProcessingAggreeTv;
        @BoundView(R.id.item_order_processing_address_tv)
        private TextView itemOrderProcessingAddressTv;
        @BoundView(R.id.item_order_processing_remarks_tv)
        private TextView itemOrderProcessingRemarksTv;
        @BoundView(R.id.item_order_processing_goodsNum_tv)
        private TextView itemOrderProcessingGoodsNumTv;
        @BoundView(R.id.item_order_processing_amount_tv)
        private TextView itemOrderProcessingAmountTv;
        @BoundView(R.id.item_order_processing_user_tv)
        private TextView itemOrderProcessingUserTv;
        @BoundView(R.id.item_order_processing_rider_ll)
        private LinearLayout itemOrderProcessingRiderLl;
        @BoundView(R.id.item_order_processing_riderTel_tv)
        private TextView itemOrderProcessingRiderTelTv;
        @BoundView(R.id.item_order_processing_riderName_tv)
        private TextView itemOrderProcessingRiderNameTv;
        @BoundView(R.id.item_order_processing_call_ll)
        private LinearLayout itemOrderProcessingCallLl;
        @BoundView(R.id.item_order_processing_ll)
        private LinearLayout itemOrderProcessingLl;
        @BoundView(R.id.item_order_processing_ordernum_tv)
        private TextView itemOrderProcessingOrdernumTv;
        @BoundView(R.id.item_order_processing_ordernum_copy_ll)
        private LinearLayout itemOrderProcessingOrdernumCopyLl;
        @BoundView(R.id.item_order_processing_remarks_ll)
        private LinearLayout itemOrderProcessingRemarksLl;
        @BoundView(R.id.item_order_processing_print_tv)
        private TextView itemOrderProcessingPrintTv;

        /**
         * Typed reference to the adapter that created this holder, kept so each bind can read that
         * adapter's listener.
         */
        private final BusinessOrderInquiryAdapter owner;

        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
            // The cast depends on this holder being created only by BusinessOrderInquiryAdapter,
            // which registers it in its constructor.
            owner = (BusinessOrderInquiryAdapter) adapter;
        }

        @Override
        public int resourceId() {
            return R.layout.item_order_processing;
        }

        @Override
        public void load(final int position, final BusinessOrderItem item) {
            itemOrderProcessingNumberTv.setText(item.orderNumber);

            // Mask the middle digits of long phone numbers
            String tel = item.tel;
            // Keeps the first three and last four characters of any value longer than 10
            // characters, so 13812345678 becomes 138****5678; shorter values are shown unchanged.
            if (tel.length() > 10) {
                tel = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length());
            }
            itemOrderProcessingUserTv.setText(item.name + "  " + tel);
            itemOrderProcessingAddressTv.setText(item.address);

            // Create time and cart order id get fixed labels, while orderNumber above is shown as
            // it is.
            itemOrderProcessingTimeTv.setText("下单时间  " + item.createTime);
            itemOrderProcessingOrdernumTv.setText("订单编号  " + item.cartOrderId);

            // An empty string hides the remarks row and leaves its text as it was; any other value
            // shows the row with a label.
            if (item.remarks.equals("")) {
                itemOrderProcessingRemarksLl.setVisibility(View.GONE);
            } else {
                itemOrderProcessingRemarksLl.setVisibility(View.VISIBLE);
                itemOrderProcessingRemarksTv.setText("备注      " + item.remarks);
            }
            // Colors the count in three spans: the first and last characters grey, everything
            // between in the main color. For number 12 the text 共12件 has length 4, giving spans
            // 0-1, 1-3 and 3-4.
            String goodsNum = "共" + item.number + "件";
            SpannableString goodsNumText = new SpannableString(goodsNum);
            goodsNumText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)), 1, goodsNum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goodsNumText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), goodsNum.length() - 1, goodsNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemOrderProcessingGoodsNumTv.setText(goodsNumText);
            itemOrderProcessingAmountTv.setText(item.money);

            // A new layout manager and nested goods adapter are made on every bind; the toggle
            // handler below captures this adapter to swap its list.
            itemOrderProcessingRv.setLayoutManager(new LinearLayoutManager(context));
            final BusinessOrderListGoodsAdapter adapter = new BusinessOrderListGoodsAdapter(context);
            itemOrderProcessingRv.setAdapter(adapter);
            adapter.setList(item.list);
            // With more than two goods the toggle is shown and isOpen chooses between the full
            // list and listTwo; with two or fewer the full list stays and the toggle is hidden.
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
            // Every bind first resets these four actions to their defaults before the status
            // branches, so a view that last showed another row does not keep that row's buttons.
            itemOrderProcessingPrintTv.setVisibility(View.VISIBLE);
            itemOrderProcessingBtnTv.setVisibility(View.GONE);
            itemOrderProcessingRefuseTv.setVisibility(View.GONE);
            itemOrderProcessingAggreeTv.setVisibility(View.GONE);
            // Status codes map to labels: 1 and 7 show the main button with the matching action
            // text, 8 swaps print for refuse and agree, and the other listed codes only set the
            // label.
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

            } else if (item.cartOrderStatus.equals("8")) {//退款申请
                itemOrderProcessingTypeTv.setText("退款");
                itemOrderProcessingPrintTv.setVisibility(View.GONE);
                itemOrderProcessingRefuseTv.setVisibility(View.VISIBLE);
                itemOrderProcessingAggreeTv.setVisibility(View.VISIBLE);

            } else if (item.cartOrderStatus.equals("9")) {//已拒绝
                itemOrderProcessingTypeTv.setText("已拒绝");

            } else if (item.cartOrderStatus.equals("11")) {//退款
                itemOrderProcessingTypeTv.setText("退款");

            } else if (item.cartOrderStatus.equals("6")) {//已完成
                itemOrderProcessingTypeTv.setText("已完成");
            }

            // An empty riderId hides the rider block; otherwise the rider name and phone are
            // shown, the phone masked by the same rule as the buyer's.
            if (item.riderId.equals("")) {
                itemOrderProcessingRiderLl.setVisibility(View.GONE);
            } else {
                itemOrderProcessingRiderLl.setVisibility(View.VISIBLE);
                itemOrderProcessingRiderNameTv.setText("飞鼠专送: " + item.riderName);
                String riderTel = item.riderTel;
                if (riderTel.length() > 10) {
                    riderTel = riderTel.substring(0, 3) + "****" + riderTel.substring(riderTel.length() - 4, riderTel.length());
                }
                riderTel = "电       话: " + riderTel;
                SpannableString riderTelText = new SpannableString(riderTel);
                // The label before the number is 11 characters long, so the first span greys the
                // label and the second colors the number from index 11 to the end.
                riderTelText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                riderTelText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mainColor)), 11, riderTel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemOrderProcessingRiderTelTv.setText(riderTelText);

            }

            // Handlers are set only when a listener exists at bind time, and that includes the
            // expand toggle, which never calls the listener; with no listener this bind sets no
            // click handlers at all.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            if (onItemClickListener != null) {

                itemOrderProcessingMoreLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips item.isOpen along with the shown list, so a later bind of this row
                        // restores the same expanded or collapsed state.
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
                    public void onClick(View view) {
                        // Each callback gets the position captured when this row was bound, not a
                        // position looked up at tap time.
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
                        // Dispatches on the current status to match the text set on the button: 1
                        // accepts the order, 7 confirms the meal is ready, and other statuses do
                        // nothing here.
                        if (item.cartOrderStatus.equals("1")) {
                            onItemClickListener.onItemReceivingOrders(position);

                        } else if (item.cartOrderStatus.equals("7")) {
                            onItemClickListener.onItemConfirmMeal(position);

                        }
                    }
                });
                // A tap on the row container reports onItem, used for opening the order details.
                itemOrderProcessingLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItem(position);
                    }
                });

            }

        }

        @Override
        public boolean reuse() {
            return true;
        }
    }

    /**
     * Implemented by the host screen, which maps each reported position back to its own data.
     */
    public interface OnItemClickListener {
        /**
         * The print control is shown for every status except 8, where refuse and agree take its
         * place.
         */
        void onItemPrint(int position);
        //拨打用户电话
        void onItemCallUser(int position);
        //拨打配送员电话
        void onItemCallRider(int position);
        //复制订单编号
        void onItemCopyOrderNum(int position);
        //接单
        void onItemReceivingOrders(int position);
        //拒绝
        void onItemRefuse(int position);
        //同意退款
        void onItemAggree(int position);
        //详情
        void onItem(int position);
        //确认出餐
        void onItemConfirmMeal(int position);

        void onItemOpen(int position);

    }

}
