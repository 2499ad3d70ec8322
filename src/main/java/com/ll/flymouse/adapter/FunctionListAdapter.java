/*
 * Builds a fixed six-entry function menu for a grid or list, pairing each title with an icon at
 * the same index. Rows are recycled through a ViewHolder cached in the view's tag. getItem returns
 * the title string, so callers can tell entries apart by position or by title.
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
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public class FunctionListAdapter extends BaseAdapter {
    private Context context;
    /**
     * titles and icons are parallel arrays: icons[i] goes with titles[i], so both must keep the
     * same length and order.
     */
    private String[] titles={"商品管理","商品分类","打印机","我的钱包","配送设置","飞鼠心选"};
    private int[] icons={R.mipmap.dp_index_icon01,R.mipmap.dp_index_icon02,R.mipmap.dp_index_icon03,R.mipmap.dp_index_icon04,R.mipmap.dp_index_icon05,R.mipmap.dp_index_icon06};

    public FunctionListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, so an icons array shorter than titles would fail on
        // the later positions in getView.
        return titles.length;
    }

    @Override
    public Object getItem(int arg0) {
        return titles[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder ;
        // Inflates and scales a row only when no recycled view is given; reused rows get their
        // icon and title set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_function_list, null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder = new ViewHolder();
            holder.itemFunctionListIv = (ImageView) convertView.findViewById(R.id.item_function_list_iv);
            holder.itemFunctionListTv = (TextView) convertView.findViewById(R.id.item_function_list_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemFunctionListIv.setImageResource(icons[position]);
        holder.itemFunctionListTv.setText(titles[position]);

        return convertView;
    }

    private class ViewHolder {
        private ImageView itemFunctionListIv;
        private TextView itemFunctionListTv;

    }
}
