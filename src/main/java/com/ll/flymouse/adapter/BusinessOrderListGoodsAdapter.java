/*
 * Lists the goods of one order inside a merchant order row, one line per BusinessGoodsItem with
 * its name and quantity. BusinessOrderInquiryAdapter creates a new instance for each bound row and
 * swaps its list between the full and shortened goods lists.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.BusinessGoodsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class BusinessOrderListGoodsAdapter extends AppRecyclerAdapter {

    private Context context;

    public BusinessOrderListGoodsAdapter(Context context) {
        super(context);
        // Registers Holder as the row type for BusinessGoodsItem entries.
        addItemHolder(BusinessGoodsItem.class, Holder.class);
    }

    public static class Holder extends ViewHolder<BusinessGoodsItem> {
        @BoundView(R.id.item_business_order_goods_name_tv)
        private TextView itemBusinessOrderGoodsNameTv;
        @BoundView(R.id.item_business_order_goods_count_tv)
        private TextView itemBusinessOrderGoodsCountTv;

        public Holder(AppRecyclerAdapter adapter, Context context, View view) {
            super(adapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_business_order_goods;
        }

        @Override
        public void load(int position, BusinessGoodsItem item) {
            itemBusinessOrderGoodsNameTv.setText(item.goodsName);
            // The count gets an x prefix, so a count of 3 shows as x3.
            itemBusinessOrderGoodsCountTv.setText("x"+item.count);

        }

        @Override
        public boolean reuse() {
            return true;
        }
    }


}
