/*
 * Shows one shop's menu for ordering: a horizontal strip of recommended goods, a category list on
 * the left, and the goods of the chosen category on the right. initView builds the three adapters
 * and their click handlers, then initData sends one request keyed by the shop id from the
 * arguments and the stored user id. The request's callback fills the shared lists and shows the
 * first category. Other screens reach a live instance through the static shopMealF handle to push
 * cart contents, adjust one category badge or reload. onDestroy clears that handle.
 */
package com.ll.flymouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.GoodDetailActivity;
import com.ll.flymouse.activity.ShopInfoActivity;
import com.ll.flymouse.adapter.ShopInfoGoodsAdapter;
import com.ll.flymouse.adapter.ShopInfoTypeAdapter;
import com.ll.flymouse.adapter.ShopRecommendationAdapter;
import com.ll.flymouse.conn.GetBusinessGoodsSelectAll;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.ll.flymouse.model.ShopRecommendItem;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;

import java.util.ArrayList;
import java.util.List;

public class ShopMealFragment extends AppV4Fragment {

    /**
     * Set in onActivityCreated and cleared in onDestroy, so it is null before the view exists and
     * after the fragment is destroyed; callers must check it for null.
     */
    public static ShopMealF shopMealF;
    private ShopInfoGoodsAdapter adapter;
    private int leftCount;//左侧总数量
    @BoundView(R.id.top_type_tv)
    private TextView topTypeTv;
    @BoundView(R.id.top_content_tv)
    private TextView topContentTv;
    @BoundView(R.id.left_listview)
    private ListView leftListview;
    @BoundView(R.id.recommendation_rv)
    private RecyclerView recommendationRv;
    @BoundView(R.id.right_rv)
    private RecyclerView rightRv;
    private ShopRecommendationAdapter recommendationAdapter;
    private List<ShopRecommendItem> recommendList = new ArrayList<>();
    private ShopInfoTypeAdapter typeAdapter;
    private List<ShopInfoTypeItem> typeList = new ArrayList<>();
    private List<ShopGoodsItem> list = new ArrayList<>();
    /**
     * The callback writes into adapters that initView creates, so it only works once initView has
     * run; onActivityCreated keeps that order.
     */
    private GetBusinessGoodsSelectAll getBusinessGoodsSelectAll = new GetBusinessGoodsSelectAll(new AsyCallBack<GetBusinessGoodsSelectAll.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessGoodsSelectAll.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            recommendList.clear();
            recommendList.addAll(info.recommendList);
            recommendationAdapter.setList(recommendList);
            typeList.clear();
            typeList.addAll(info.typeList);
            typeAdapter.notifyDataSetChanged();
            // With no categories the right list keeps whatever it showed before and the header
            // texts stay unchanged.
            if (typeList.size() > 0) {
                topTypeTv.setText(typeList.get(0).categoryName);
                topContentTv.setText(typeList.get(0).categoryContent);
                list.clear();
                list.addAll(typeList.get(0).list);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
            // Kept so the goods-detail screen opened from the right list gets the shop's minimum
            // order amount.
            startingFee = info.startingFee;
            name = info.businessName;
        }
    });
    private double startingFee = 0;//起送价
    /**
     * Stays empty when the fragment has no arguments, and that empty id is what the request then
     * sends.
     */
    private String shopId = "";
    private int typeIndex = 0;//选择的商品类型
    private String name = "";
    /**
     * Holds a copy of the last cart pushed through refreshCart, so clearing the caller's list
     * afterwards does not affect it.
     */
    private List<ShopGoodsItem> cartItems = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_shop_meal;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            shopId = bundle.getString("id");
        }
        // initView must come first because initData's callback needs the adapters initView
        // creates.
        initView();
        initData();

        shopMealF = new ShopMealF() {
            @Override
            public void refreshCart(List<ShopGoodsItem> cart) {
                cartItems.clear();
                cartItems.addAll(cart);

                //遍历修改数据
                for (int k = 0; k < typeList.size(); k++) {
                    List<ShopGoodsItem> goodsItems = typeList.get(k).list;
                    int total = 0;
                    for (int i = 0; i < goodsItems.size(); i++) {
                        goodsItems.get(i).count = 0;
                        // If the cart lists an id twice, only the first entry counts because of
                        // the break.
                        for (int j = 0; j < cartItems.size(); j++) {
                            if (cartItems.get(j).id.equals(goodsItems.get(i).id)) {
                                goodsItems.get(i).count = cartItems.get(j).count;
                                break;
                            }
                        }
                        total += goodsItems.get(i).count;
                    }
                    typeList.get(k).count = total;
                }
                // Both adapters are notified because the loop changed item counts and category
                // totals in the lists they show.
                adapter.notifyDataSetChanged();
                typeAdapter.notifyDataSetChanged();
            }

            @Override
            public void update(String id, int count, int type) {
                //type  0:减   1:加
                ShopMealFragment.this.updateLeftCount(id, count, type);
            }

            @Override
            public void refreshData() {
                // Sends the same request again with the current shop and user ids, which refills
                // all three lists and resets the right side to the first category.
                initData();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁后静态回调不再持有本页面，购物车推送也不再更新已销毁的视图
        shopMealF = null;
    }

    //刷新接口
    public interface ShopMealF {
        void refreshCart(List<ShopGoodsItem> cart);

        void refreshData();

        void update(String id, int count, int type);
    }

    private void initData() {
        getBusinessGoodsSelectAll.businessId = shopId;
        getBusinessGoodsSelectAll.userId = BaseApplication.BasePreferences.readUID();
        getBusinessGoodsSelectAll.execute();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //设置为横向排列
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //设置LinearLayoutManager
        recommendationRv.setLayoutManager(linearLayoutManager);
        recommendationAdapter = new ShopRecommendationAdapter(getActivity());
        recommendationRv.setAdapter(recommendationAdapter);
        recommendationAdapter.setOnItemClickListener(new ShopRecommendationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onAddClick(int position) {

            }
        });
        // The callbacks below change typeList in place and then only notify this adapter, so
        // typeList must stay the list it was built with.
        typeAdapter = new ShopInfoTypeAdapter(getActivity(), typeList);
        leftListview.setAdapter(typeAdapter);
        leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the header, restyles every row, then swaps the right list to the tapped
                // category's goods.
                topTypeTv.setText(typeList.get(position).categoryName);
                topContentTv.setText(typeList.get(position).categoryContent);
                typeIndex = position;
                // The selected row is white. The row below it gets a gray background with a
                // rounded top-right corner, the row above gets one with a rounded bottom-right
                // corner, and all other rows are plain gray. With five categories and index 2
                // tapped, row 1 is rounded at the bottom, row 3 at the top, and rows 0 and 4 are
                // plain.
                for (int i = 0; i < typeList.size(); i++) {
                    // With a single category, index 0 is also the last, and this first branch
                    // handles it: only that row is styled, and there are no neighbours.
                    if (position == 0) {
                        if (i == position) {
                            typeList.get(i).isSelect = true;
                            typeList.get(i).bgResouse = R.drawable.bg_white;
                        } else if (i == position + 1) {
                            typeList.get(i).isSelect = false;
                            typeList.get(i).bgResouse = R.drawable.bg_circle5_right_top_grayf2;
                        } else {
                            typeList.get(i).isSelect = false;
                            typeList.get(i).bgResouse = R.drawable.bg_grayf2;
                        }
                    } else if (position == typeList.size() - 1) {
                        if (i == position) {
                            typeList.get(i).isSelect = true;
                            typeList.get(i).bgResouse = R.drawable.bg_white;
                        } else if (i == position - 1) {
                            typeList.get(i).isSelect = false;
                            typeList.get(i).bgResouse = R.drawable.bg_circle5_right_bottom_grayf2;
                        } else {
                            typeList.get(i).isSelect = false;
                            typeList.get(i).bgResouse = R.drawable.bg_grayf2;
                        }
                    } else {
                        if (i == position) {
                            typeList.get(i).isSelect = true;
                            typeList.get(i).bgResouse = R.drawable.bg_white;
                        } else if (i == position + 1) {
                            typeList.get(i).isSelect = false;
                            typeList.get(i).bgResouse = R.drawable.bg_circle5_right_top_grayf2;
                        } else if (i == position - 1) {
                            typeList.get(i).isSelect = false;
                            typeList.get(i).bgResouse = R.drawable.bg_circle5_right_bottom_grayf2;
                        } else {
                            typeList.get(i).isSelect = false;
                            typeList.get(i).bgResouse = R.drawable.bg_grayf2;
                        }
                    }


                }
                typeAdapter.notifyDataSetChanged();
                // list is what the goods click handlers index into, so it must hold exactly the
                // rows the adapter shows; it is cleared and refilled rather than replaced.
                list.clear();
                adapter.clear();
                list.addAll(typeList.get(position).list);
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        });
        rightRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rightRv.setHasFixedSize(true);
        adapter = new ShopInfoGoodsAdapter(getActivity());
        rightRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new ShopInfoGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击商品调转
                Log.e("商品详情id", list.get(position).id);
                // The item's current count and the shop's minimum order amount go to the detail
                // screen with the item and shop ids.
                startActivity(new Intent(getActivity(), GoodDetailActivity.class).putExtra("id", list.get(position).id).putExtra("shopId", shopId).putExtra("count", list.get(position).count).putExtra("startingFee", startingFee).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onAddCutClick(int count, int position) {
                // The fragment does not change its own counts here. It forwards the new count as
                // text to the shop screen's static handle, and the tap is dropped when that handle
                // is null.
                if (ShopInfoActivity.shopInfoA != null)
                    ShopInfoActivity.shopInfoA.updateGoodNum(list.get(position).id, "" + count);
            }
        });
    }

    //刷新左侧数量
    public void updateLeftCount(String id, int count, int type) {
        //type  0:减   1:加
        for (int j = 0; j < typeList.size(); j++) {

            for (int i = 0; i < typeList.get(j).list.size(); i++) {
                if (typeList.get(j).list.get(i).id.equals(id)) {

                    typeList.get(j).list.get(i).count = count;
                    // The badge changes by one even when count jumps by more, so the badge stays
                    // right only when each call reflects a single add or remove.
                    int total = typeList.get(j).count;

                    if (type == 0) {
                        total--;
                        typeList.get(j).count = total;
                    } else {
                        total++;
                        typeList.get(j).count = total;
                    }
                    // This leaves only the current category; the outer loop keeps going, so an id
                    // listed in two categories updates both.
                    break;
                }
            }

        }
        // Only the category list is refreshed; the goods list is not notified here.
        typeAdapter.notifyDataSetChanged();
    }
}
