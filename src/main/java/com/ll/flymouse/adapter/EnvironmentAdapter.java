/*
 * Drives a photo-picker grid of up to three image slots, built from a list of image paths or URLs.
 * Filled slots show the image with a delete button, and one extra slot for adding an image follows
 * them while fewer than three images exist. Taps go to the abstract onDelete(position) and
 * onSelect(), which the subclass implements to change the list and refresh the adapter.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ll.flymouse.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.util.List;

public abstract class EnvironmentAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public EnvironmentAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Count is 1 for an empty list (only the add slot), size + 1 for one or two images (images
        // plus add slot), and 3 once there are three or more images, so the add slot disappears
        // and only the first three are shown.
        return list.size() != 0 ? list.size() < 3 ? list.size() + 1 : 3 : 1;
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
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Every call inflates a new row and ignores convertView, so a slot never carries a
        // listener or image from an earlier bind.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_environment, null);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) convertView);
        holder.item_post_image = (ImageView) convertView.findViewById(R.id.item_up_pic_post_image);
        holder.item_post_delete = (LinearLayout) convertView.findViewById(R.id.item_up_pic_post_delete);
        convertView.setTag(holder);

        // A position below list.size() holds an image; the remaining slot, if any, is the add
        // slot. With 2 images, positions 0 and 1 are images and position 2 is the add slot.
        if (list.size() != 0 && list.size() - 1 >= position) {
            // The same placeholder drawable that the add slot uses is shown while the image loads
            // and when it fails.
            Glide.with(context).load(list.get(position)).error(context.getResources().getDrawable(R.mipmap.ws_file_button04)).placeholder(R.mipmap.ws_file_button04).into(holder.item_post_image);
            holder.item_post_delete.setVisibility(View.VISIBLE);
            holder.item_post_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelete(position);
                }
            });

        } else {
            // The add slot shows the placeholder with no delete button, and tapping the image asks
            // the subclass to pick a new one.
            holder.item_post_image.setImageResource(R.mipmap.ws_file_button04);
            holder.item_post_delete.setVisibility(View.GONE);
            holder.item_post_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelect();
                }
            });
        }

        return convertView;
    }

    public abstract void onClick(int position);

    public abstract void onDelete(int position);

    /**
     * Called from the add slot; the subclass adds to the same list object this adapter holds and
     * then notifies the adapter.
     */
    public abstract void onSelect();

    private class ViewHolder {
        public ImageView item_post_image;
        public LinearLayout item_post_delete;
    }

}
