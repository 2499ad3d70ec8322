/*
 * Draws a row of order-type tabs from TakeoutOrderType entries. The selected entry's text takes
 * the main color and its underline shows; the others get dark text and a hidden underline. A click
 * only reports the position. load() never changes isSelect, so moving the highlight needs the
 * caller to update the entries and have them bound again.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.TakeoutOrderType;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class TakeoutOrderTypeAdapter extends AppRecyclerAdapter {
    private Context context;
    public TakeoutOrderTypeAdapter(Context ctx) {
        super(ctx);
        // Each TakeoutOrderType entry is bound by Holder.
        addItemHolder(TakeoutOrderType.class,Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<TakeoutOrderType> {

        @BoundView(R.id.item_takeout_orderType_tv)
        private TextView itemTakeoutOrderTypeTv;

        @BoundView(R.id.item_takeout_orderType_ll)
        private LinearLayout itemTakeoutOrderTypeLl;

        @BoundView(R.id.item_takeout_orderType_line)
        private TextView itemTakeoutOrderTypeLine;

        private final TakeoutOrderTypeAdapter owner;

        public Holder(AppRecyclerAdapter recyclerAdapter, Context ctx, View view) {
            super(recyclerAdapter, ctx, view);
            // The cast holds because only this adapter registers Holder, and it lets the click
            // handler read the private listener.
            owner = (TakeoutOrderTypeAdapter) recyclerAdapter;
        }

        @Override
        public int resourceId() {
            return R.layout.item_takeout_order_type;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int position, final TakeoutOrderType item) {
            // content is shown as given.
            itemTakeoutOrderTypeTv.setText(item.content);

            // Both branches set the color and the underline, because RecyclerView rebinds recycled
            // views.
            if (item.isSelect){
                itemTakeoutOrderTypeTv.setTextColor(context.getResources().getColor(R.color.mainColor));
                itemTakeoutOrderTypeLine.setVisibility(View.VISIBLE);
            }else{
                itemTakeoutOrderTypeTv.setTextColor(context.getResources().getColor(R.color.black333));
                // INVISIBLE keeps the underline's space, so selected and unselected tabs stay the
                // same height.
                itemTakeoutOrderTypeLine.setVisibility(View.INVISIBLE);
            }

            // The listener of this row's adapter is checked on click, so one set after binding
            // still works.
            itemTakeoutOrderTypeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (owner.onItemClickListener != null)
                        owner.onItemClickListener.onItemClick(position);
                }
            });

        }
    }


    //自定义事件监听
    private OnItemClickListener onItemClickListener;
    //给Adapter设置监听器
    public void setOnItemClickListener(TakeoutOrderTypeAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    //自定义监听回调接口
    public interface OnItemClickListener {
        /**
         * Receives the tapped tab's position as it was when the row was bound.
         */
        void onItemClick(int position);
    }
}
