/*
 * Shows a contact list that is expected to be sorted by first letter, inside a ListView-style
 * BaseAdapter. Rows are recycled through a tag-held ViewHolder. A row shows its letter header only
 * when it is the first contact with that letter, which getPositionForSection finds by a linear
 * scan. Tapping a name passes that ContactInfo to the abstract selectContact, which the subclass
 * must implement.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.ContactInfo;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * Abstract so the screen using it supplies selectContact; the list object passed in is kept, not
 * copied, so changes to it show once the adapter is notified.
 */
public abstract class ContactAdapter extends BaseAdapter {
    private List<ContactInfo> contacts;
    private Context context;

    public ContactAdapter(Context context, List<ContactInfo> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int arg0) {
        return contacts.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder ;
        // A null convertView means a fresh row: inflate it, scale it with the screen helper and
        // cache its views in a tag; otherwise reuse the cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder = new ViewHolder();
            holder.itemContactCatalog = (TextView) convertView.findViewById(R.id.item_contact_catalog);
            holder.itemContactTv = (TextView) convertView.findViewById(R.id.item_contact_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemContactTv.setText(contacts.get(position).name);
        // Case is ignored, so "a" and "A" count as the same section.
        int section = getPositionForSection(contacts.get(position).firstLetter);
        // Example: letters [a, a, b] give first positions 0 and 2, so rows 0 and 2 show headers
        // "A" and "B" and row 1 hides its header.
        if (position == section) {// 当前第一个出现的位置，则显示
            holder.itemContactCatalog.setVisibility(View.VISIBLE);
            holder.itemContactCatalog.setText(contacts.get(position).firstLetter.toUpperCase());
        } else {// 不是,则隐藏
            holder.itemContactCatalog.setVisibility(View.GONE);
        }

        // The click listener is set again on every bind, so a recycled row always reports the
        // contact at its current position.
        holder.itemContactTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectContact(contacts.get(position));
            }
        });

        return convertView;
    }

    public abstract void selectContact(ContactInfo contact);

    private class ViewHolder {
        private TextView itemContactCatalog;
        private TextView itemContactTv;
    }

    /**
     * 得到首字母第一次出现的位置
     */
    public int getPositionForSection(String section) {
        // Scans from the start on each call, so each row bind costs time in proportion to the list
        // length.
        for (int i = 0; i < getCount(); i++) {
            if (section.equalsIgnoreCase(contacts.get(i).firstLetter)) {
                return i;
            }
        }
        // -1 means no contact has this letter, so no row position can match it.
        return -1;
    }
}
