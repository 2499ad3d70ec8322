/*
 * Shows wallet records in a recycler list, one row per BusinessWalletItem, with the holder
 * registered in the constructor. Each row shows the record's remark, time and amount, with the
 * amount signed according to the record type.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.BusinessWalletItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class BusinessWalletAdapter extends AppRecyclerAdapter {

    private Context context;

    public BusinessWalletAdapter(Context context) {
        super(context);
        addItemHolder(BusinessWalletItem.class, Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<BusinessWalletItem> {

        @BoundView(R.id.item_business_wallet_title_tv)
        private TextView itemBusinessWalletTitleTv;
        @BoundView(R.id.item_business_wallet_time_tv)
        private TextView itemBusinessWalletTimeTv;
        @BoundView(R.id.item_business_wallet_price_tv)
        private TextView itemBusinessWalletPriceTv;

        public Holder(AppRecyclerAdapter adapter, Context context, View convertView) {
            super(adapter, context, convertView);
        }

        @Override
        public void load(int position, BusinessWalletItem item) {
            itemBusinessWalletTitleTv.setText(item.remarks);
            itemBusinessWalletTimeTv.setText(item.createTime);
            // Only a type equal to the income label gets a plus sign. Any other type is shown with
            // a minus, so money "20.00" becomes "-20.00". type must be non-null.
            if (item.type.equals("收入")) {
                itemBusinessWalletPriceTv.setText("+" + item.money);
            } else {
                itemBusinessWalletPriceTv.setText("-" + item.money);
            }
        }

        @Override
        public int resourceId() {
            return R.layout.item_business_wallet;
        }

        @Override
        public boolean reuse() {
            return true;
        }
    }
}
