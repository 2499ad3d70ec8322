/*
 * Shows category entries in a recycler list, each with a round image and a title, and opens
 * ClassifyShopListActivity for the tapped category. The constructor registers Holder for
 * CategoryParentsItem. load binds the row and attaches the tap handler directly, so navigation
 * does not go through the listener declared at the bottom.
 */
package com.ll.flymouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.ClassifyShopListActivity;
import com.ll.flymouse.model.CategoryParentsItem;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;

public class CategoryParentsAdapter extends AppRecyclerAdapter {

    private Context context;
    public CategoryParentsAdapter(Context context) {
        super(context);
        addItemHolder(CategoryParentsItem.class,Holder.class);
    }

    public static class Holder extends AppRecyclerAdapter.ViewHolder<CategoryParentsItem> {

        @BoundView(R.id.item_category_parents_iv)
        private ImageView itemCategoryParentsIv;
        @BoundView(R.id.item_category_parents_title_tv)
        private TextView itemCategoryParentsTitleTv;
        @BoundView(R.id.item_category_parents_ll)
        private LinearLayout itemCategoryParentsLl;
        public Holder(AppRecyclerAdapter adapter, Context context, View convertView) {
            super(adapter, context, convertView);
        }

        @Override
        public int resourceId() {
            return R.layout.item_category_parents;
        }

        @Override
        public boolean reuse() {
            return true;
        }

        @Override
        public void load(int position, final CategoryParentsItem item) {
            // Glide loads item.img cropped to a circle, showing the same default image while
            // loading and when loading fails.
            Glide.with(context).load(item.img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.mipmap.touxiang)
                    .error(R.mipmap.touxiang)
                    .into(itemCategoryParentsIv);
            itemCategoryParentsTitleTv.setText(item.title);
            itemCategoryParentsLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The started screen receives the category's colour, title and id under the
                    // extras "color", "title" and "twoId", and must read those same keys.
                    context.startActivity(new Intent(context,ClassifyShopListActivity.class)
                            .putExtra("color",item.color)
                            .putExtra("title",item.title)
                            .putExtra("twoId",item.id));
                }
            });
        }
    }

    /**
     * Declared static, so every instance of this adapter shares one listener, and each call to the
     * setter replaces it for all of them.
     */
    private static OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position);

    }
}
