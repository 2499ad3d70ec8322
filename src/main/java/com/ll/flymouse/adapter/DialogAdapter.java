/*
 * Fills a dialog's option list from DialogItem entries, each shown as a title with a radio-style
 * icon. Rows are recycled through a ViewHolder kept in the view's tag. The icon comes from each
 * item's isSelect flag, so the caller changes that flag and refreshes the adapter to move the
 * selection.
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
import com.ll.flymouse.model.DialogItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class DialogAdapter extends BaseAdapter {
    private Context context;
    private List<DialogItem> list;

    public DialogAdapter(Context context, List<DialogItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder ;
        // Inflates and scales a row only when there is no recycled view; otherwise it reuses the
        // views cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder = new ViewHolder();
            holder.itemDialogTitleTv = (TextView) convertView.findViewById(R.id.item_dialog_title_tv);
            holder.itemDialogIv = (ImageView) convertView.findViewById(R.id.item_dialog_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemDialogTitleTv.setText(list.get(position).title);
        // The icon is set in both branches, so a recycled row never keeps the previous item's
        // selection state.
        if(list.get(position).isSelect){
            holder.itemDialogIv.setImageResource(R.mipmap.sp_radio_lan );
        }else{
            holder.itemDialogIv.setImageResource(R.mipmap.sp_radio_hui );
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView itemDialogIv;
        private TextView itemDialogTitleTv;

    }
}
