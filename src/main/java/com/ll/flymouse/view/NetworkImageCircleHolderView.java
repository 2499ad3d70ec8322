/*
 * Binds one Banner to a banner page: initView finds the image view once, then each updateUI loads
 * the banner's image with Glide, rounding all corners with a 20 dp radius converted to pixels.
 * dip2px is the static helper used for that conversion.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.R;
import com.ll.flymouse.model.Banner;

/**
 *  ViewHolder的通用imp
 */

public class NetworkImageCircleHolderView extends Holder<Banner> {
    private ImageView imageView;
    private Context context;

    public NetworkImageCircleHolderView(Context context, View itemView) {
        super(itemView);
        this.context=context;
    }

    @Override
    protected void initView(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.sdv_background);
    }

    @Override
    public void updateUI(final Banner data) {
        // The radius is given in pixels; dip2px turns 20 dp into 60 px at density 3.0.
        CornerTransform transformation = new CornerTransform(context,dip2px(context,20));
        //四个角都绘制圆角
        transformation.setExceptCorner(false,false, false, false);

        // skipMemoryCache makes Glide bypass its memory cache, so each bind loads the image from
        // its disk cache or the source.
        Glide.with(context).load(data.getImg())
                .skipMemoryCache(true)
                .transform(transformation)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.getType();
            }
        });
    }
    /**
     * Converts dp to px by multiplying by the display density and adding 0.5 before truncating,
     * which rounds to the nearest pixel for positive values: 15 dp at density 1.5 gives 22.5 + 0.5
     * = 23.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
