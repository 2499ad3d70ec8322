/*
 * Binds IncomeDetailsItem records to rows of the helper library's recycler adapter, showing the
 * remark, the creation time and a signed amount. Entries whose type equals the income text get a
 * plus sign. All other entries get a minus sign in the main colour, and inType only picks the
 * colour used for income rows.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.IncomeDetailsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class IncomeDetailsAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * This field is static so the static Holder can read it. It is shared by every instance, so
     * constructing another adapter changes the income colour for rows of all existing ones.
     */
    public static int inType;
    public IncomeDetailsAdapter(Context cxt,int inType) {
        super(cxt);
        this.inType=inType;
        // Registers Holder as the row type used for IncomeDetailsItem entries.
        addItemHolder(IncomeDetailsItem.class,Holder.class);
    }

    public static class Holder extends ViewHolder<IncomeDetailsItem>{
        @BoundView(R.id.item_details_title_tv)
        private TextView itemDetailsTitleTv;
        @BoundView(R.id.item_details_time_tv)
        private TextView itemDetailsTimeTv;
        @BoundView(R.id.item_details_price_tv)
        private TextView itemDetailsPriceTv;

        public Holder(AppRecyclerAdapter adapter, Context cxt, View convertView) {
            super(adapter, cxt, convertView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_icome_details;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(int i, IncomeDetailsItem item) {
            itemDetailsTitleTv.setText(item.remarks);
            itemDetailsTimeTv.setText(item.createTime);
            // item.type must be non-null, or equals throws, and the match is exact text. For
            // example, an income of 8 with inType 0 shows +8 in black333; with any other inType it
            // shows +8 in red_e83415.
            if (item.type.equals("收入")){
                if (inType==0){
                    itemDetailsPriceTv.setText("+"+item.price);
                    itemDetailsPriceTv.setTextColor(context.getResources().getColor(R.color.black333));
                }else {
                    itemDetailsPriceTv.setText("+"+item.price);
                    itemDetailsPriceTv.setTextColor(context.getResources().getColor(R.color.red_e83415));
                }
            }else {
                itemDetailsPriceTv.setText("-"+item.price);
                itemDetailsPriceTv.setTextColor(context.getResources().getColor(R.color.mainColor));
            }
        }
    }
}
