/*
 * Binds a list of strings to rows of item_recommended_search, one TextView per row, for a list
 * view that handles the clicks itself. The count, the item and the id all come straight from the
 * list and the position.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

/**
 * 搜索页的推荐搜索词，点击由 GridView 处理
 */
public class RecommendedSearchAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public RecommendedSearchAdapter(Context context, List<String> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemRecommendedSearchTv;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the row root in the XML are not
            // applied. Scaling runs only here, on new rows, because recycled rows were already
            // scaled.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommended_search, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            itemRecommendedSearchTv = (TextView) convertView.findViewById(R.id.item_recommended_search_tv);
            // The tag holds the TextView so that a recycled row skips findViewById.
            convertView.setTag(itemRecommendedSearchTv);
        } else {
            itemRecommendedSearchTv = (TextView) convertView.getTag();
        }
        itemRecommendedSearchTv.setText(list.get(position));
        return convertView;
    }
}
