/*
 * Shows a fixed list of three rows. Each row has an icon, a title and a description, all taken
 * from three parallel arrays at the same position. Nothing is loaded at run time, and the row
 * count follows the icon array alone.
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

public class HeartSelectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * The three arrays must keep the same length and order. getView indexes all of them with the
     * same position, while getCount uses only img.length, so a shorter text array would throw on
     * its last row.
     */
    private int[] img={R.mipmap.xx_icon01,R.mipmap.xx_icon02,R.mipmap.xx_icon03};
    private String[] titleStr={"排名靠前","优先推荐","心选标识"};
    private String[] contentStr={"开启此特权后，您的店铺将会在飞鼠跑腿上优先展示给用户。",
                                "此特权会把您店铺的商品菜品优先推荐到飞鼠跑腿首页面展示区，会让用户优先看到。",
                                "开启此特权后，您的店铺会有心选标识。"};
    public HeartSelectionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon's drawable resource id, boxed as an Integer, not the title or
        // description text.
        return img[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // A row is inflated and scaled once, and its three views are cached in the tag. Recycled
        // rows then skip both inflation and the view lookups.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_heart_selection,null);
            ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup)convertView);
            holder=new ViewHolder();
            holder.itemHeartSelectionIv=(ImageView)convertView.findViewById(R.id.item_heart_selection_iv);
            holder.itemHeartSelectionTitleTv=(TextView)convertView.findViewById(R.id.item_heart_selection_title_tv);
            holder.itemHeartSelectionContentTv=(TextView)convertView.findViewById(R.id.item_heart_selection_content_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // All three views are set on every bind, so a recycled row shows only the content for the
        // current position.
        holder.itemHeartSelectionIv.setImageResource(img[position]);
        holder.itemHeartSelectionTitleTv.setText(titleStr[position]);
        holder.itemHeartSelectionContentTv.setText(contentStr[position]);
        return convertView;
    }

    private class ViewHolder {
        private ImageView itemHeartSelectionIv;
        private TextView itemHeartSelectionTitleTv;
        private TextView itemHeartSelectionContentTv;
    }
}
