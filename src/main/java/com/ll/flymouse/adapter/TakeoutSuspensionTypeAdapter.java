/*
 * Shows a list of SuspensionTypeItem rows. The constructor registers Holder for that item type.
 * Holder.load draws each row's title and selected state, and a tap on a row hands its position to
 * the OnItemClickListener. That listener is a static field, so the setter and every Holder share
 * it. The code here only reads isSelect, so a tap handler must update the items and refresh the
 * list for the highlight to move.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.SuspensionTypeItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class TakeoutSuspensionTypeAdapter extends AppRecyclerAdapter {

    private Context context;

    /**
     * Static, so one listener serves every instance of this adapter; setting it on one adapter
     * replaces it for all of them.
     */
    private static OnItemClickListener onItemClickListener;

    public TakeoutSuspensionTypeAdapter(Object obj) {
        super(obj);
        addItemHolder(SuspensionTypeItem.class, Holder.class);
    }

    public static class Holder extends ViewHolder<SuspensionTypeItem> {

        @BoundView(R.id.item_suspension_title_tv)
        private TextView itemSuspensionTitleTv;
        @BoundView(R.id.item_suspension_line)
        private TextView itemSuspensionLine;
        @BoundView(R.id.item_suspension_ll)
        private LinearLayout itemSuspensionLl;

        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_takeout_suspension_type;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(int position, SuspensionTypeItem item) {
            itemSuspensionTitleTv.setText(item.twoContent);

            // Both branches set the line and the bold flag because reuse() returns true, and a
            // recycled view keeps whatever the previous row left on it. INVISIBLE keeps the line's
            // space, so rows do not change height when selection moves.
            if (item.isSelect){
                itemSuspensionLine.setVisibility(View.VISIBLE);
                itemSuspensionTitleTv.getPaint().setFakeBoldText(true);
            }else {
                itemSuspensionLine.setVisibility(View.INVISIBLE);
                itemSuspensionTitleTv.getPaint().setFakeBoldText(false);
            }

            itemSuspensionLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after binding still works; with
                    // no listener set, taps do nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItem(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItem(int position);
    }

}
