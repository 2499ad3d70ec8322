/*
 * Lists saved delivery addresses as AddressItem rows through the helper library's
 * AppRecyclerAdapter. Each row shows the address and the contact name and phone, and a selection
 * mark when isSelect is set. accordWith decides how the row looks and acts: 0 gives normal text
 * colors and a selectable row, any other value gives gray text and a row that ignores taps. Taps
 * are sent to one static OnItemClickListener shared by all instances, with onItem for choosing an
 * address and onItemUpdate for editing one.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.AddressItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class CommonAddressAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * Static, so the last listener set on any instance is the one every row uses.
     */
    private static OnItemClickListener onItemClickListener;

    public CommonAddressAdapter(Object dataSource) {
        super(dataSource);
        //绑定条目
        addItemHolder(AddressItem.class, Holder.class);
    }


    public static class Holder extends AppRecyclerAdapter.ViewHolder<AddressItem> {
        @BoundView(R.id.item_common_address_tv)
        private TextView itemCommonAddressTv;
        @BoundView(R.id.item_common_address_contact_tv)
        private TextView itemCommonAddressContactTv;
        @BoundView(R.id.select_lan_iv)
        private ImageView selectLanIv;
        @BoundView(R.id.item_common_address_update_ll)
        private LinearLayout itemCommonAddressUpdateLl;

        @BoundView(R.id.item_common_address_ll)
        private RelativeLayout itemCommonAddressLl;

        public Holder(AppRecyclerAdapter appRecyclerAdapter, Context context, View view) {
            super(appRecyclerAdapter, context, view);
        }

        @Override
        public int resourceId() {
            return R.layout.item_common_address;
        }

        @Override
        public void load(final int position, final AddressItem data) {
            itemCommonAddressTv.setText(data.address);
            itemCommonAddressContactTv.setText(data.name + "  " + data.tel);
            // Selection state comes from the item itself, so whatever changes isSelect must also
            // refresh the list for the mark to move.
            if (data.isSelect) {
                selectLanIv.setVisibility(View.VISIBLE);
            } else {
                selectLanIv.setVisibility(View.GONE);
            }
            // accordWith 0 uses the normal black and gray colors; any other value grays out both
            // lines to show the address can't be chosen.
            if (data.accordWith == 0) {
                itemCommonAddressTv.setTextColor(context.getResources().getColor(R.color.black32));
                itemCommonAddressContactTv.setTextColor(context.getResources().getColor(R.color.gray94));
            } else {
                itemCommonAddressTv.setTextColor(context.getResources().getColor(R.color.gray999));
                itemCommonAddressContactTv.setTextColor(context.getResources().getColor(R.color.gray999));
            }

            // Click handlers are attached only if a listener exists when the row is bound, so set
            // the listener before the list is first shown.
            if (onItemClickListener != null) {
                itemCommonAddressLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows whose accordWith is not 0 swallow the tap, so they can't be
                        // selected.
                        if (data.accordWith == 0) {
                            onItemClickListener.onItem(position);
                        }

                    }
                });
                // The edit area forwards every tap whatever accordWith is, so an address that
                // can't be chosen can still be edited.
                itemCommonAddressUpdateLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemUpdate(position);
                    }
                });
            }

        }

        @Override
        public boolean reuse() {
            return true;
        }


    }

    /**
     * onItem is for choosing an address and onItemUpdate is for editing one; both receive the row
     * position as it was at bind time.
     */
    public interface OnItemClickListener {
        void onItem(int position);

        void onItemUpdate(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
