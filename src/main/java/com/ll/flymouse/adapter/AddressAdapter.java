/*
 * Binds AddressItem rows to the item_address layout and forwards row taps to a listener that
 * belongs to each AddressAdapter. The constructor registers Holder for AddressItem. The library
 * then builds a Holder per row and calls load with its position and item. Holder reaches the
 * listener through its adapter, so setOnItemClickListener must run before rows bind if they are to
 * get handlers.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.AddressItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class AddressAdapter extends AppRecyclerAdapter {
    private Context context;
    /**
     * The static Holder reads it through its adapter. Each AddressAdapter instance has its own
     * listener.
     */
    private OnItemClickListener onItemClickListener;
    public AddressAdapter(Context context){
        super(context);
        addItemHolder(AddressItem.class,Holder.class);
    }
    /**
     * Takes effect only for rows bound afterwards, since load reads the listener once per bind.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
    /**
     * Each method gets the row position as it was when the row last bound.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
        void deleteClick(int position);
        void updateClick(int position);
    }

    public static class Holder extends ViewHolder<AddressItem> {
        @BoundView(R.id.item_address_xq_tv)
        private TextView itemAddressXqTv;
        @BoundView(R.id.item_address_contact_tv)
        private TextView itemAddressContactTv;
        @BoundView(R.id.item_address_ll)
        private RelativeLayout itemAddressLl;
        @BoundView(R.id.item_address_edit_ll)
        private LinearLayout itemAddressEditLl;
        private final AddressAdapter owner;
        public Holder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(adapter, context, itemView);
            // The cast requires this Holder to be created by an AddressAdapter, and it is what
            // lets the static class reach that adapter's private listener.
            owner = (AddressAdapter) adapter;
        }

        @Override
        public void load(final int position, AddressItem item) {
            itemAddressXqTv.setText(item.address);
            // Name and phone are joined by two spaces, as in "name  tel". A null field shows as
            // the text "null".
            itemAddressContactTv.setText(item.name+"  "+item.tel);
            // Copied into a final local so the anonymous listeners can capture it. With no
            // listener, no handlers are attached at all.
            final OnItemClickListener onItemClickListener = owner.onItemClickListener;
            if (onItemClickListener != null){
                itemAddressLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onItemClick(position);
                    }
                });
                itemAddressLl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onItemClickListener.deleteClick(position);
                        // Returning true consumes the long press, so a click is not also delivered
                        // when the finger lifts.
                        return true;
                    }
                });
                itemAddressEditLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.updateClick(position);
                    }
                });
            }
        }

        @Override
        public int resourceId() {
            return R.layout.item_address;
        }

        @Override
        public boolean reuse() {
            return true;
        }
    }
}
