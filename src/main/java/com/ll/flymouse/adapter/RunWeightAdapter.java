/*
 * Offers weight choices for an errand, each row showing an image, a title and the weight in
 * kilograms. A tap reports the row position to a listener; the selected row is not styled here.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.flymouse.R;
import com.ll.flymouse.model.RunWeightItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class RunWeightAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Static, so it is shared across all instances. The most recent setter call on any instance
     * receives taps from all of them.
     */
    private static OnItemClickListener onItemClickListener;

    public RunWeightAdapter(Context context) {
        super(context);
        addItemHolder(RunWeightItem.class, Holder.class);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public static class Holder extends ViewHolder<RunWeightItem> {

        @BoundView(R.id.item_run_weight_ll)
        private LinearLayout itemRunWeightLl;
        @BoundView(R.id.item_run_weight_iv)
        private ImageView itemRunWeightIv;
        @BoundView(R.id.item_run_weight_title_tv)
        private TextView itemRunWeightTitleTv;
        @BoundView(R.id.item_run_weight_tv)
        private TextView itemRunWeightTv;

        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_run_weight;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, RunWeightItem item) {
            Glide.with(context).load(item.img).transform().into(itemRunWeightIv);
            itemRunWeightTitleTv.setText(item.title);
            // The weight is appended as-is, so a weight of 5 shows as 5kg.
            itemRunWeightTv.setText(item.weight+"kg");

            // The handler is attached on every bind and reads the static listener at click time. A
            // listener set after binding still gets taps, and with none set, taps are ignored.
            itemRunWeightLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(i);
                    }
                }
            });
        }

    }


}
