/*
 * List adapter for withdrawal bank cards that reads the caller's list directly. It builds each row
 * once from item_bank_card, scales it, and caches its three views in a ViewHolder kept in the
 * row's tag. Each bind fills the bank type, the holder name with a masked card number, and a radio
 * image chosen by isSelect.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.BankCardItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * 提现页的银行卡列表。list 是调用方的同一个实例，改动后调用方 notifyDataSetChanged
 */
public class BankCardAdapter extends BaseAdapter {
    private Context context;
    private List<BankCardItem> list;

    public BankCardAdapter(Context context, List<BankCardItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout params from the row's XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, null);
            // Scaling runs only for newly inflated rows; recycled rows were scaled when first
            // made.
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder = new ViewHolder();
            holder.itemBankCardTypeTv = (TextView) convertView.findViewById(R.id.item_bank_card_type_tv);
            holder.itemBankCardNumberTv = (TextView) convertView.findViewById(R.id.item_bank_card_number_tv);
            holder.itemBankCardSelectIv = (ImageView) convertView.findViewById(R.id.item_bank_card_select_iv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, which saves the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        BankCardItem item = list.get(position);
        holder.itemBankCardTypeTv.setText(item.bankType);
        holder.itemBankCardNumberTv.setText(item.name + "  " + hideNumber(item.bankNumber));
        // The image is set on every bind, so a recycled row that showed another card's selection
        // is reset.
        holder.itemBankCardSelectIv.setImageResource(item.isSelect ? R.mipmap.tx_radio_lan : R.mipmap.tx_radio_hui);
        return convertView;
    }

    /**
     * 卡号只显示后四位
     */
    private String hideNumber(String number) {
        // Example: "6222021234567890" becomes "**** **** **** 7890", "1234" or shorter is shown as
        // is, and null becomes "".
        if (number == null || number.length() <= 4) {
            return number == null ? "" : number;
        }
        return "**** **** **** " + number.substring(number.length() - 4);
    }

    private class ViewHolder {
        private TextView itemBankCardTypeTv;
        private TextView itemBankCardNumberTv;
        private ImageView itemBankCardSelectIv;
    }
}
