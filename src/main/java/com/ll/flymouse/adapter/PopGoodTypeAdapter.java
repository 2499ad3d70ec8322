/*
 * Lists goods-type choices as tappable chips. The selected chip uses the main-colour background
 * and text, and the rest use a grey outline with dark text. Selection lives in each PopGoodsType's
 * isSelect and is set by the caller; a tap only reports the row position to the listener.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.PopGoodsType;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class PopGoodTypeAdapter extends AppRecyclerAdapter {

    private Context context;
    /**
     * Static, so one listener is shared by all instances of this adapter. The last
     * setOnItemClickListener call on any instance receives taps from every instance's rows.
     */
    private static OnItemClickListener onItemClickListener;

    public PopGoodTypeAdapter(Context context) {
        super(context);
        addItemHolder(PopGoodsType.class, Holder.class);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public static class Holder extends ViewHolder<PopGoodsType> {

        @BoundView(R.id.item_pop_goods_title_tv)
        private TextView itemPopGoodsTitleTv;

        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_pop_goods_type;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, PopGoodsType item) {
            itemPopGoodsTitleTv.setText(item.content);
            // Both branches set the background and the text colour, so a reused holder never keeps
            // the previous row's selected look.
            if (item.isSelect){
                itemPopGoodsTitleTv.setBackgroundResource(R.drawable.bg_blue_30cdff_blue_e7f4fd);
                itemPopGoodsTitleTv.setTextColor(context.getResources().getColor(R.color.mainColor));
            }else {
                itemPopGoodsTitleTv.setBackgroundResource(R.drawable.bg_grayc9_white);
                itemPopGoodsTitleTv.setTextColor(context.getResources().getColor(R.color.black32));
            }
            itemPopGoodsTitleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so taps made before a listener is set are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(i);
                    }
                }
            });
        }
    }


}
