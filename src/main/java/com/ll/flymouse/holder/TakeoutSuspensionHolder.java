/*
 * Binds a header row whose horizontal list lets the user pick one type out of info.list. Each bind
 * builds a new TakeoutSuspensionTypeAdapter over that list. Tapping an entry marks only that entry
 * as selected and passes the list and the entry's twoId to the static TakeOutFragment.takeoutF.
 * The selection flag is stored on the info items themselves, so it is still there when the row is
 * bound again.
 */
package com.ll.flymouse.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.TakeoutSuspensionTypeAdapter;
import com.ll.flymouse.fragment.TakeOutFragment;
import com.ll.flymouse.model.TakeoutSuspensionInfo;
import com.zcx.helper.adapter.AppRecyclerAdapter;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.view.AppAdaptRecycler;

public class TakeoutSuspensionHolder extends AppRecyclerAdapter.ViewHolder<TakeoutSuspensionInfo> {
    @BoundView(R.id.item_takeout_type_rv)
    private AppAdaptRecycler itemTakeoutTypeRv;
    @BoundView(R.id.sales_volume_ll)
    private LinearLayout salesVolumeLl;
    @BoundView(R.id.sales_volume_tv)
    private TextView salesVolumeTv;
    @BoundView(R.id.downarrow_ll)
    private LinearLayout downarrowLl;
    @BoundView(R.id.downarrow_tv)
    private TextView downarrowTv;

    public TakeoutSuspensionHolder(AppRecyclerAdapter appRecyclerAdapter, Context context, View itemView) {
        super(appRecyclerAdapter, context, itemView);
    }

    @Override
    public void load(int position, final TakeoutSuspensionInfo info) {

        // A new adapter on every bind means the click listener always works on this bind's info.
        final TakeoutSuspensionTypeAdapter adapter = new TakeoutSuspensionTypeAdapter(context);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        itemTakeoutTypeRv.setLayoutManager(linearLayoutManager);
        itemTakeoutTypeRv.setAdapter(adapter);

        adapter.setList(info.list);

        adapter.setOnItemClickListener(new TakeoutSuspensionTypeAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position) {
                // Exactly the tapped index is set to true, and every other entry is set to false.
                for (int i = 0; i < info.list.size(); i++) {
                    if (i == position) {
                        info.list.get(i).isSelect = true;
                    } else {
                        info.list.get(i).isSelect = false;
                    }
                }

                adapter.notifyDataSetChanged();

                // The static fragment reference can be null; in that case only the local selection
                // changes.
                if (TakeOutFragment.takeoutF != null) {
                    TakeOutFragment.takeoutF.chooiceType(info.list, info.list.get(position).twoId);
                }
            }
        });
    }

    @Override
    public boolean reuse() {
        return true;
    }


    @Override
    public int resourceId() {
        return R.layout.item_takeout_header_suspension;
    }
}
