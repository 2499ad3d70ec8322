/*
 * Shows a shop's goods for management, filtered by a category picked in a side list and by a sale
 * status picked with three tabs. onCreate builds the views, asks for the shop's categories and
 * sends a first goods query. When the categories arrive, the first one becomes categoryId and the
 * goods are queried again. Every goods reload goes through initData, which sends the shop id and
 * the current categoryId and goodsStatus. Status toggles and deletions send their own requests and
 * reload on success, so the shown list is refreshed from the server, not edited locally.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.BusinessGoodsAdapter;
import com.ll.flymouse.adapter.BusinessTypeAdapter;
import com.ll.flymouse.conn.GetBusinessGoodsCategorySelectAll;
import com.ll.flymouse.conn.GetBusinessGoodsDelete;
import com.ll.flymouse.conn.GetSelectByCategoryAndBusinessId;
import com.ll.flymouse.conn.GetUpdateByGoodsStatus;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.model.BusinessGoodsItem;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class CommodityManagementActivity extends BaseActivity implements View.OnClickListener {

	@BoundView(R.id.commodity_management_titleBar)
	private BaseTitleBar commodityManagementTitleBar;
	@BoundView(R.id.type_listview)
	private ListView typeListview;
	@BoundView(R.id.goods_rv)
	private RecyclerView goodsRv;
	@BoundView(R.id.goods_nodata_ll)
	private LinearLayout goodsNodataLl;
	@BoundView(isClick = true, value = R.id.business_search_ll)
	private LinearLayout businessSearchLl;
	@BoundView(isClick = true, value = R.id.all_tv)
	private TextView allTv;
	@BoundView(isClick = true, value = R.id.on_sale_tv)
	private TextView onSaleTv;
	@BoundView(isClick = true, value = R.id.off_the_shelf_tv)
	private TextView offTheShelfTv;
	private BusinessTypeAdapter typeAdapter;
	private BusinessGoodsAdapter adapter;
	private List<ShopInfoTypeItem> typeList = new ArrayList<>();
	/**
	 * Holds the goods of the last query. The same list object is handed to the adapter, and click
	 * positions from the adapter index into it, so it must be refilled together with
	 * adapter.setList.
	 */
	public List<BusinessGoodsItem> list = new ArrayList<>();
	/**
	 * Replaces the category list on each response. When it is non-empty, the first entry's id
	 * becomes the filter and goods are reloaded. With no categories, categoryId keeps its value
	 * and no extra query is sent.
	 */
	private GetBusinessGoodsCategorySelectAll getBusinessGoodsCategorySelectAll = new GetBusinessGoodsCategorySelectAll(new AsyCallBack<GetBusinessGoodsCategorySelectAll.Info>() {
		@Override
		public void onSuccess(String toast, int type, GetBusinessGoodsCategorySelectAll.Info info) throws Exception {
			super.onSuccess(toast, type, info);
			typeList.clear();
			typeList.addAll(info.list);
			typeAdapter.notifyDataSetChanged();
			if(typeList.size()>0){
				categoryId = typeList.get(0).id;
				initData();
			}
		}
	});

	/**
	 * Clears both the local list and the adapter before refilling, so a reload never mixes in
	 * items from the previous filter.
	 */
	private GetSelectByCategoryAndBusinessId getSelectByCategoryAndBusinessId = new GetSelectByCategoryAndBusinessId(new AsyCallBack<GetSelectByCategoryAndBusinessId.Info>() {
		@Override
		public void onSuccess(String toast, int type, GetSelectByCategoryAndBusinessId.Info info) throws Exception {
			super.onSuccess(toast, type, info);
			list.clear();
			adapter.clear();
			list.addAll(info.list);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onEnd(String toast, int type) throws Exception {
			super.onEnd(toast, type);
			// Shows the no-data layout exactly when list is empty at the end of the request.
			// Example: 0 goods gives VISIBLE, 3 goods gives GONE.
			if(list.size()>0){
				goodsNodataLl.setVisibility(View.GONE);
			}else{
				goodsNodataLl.setVisibility(View.VISIBLE);
			}
		}
	});

	/**
	 * Deletion and the status toggle follow one pattern: on success the goods are queried again
	 * with the current filters, and onEnd shows the server's message as a toast.
	 */
	private GetBusinessGoodsDelete getBusinessGoodsDelete = new GetBusinessGoodsDelete(new AsyCallBack<Object>() {
		@Override
		public void onSuccess(String toast, int type, Object o) throws Exception {
			super.onSuccess(toast, type, o);
			initData();
		}

		@Override
		public void onEnd(String toast, int type) throws Exception {
			super.onEnd(toast, type);
			UtilToast.show(toast);
		}
	});

	private GetUpdateByGoodsStatus getUpdateByGoodsStatus = new GetUpdateByGoodsStatus(new AsyCallBack<Object>() {
		@Override
		public void onSuccess(String toast, int type, Object o) throws Exception {
			super.onSuccess(toast, type, o);
			initData();
		}

		@Override
		public void onEnd(String toast, int type) throws Exception {
			super.onEnd(toast, type);
			UtilToast.show(toast);
		}
	});
	/**
	 * Sale-status filter sent with each goods query, set by clearColor: "" for all, "0" on sale,
	 * "1" off the shelf.
	 */
	private String goodsStatus ="";
	private String categoryId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_management);
		initView();

		// The shop id must be set before execute, and this request's callback may start a second
		// goods query once a category is known.
		getBusinessGoodsCategorySelectAll.businessId = BaseApplication.BasePreferences.readShopId();
		getBusinessGoodsCategorySelectAll.execute();

		// This first query goes out with categoryId still empty, before the categories have come
		// back.
		initData();
	}

	/**
	 * Copies the shop id and both filters into the shared request object at call time, so a later
	 * filter change only affects later queries.
	 */
	private void initData() {
		getSelectByCategoryAndBusinessId.businessId = BaseApplication.BasePreferences.readShopId();
		getSelectByCategoryAndBusinessId.categoryId = categoryId;
		getSelectByCategoryAndBusinessId.goodsStatus = goodsStatus;
		getSelectByCategoryAndBusinessId.execute();
	}

	private void initView() {
		commodityManagementTitleBar.setBottomLineVisibility(View.GONE);
		commodityManagementTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
		commodityManagementTitleBar.setTitleColor(getResources().getColor(R.color.white));
		commodityManagementTitleBar.setRightText("添加商品");
		commodityManagementTitleBar.setRightTextColor(getResources().getColor(R.color.white));
		commodityManagementTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
		commodityManagementTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		commodityManagementTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty id opens AddGoodsActivity for a new item, while onItemSelect passes an
				// item's id to edit it.
				startActivity(new Intent(CommodityManagementActivity.this, AddGoodsActivity.class)
				.putExtra("id", ""));
			}
		});

		typeAdapter = new BusinessTypeAdapter(this, typeList);
		typeListview.setAdapter(typeAdapter);
		typeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Marks only the tapped row as selected so the adapter can highlight one category,
				// then reloads with that category's id.
				for (int j = 0; j < typeList.size(); j++) {
					if(j == i){
						typeList.get(j).isSelect = true;
					}else{
						typeList.get(j).isSelect = false;
					}
				}
				typeAdapter.notifyDataSetChanged();
				categoryId = typeList.get(i).id;
				initData();
			}
		});

		goodsRv.setLayoutManager(new LinearLayoutManager(this));
		adapter = new BusinessGoodsAdapter(this);
		goodsRv.setAdapter(adapter);
		adapter.setOnItemClickListener(new BusinessGoodsAdapter.OnItemClickListener() {
			@Override
			public void onItemType(int position) {
				// Flips the item's status: "0" (on sale) becomes "1" (off the shelf), and any
				// other value becomes "0". Example: an item with status "1" is sent "0" and shows
				// as on sale after the reload.
				String goodsStatus = "";
				if(list.get(position).goodsStatus.equals("0")){
					goodsStatus = "1";
				}else goodsStatus = "0";
				getUpdateByGoodsStatus.id = list.get(position).id;
				getUpdateByGoodsStatus.goodsStatus = goodsStatus;
				getUpdateByGoodsStatus.execute();
			}

			@Override
			public void onItemSelect(int position) {
				startActivity(new Intent(CommodityManagementActivity.this, AddGoodsActivity.class)
						.putExtra("id", list.get(position).id));
			}

			@Override
			public void onItemDelete(int position) {
				EmptyDialog dialog = new EmptyDialog(CommodityManagementActivity.this) {
					@Override
					protected void onRight() {
						getBusinessGoodsDelete.id = list.get(position).id;
						getBusinessGoodsDelete.execute();
					}

					@Override
					protected void onLeft() {
						dismiss();
					}
				};
				dialog.setTitle("确定要删除该商品？");
				dialog.setLeftText("取消");
				dialog.setRightText("确定");
				dialog.show();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume brings the list up to date after coming back from
		// AddGoodsActivity or the search screen.
		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.business_search_ll:
				startVerifyActivity(SearchBusinessGoodsActivity.class);
				break;
			case R.id.all_tv:
				clearColor(0);
				break;
			case R.id.on_sale_tv:
				clearColor(1);
				break;
			case R.id.off_the_shelf_tv:
				clearColor(2);
				break;
		}

	}

	/* type 0：全部；1：在售；2：已下架  */
	private void clearColor(int type) {
		// Resets all three tabs to gray first, so that at most the branch below highlights one. A
		// type outside 0 to 2 leaves every tab gray and goodsStatus unchanged, but still reloads.
		allTv.setTextColor(getResources().getColor(R.color.gray999));
		onSaleTv.setTextColor(getResources().getColor(R.color.gray999));
		offTheShelfTv.setTextColor(getResources().getColor(R.color.gray999));
		allTv.setBackgroundResource(R.drawable.bg_circle20_gray_f6f7f8);
		onSaleTv.setBackgroundResource(R.drawable.bg_circle20_gray_f6f7f8);
		offTheShelfTv.setBackgroundResource(R.drawable.bg_circle20_gray_f6f7f8);
		switch (type){
			case 0:
				allTv.setTextColor(getResources().getColor(R.color.white));
				allTv.setBackgroundResource(R.drawable.bg_circle20_maincolor);
				goodsStatus="";
				break;
			case 1:
				onSaleTv.setTextColor(getResources().getColor(R.color.white));
				onSaleTv.setBackgroundResource(R.drawable.bg_circle20_maincolor);
				goodsStatus="0";
				break;
			case 2:
				offTheShelfTv.setTextColor(getResources().getColor(R.color.white));
				offTheShelfTv.setBackgroundResource(R.drawable.bg_circle20_maincolor);
				goodsStatus="1";
				break;
		}
		initData();
	}
}
