/*
 * Feeds a list of KeFuQuestionItem entries to a ListView, one question text per row. Every row
 * except the last gets a divider view below it. The caller's list reference is kept in a public
 * field.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.model.KeFuQuestionItem;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public class KeFuQuesitionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount reads its size. Editing or replacing it needs
     * notifyDataSetChanged before the list view shows the change.
     */
    public List<KeFuQuestionItem> list;
    public KeFuQuesitionAdapter(Context context, List<KeFuQuestionItem> list){
        this.context=context;
        this.list=list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A row is inflated and scaled once, and both text views are cached in the tag for
        // recycled rows.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_kefu_quesition,null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup)convertView);
            holder=new ViewHolder();
            holder.itemQuesitionTv=(TextView)convertView.findViewById(R.id.item_quesition_tv);
            holder.itemQuesitionLineTv=(TextView)convertView.findViewById(R.id.item_quesition_line_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.itemQuesitionTv.setText(list.get(position).question);
        // For example, with 3 questions, positions 0 and 1 show the divider and position 2 hides
        // it. The else branch restores the divider on a recycled view that was last used as the
        // final row.
        if (position==list.size()-1){
            holder.itemQuesitionLineTv.setVisibility(View.GONE);
        }else {
            holder.itemQuesitionLineTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView itemQuesitionTv;
        private TextView itemQuesitionLineTv;
    }
}
