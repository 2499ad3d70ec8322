/*
 * Shows errand orders as cards with the service kind, goods category and weight, creation time,
 * sender, receiver, total price, a status label and up to two action buttons. load chooses the
 * label and buttons from runOrderStatus. Taps on the card, the dark button and the green button
 * all go to a single static OnItemClickListener, and the green button picks the callback from that
 * same status. The listener must be set before rows are bound, because click handlers are only
 * attached when it is non-null at bind time.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.RunOrderItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class RunOrderAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Static, so it is shared by every instance. Setting it on one adapter replaces it for all,
     * and rows from any instance report to the last one set.
     */
    private static OnItemClickListener onItemClickListener;

    public RunOrderAdapter(Context context) {
        super(context);
        addItemHolder(RunOrderItem.class, Holder.class);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItem(int i);

        void onItemCancel(int i);

        void onItemPay(int i);

        void onItemDelete(int i);
    }

    public static class Holder extends ViewHolder<RunOrderItem> {
        @BoundView(R.id.item_runOrder_type_tv)
        private TextView itemRunOrderTypeTv;
        @BoundView(R.id.item_runOrder_weight_tv)
        private TextView itemRunOrderWeightTv;
        @BoundView(R.id.item_runOrder_orderType_tv)
        private TextView itemRunOrderOrderTypeTv;
        @BoundView(R.id.item_runOrder_time_tv)
        private TextView itemRunOrderTimeTv;
        @BoundView(R.id.item_runOrder_start_address_tv)
        private TextView itemRunOrderStartAddressTv;
        @BoundView(R.id.item_runOrder_start_user_tv)
        private TextView itemRunOrderStartUserTv;
        @BoundView(R.id.item_runOrder_end_address_tv)
        private TextView itemRunOrderEndAddressTv;
        @BoundView(R.id.item_runOrder_end_user_tv)
        private TextView itemRunOrderEndUserTv;
        @BoundView(R.id.item_runOrder_price_tv)
        private TextView itemRunOrderPriceTv;
        @BoundView(R.id.item_runOrder_black_tv)
        private TextView itemRunOrderBlackTv;
        @BoundView(R.id.item_runOrder_green_tv)
        private TextView itemRunOrderGreenTv;
        @BoundView(R.id.item_runOrder_ll)
        private LinearLayout itemRunOrderLl;

        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_run_order;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, final RunOrderItem item) {
            // type must be non-null. The value "1" shows as a send errand, and any other value,
            // including an empty one, shows as a pickup errand.
            if (item.type.equals("1")) {
                itemRunOrderTypeTv.setText("帮我送");
            } else {
                itemRunOrderTypeTv.setText("帮我取");
            }

            itemRunOrderWeightTv.setText(item.category + "  " + item.freightWeight);
            itemRunOrderTimeTv.setText(item.createTime);
            itemRunOrderPriceTv.setText("总价 ￥" + item.money);
            itemRunOrderStartAddressTv.setText(item.fa_address);
            itemRunOrderStartUserTv.setText(item.fa_name + " " + item.fa_tel);
            itemRunOrderEndAddressTv.setText(item.shou_address);
            itemRunOrderEndUserTv.setText(item.shou_name + " " + item.shou_tel);

            // The green button is reset to its default grey style and made visible before the
            // switch, because holders are reused. Without this, a row rebound from status "0"
            // would keep the pay styling, and one rebound from an in-progress order would stay
            // hidden.
            itemRunOrderGreenTv.setBackgroundResource(R.drawable.bg_circle5_grayc8_grayfc);
            itemRunOrderGreenTv.setTextColor(context.getResources().getColor(R.color.black32));
            itemRunOrderGreenTv.setVisibility(View.VISIBLE);

            // runOrderStatus must be non-null, since a String switch on null throws. Status "0"
            // awaits payment with cancel and pay buttons; "2" (cancelled) and "6" (completed) each
            // show only a delete button; any other value is in progress with no buttons.
            switch (item.runOrderStatus) {
                case "0":
                    itemRunOrderOrderTypeTv.setText("待支付");
                    itemRunOrderBlackTv.setVisibility(View.VISIBLE);
                    itemRunOrderBlackTv.setText("取消订单");
                    itemRunOrderGreenTv.setText("去支付");
                    itemRunOrderGreenTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
                    itemRunOrderGreenTv.setTextColor(context.getResources().getColor(R.color.white));
                    break;

                case "2":
                    itemRunOrderOrderTypeTv.setText("已取消");
                    itemRunOrderBlackTv.setVisibility(View.GONE);
                    itemRunOrderGreenTv.setText("删除订单");
                    break;
                case "6":
                    itemRunOrderOrderTypeTv.setText("已完成");
                    itemRunOrderBlackTv.setVisibility(View.GONE);
                    itemRunOrderGreenTv.setText("删除订单");
                    break;

                default:
                    itemRunOrderOrderTypeTv.setText("进行中");
                    itemRunOrderBlackTv.setVisibility(View.GONE);
                    itemRunOrderGreenTv.setVisibility(View.GONE);
                    break;
            }

            // With no listener at bind time no handlers are set here, so a reused view keeps
            // whatever handlers an earlier bind attached. Each handler captures i and item as they
            // were at this bind.
            if (onItemClickListener != null) {
                itemRunOrderLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItem(i);
                    }
                });

                itemRunOrderBlackTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dark button is only visible for status "0", so cancel can only be
                        // reached for unpaid orders.
                        onItemClickListener.onItemCancel(i);
                    }
                });

                itemRunOrderGreenTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The green button routes by status: "0" pays, "2" and "6" delete, and any
                        // other status opens the order.
                        if (item.runOrderStatus.equals("0")) {
                            onItemClickListener.onItemPay(i);
                        } else if (item.runOrderStatus.equals("2") || item.runOrderStatus.equals("6")) {
                            onItemClickListener.onItemDelete(i);
                        } else {
                            onItemClickListener.onItem(i);
                        }

                    }
                });
            }

        }


    }


}
