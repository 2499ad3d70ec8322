/*
 * Renders a two-sided list in which each KeFuItem becomes either a left block or a right text
 * bubble, chosen by its direction. A left item with status 0 shows its content as text. Otherwise
 * the left block shows a nested list built from item.list with KeFuQuesitionAdapter. Taps on that
 * nested list go to one listener shared by every KeFuAdapter. The row at position 0 gives its left
 * text a distinct background and white text.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.KeFuItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.view.AppAdaptList;

public class KeFuAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * This field is static because the static Holder reads it. Setting it through any instance
     * replaces it for all instances, and it receives only the index inside the nested list, not
     * the outer row.
     */
    private static OnItemClickListener onItemClickListener;
    public KeFuAdapter(Context cxt) {
        super(cxt);
        // Registers Holder as the row type used for KeFuItem entries.
        addItemHolder(KeFuItem.class,Holder.class);
    }

    public static class Holder extends ViewHolder<KeFuItem>{
        @BoundView(R.id.item_kefu_left_lv)
        private AppAdaptList itemKefuLeftLv;
        @BoundView(R.id.item_kefu_left_tv)
        private TextView itemKefuLeftTv;
        @BoundView(R.id.item_kefu_right_tv)
        private TextView itemKefuRightTv;
        @BoundView(R.id.item_kefu_left_rl)
        private RelativeLayout itemKefuLeftRl;
        @BoundView(R.id.item_kefu_right_rl)
        private RelativeLayout itemKefuRightRl;

        public Holder(AppRecyclerAdapter adapter, Context cxt, View convertView) {
            super(adapter, cxt, convertView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_kefu;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(final int i, KeFuItem item) {
            // The background and text colour are set in both branches, so a recycled view that was
            // last styled as row 0 does not keep that style at another position.
            if (i==0){
                itemKefuLeftTv.setBackgroundResource(R.drawable.bg_question_hello);
                itemKefuLeftTv.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                itemKefuLeftTv.setBackgroundResource(R.drawable.bg_circle5_white);
                itemKefuLeftTv.setTextColor(context.getResources().getColor(R.color.gray666));
            }
            // A direction of 0 shows the left block. Any other value hides the left block and
            // shows the content in the right text view.
            if (item.direction==0){
                itemKefuLeftRl.setVisibility(View.VISIBLE);
                itemKefuRightRl.setVisibility(View.GONE);
                // A status of 0 shows plain text. Any other status shows the nested list instead,
                // and a new KeFuQuesitionAdapter is built on every bind.
                if (item.status==0){
                    itemKefuLeftTv.setVisibility(View.VISIBLE);
                    itemKefuLeftLv.setVisibility(View.GONE);
                    itemKefuLeftTv.setText(item.content);
                }else {
                    itemKefuLeftTv.setVisibility(View.GONE);
                    itemKefuLeftLv.setVisibility(View.VISIBLE);
                    itemKefuLeftLv.setAdapter(new KeFuQuesitionAdapter(context,item.list));
                    itemKefuLeftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Passes only the tapped question's index. The outer row index i is
                            // not sent, so the listener cannot tell which row's list was tapped.
                            if (onItemClickListener!=null)
                                onItemClickListener.onItemClick(position);
                        }
                    });
                }
            }else {
                itemKefuLeftRl.setVisibility(View.GONE);
                itemKefuRightRl.setVisibility(View.VISIBLE);
                itemKefuRightTv.setText(item.content);
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener=listener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
