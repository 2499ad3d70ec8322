/*
 * Shows a row of order-type tabs. The selected tab gets a visible underline and dark text, and the
 * others get grey text. The hosting screen owns selection: it sets isSelect on each
 * BusinessOrderTypeItem and rebinds. Taps are only reported back by position, through the
 * OnItemClickListener of the adapter each Holder was built with.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.BusinessOrderTypeItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class OrderInquiryTypeAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Each instance of this adapter has its own listener, and the last setter call wins.
     */
    private OnItemClickListener onItemClickListener;

    public OrderInquiryTypeAdapter(Context context) {
        super(context);
        // Pairs BusinessOrderTypeItem with Holder for this adapter's rows.
        addItemHolder(BusinessOrderTypeItem.class, Holder.class);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int i);
    }

    public static class Holder extends ViewHolder<BusinessOrderTypeItem> {
        @BoundView(R.id.item_inquiry_orderType_line)
        private TextView itemInquiryOrderTypeLine;
        @BoundView(R.id.item_inquiry_orderType_tv)
        private TextView itemInquiryOrderTypeTv;
        @BoundView(R.id.item_inquiry_orderType_ll)
        private LinearLayout itemInquiryOrderTypeLl;

        private final OrderInquiryTypeAdapter owner;

        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
            // The cast requires the adapter passed in to be an OrderInquiryTypeAdapter. Keeping it
            // lets the click handler read that instance's listener at click time, so a listener
            // set after binding still receives taps.
            owner = (OrderInquiryTypeAdapter) adapter;
        }

        @Override
        public int resourceId() {
            return R.layout.item_inquiry_order_type;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, BusinessOrderTypeItem item) {
            itemInquiryOrderTypeTv.setText(item.content);
            //设置选中与未选中
            if (item.isSelect) {
                itemInquiryOrderTypeLine.setVisibility(View.VISIBLE);
                itemInquiryOrderTypeTv.setTextColor(context.getResources().getColor(R.color.black333));
            } else {
                // INVISIBLE rather than GONE keeps the underline's space, so the row's layout
                // stays the same whether or not it is selected.
                itemInquiryOrderTypeLine.setVisibility(View.INVISIBLE);
                itemInquiryOrderTypeTv.setTextColor(context.getResources().getColor(R.color.gray999));
            }

            // The handler is replaced on every bind and captures i as the position at bind time. A
            // row must be rebound after the list is reordered before its clicks report the new
            // index.
            itemInquiryOrderTypeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (owner.onItemClickListener != null) {
                        owner.onItemClickListener.onItemClick(i);
                    }
                }
            });

        }
    }


}
