/*
 * Shows a fixed menu of five rows. Each row has an icon and a label taken at the same index from
 * two parallel arrays, and every row except the last gets a divider below it. getItem returns the
 * row's label.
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

public class MineAdapter extends BaseAdapter {
    private Context context;
    /**
     * str and img must keep the same length and order. getCount follows str, so a shorter img
     * array would throw on the last rows.
     */
    private String[] str={"意见反馈","隐私协议","服务协议","我的客服","安全退出"};
    private int[] img={R.mipmap.mine_yjfk,R.mipmap.mine_ysxy,R.mipmap.mine_fwxy,R.mipmap.mine_wdkf,R.mipmap.mine_aqtc};
    public MineAdapter(Context context){
        this.context=context;
    }
    @Override
    public int getCount() {
        return str.length;
    }

    @Override
    public Object getItem(int position) {
        return str[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            // A new row is inflated, passed to the screen helper for scaling, and its three views
            // are cached in the tag so recycled rows skip this setup.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_mine,null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder=new ViewHolder();
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
            holder.itemMineIv=(ImageView)convertView.findViewById(R.id.item_mine_iv);
            holder.itemMineTv=(TextView)convertView.findViewById(R.id.item_mine_tv);
            holder.itemMineLineTv=(TextView)convertView.findViewById(R.id.item_mine_line_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.itemMineTv.setText(str[position]);
        holder.itemMineIv.setImageResource(img[position]);
        // With five labels, position 4 hides the divider and positions 0 to 3 show it. Both
        // branches are needed so that recycled rows are reset.
        if (position==str.length-1){
            holder.itemMineLineTv.setVisibility(View.GONE);
        }else {
            holder.itemMineLineTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder{
        private ImageView itemMineIv;
        private TextView itemMineTv;
        private TextView itemMineLineTv;
    }
}
