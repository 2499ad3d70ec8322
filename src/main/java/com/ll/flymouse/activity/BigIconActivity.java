/*
 * Full-screen image viewer over the shared BaseApplication.list. onCreate takes that list
 * reference and the start index from the intent. initView sets up a ViewPager whose pages are
 * plain ImageViews built on demand. showNum keeps the counter label in step with the selected
 * page. The list is read live, not copied, so it should not change while the pager shows it.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.model.ImgIcon;
import com.zcx.helper.bound.BoundView;

import java.util.List;

/**
 * 看大图：BaseApplication.list 里的图片，从 extra "position" 开始，左右滑动切换，点击图片关闭
 */
public class BigIconActivity extends BaseActivity {

    @BoundView(R.id.big_icon_vp)
    private ViewPager bigIconVp;
    @BoundView(R.id.big_icon_num_tv)
    private TextView bigIconNumTv;

    private List<ImgIcon> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_icon);
        list = BaseApplication.list;
        initView(getIntent().getIntExtra("position", 0));
    }

    private void initView(int position) {
        bigIconVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a fresh ImageView, and tapping any page closes the whole viewer.
                ImageView imageView = new ImageView(BigIconActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The placeholder shows while the image loads, and the same picture is used if the
                // load fails.
                Glide.with(BigIconActivity.this).load(list.get(position).img)
                        .placeholder(R.mipmap.zwt_hz)
                        .error(R.mipmap.zwt_hz)
                        .into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The object is the ImageView returned by instantiateItem, which isViewFromObject
                // matches by identity.
                container.removeView((View) object);
            }
        });
        bigIconVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNum(position);
            }
        });
        // An out-of-range start index, such as 5 with three images, is ignored, and the pager
        // stays on page 0.
        if (position >= 0 && position < list.size()) {
            bigIconVp.setCurrentItem(position, false);
        }
        // Sets the label for whatever page is current, so it appears even when no page change
        // fired the listener, for example with start index 0 or an ignored index.
        showNum(bigIconVp.getCurrentItem());
    }

    /**
     * 当前页码和标题，例如 "1/3"
     */
    private void showNum(int position) {
        // Guards the empty list, where list.get(0) would throw as the viewer opens.
        if (list.size() == 0) {
            bigIconNumTv.setText("");
            return;
        }
        String title = list.get(position).title;
        // Example: position 0 of 3 with title "门头" gives "1/3  门头"; a null or empty title gives
        // just "1/3".
        bigIconNumTv.setText((position + 1) + "/" + list.size() + (title == null || title.equals("") ? "" : "  " + title));
    }
}
