/*
 * Shows the order summary for one shop's cart and submits it as an order. onCreate reads shopId
 * from the intent and asks for the user's cart goods and amount for that shop. Picking an address
 * in SelectAddressActivity then asks for the delivery estimate and fee. money and userFee come
 * from these two responses, and each callback rebuilds allPrice from both. Placing the order needs
 * a chosen address and sends allPrice, userFee, remarks and addressId. On success it opens
 * PayActivity with the new order id and closes this screen.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.ConfirmGoodsAdapter;
import com.ll.flymouse.conn.GetCartOrderInsert;
import com.ll.flymouse.conn.GetSelectAddressAndGoods;
import com.ll.flymouse.conn.GetSelectEstimate;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	@BoundView(R.id.confirm_order_titleBar)
	private BaseTitleBar confirmOrderTitleBar;
	@BoundView(R.id.confirm_shopName_tv)
	private TextView confirmShopNameTv;
	@BoundView(R.id.confrim_rv)
	private AppAdaptRecycler confrimRv;
	@BoundView(R.id.confirm_more_iv)
	private ImageView confirmMoreIv;
	@BoundView(R.id.confirm_more_tv)
	private TextView confirmMoreTv;
	@BoundView(isClick = true, value = R.id.confirm_more_ll)
	private LinearLayout confirmMoreLl;
	@BoundView(R.id.estimated_time_tv)
	private TextView estimatedTimeTv;
	@BoundView(R.id.select_shipping_address_tv)
	private TextView selectShippingAddressTv;
	@BoundView(R.id.confirm_address_tv)
	private TextView confirmAddressTv;
	@BoundView(R.id.confirm_user_tv)
	private TextView confirmUserTv;
	@BoundView(R.id.confirm_address_ll)
	private LinearLayout confirmAddressLl;
	@BoundView(R.id.remarks_tv)
	private TextView remarksTv;
	@BoundView(R.id.subtotal_tv)
	private TextView subtotalTv;
	@BoundView(R.id.distribution_fee_tv)
	private TextView distributionFeeTv;
	@BoundView(R.id.packing_fee_tv)
	private TextView packingFeeTv;
	@BoundView(R.id.total_price_tv)
	private TextView totalPriceTv;
	@BoundView(isClick = true, value = R.id.select_shipping_address_rl)
	private RelativeLayout selectShippingAddressRl;
	@BoundView(isClick = true, value = R.id.remarks_rl)
	private RelativeLayout remarksRl;
	@BoundView(isClick = true, value = R.id.place_order_tv)
	private TextView placeOrderTv;
	/**
	 * money is the goods amount, and userFee is the delivery fee from the estimate. allPrice =
	 * money + userFee, added as decimals, is displayed and submitted. Both callbacks recompute it,
	 * so the total is right whichever response arrives last. Example: 1.06 + 3.0 = 4.06.
	 */
	private double money=0;
	/**
	 * Fills in the shop name, the goods and the total. With more than three goods, only the first
	 * three go into list and the expand row appears; otherwise list takes every item and the row
	 * is hidden. Example: with 5 goods, list holds items 0 to 2 and cartItems holds all 5.
	 */
	private GetSelectAddressAndGoods getSelectAddressAndGoods = new GetSelectAddressAndGoods(new AsyCallBack<GetSelectAddressAndGoods.Info>() {
		@Override
		public void onSuccess(String toast, int type, GetSelectAddressAndGoods.Info info) throws Exception {
			super.onSuccess(toast, type, info);
			confirmShopNameTv.setText(info.businessName);
			cartItems.clear();
			cartItems.addAll(info.list);
			confirmMoreTv.setText("展开(共"+info.number+"件)");
			money = info.money;
			allPrice = BigDecimal.valueOf(money).add(BigDecimal.valueOf(userFee)).doubleValue();
			subtotalTv.setText(allPrice+"");
			totalPriceTv.setText(allPrice+"");
			if(cartItems.size()>3){
				confirmMoreLl.setVisibility(View.VISIBLE);
				list.add(cartItems.get(0));
				list.add(cartItems.get(1));
				list.add(cartItems.get(2));
			}else{
				confirmMoreLl.setVisibility(View.GONE);
				list.addAll(cartItems);
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	});

	private double userFee=0;
	private GetSelectEstimate getSelectEstimate = new GetSelectEstimate(new AsyCallBack<GetSelectEstimate.Info>() {
		@Override
		public void onSuccess(String toast, int type, GetSelectEstimate.Info info) throws Exception {
			super.onSuccess(toast, type, info);
			String s = "大约"+info.estimate+"送达";
			SpannableString ss = new SpannableString(s);
			// The span bounds rely on the two-character text before and after estimate. For an
			// estimate of length 5, the ranges [0,2) and [7,9) get #333333 and [2,7) gets #00aefe.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00aefe")), 2, info.estimate.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), info.estimate.length()+2, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			estimatedTimeTv.setText(ss);
			// The new fee replaces any earlier one, so choosing another address recomputes
			// allPrice from the same money and the new fee.
			userFee = info.userFee;
			allPrice = 0;
			allPrice = BigDecimal.valueOf(money).add(BigDecimal.valueOf(userFee)).doubleValue();
			subtotalTv.setText(allPrice+"");
			totalPriceTv.setText(allPrice+"");
			distributionFeeTv.setText("￥"+userFee);
		}
	});

	private GetCartOrderInsert getCartOrderInsert = new GetCartOrderInsert(new AsyCallBack<GetCartOrderInsert.Info>() {
		@Override
		public void onSuccess(String toast, int type, GetCartOrderInsert.Info info) throws Exception {
			super.onSuccess(toast, type, info);
			// Passes the order id from the response and the total at submit time to PayActivity.
			// millisecond is 15*1000*60 = 900000, which is fifteen minutes. This activity then
			// finishes.
			startActivity(new Intent(ConfirmOrderActivity.this, PayActivity.class)
			.putExtra("price", allPrice+"")
			.putExtra("ordernum", info.cartOrderId)
			.putExtra("inType", 2)
			.putExtra("millisecond", 15*1000*60));
			finish();
		}
	});
	/**
	 * Shop whose cart is shown. It is read once from the intent in onCreate and sent with the
	 * goods, estimate and order requests.
	 */
	private String shopId = "";
	/**
	 * cartItems holds every item of the response, and list holds the collapsed view (the first
	 * three when there are more). The expand row swaps the adapter between the two lists.
	 */
	private List<ShopGoodsItem> cartItems = new ArrayList<>();
	private List<ShopGoodsItem> list = new ArrayList<>();
	/**
	 * True while the adapter shows cartItems in full.
	 */
	private boolean isOpen = false;
	private ConfirmGoodsAdapter adapter;
	private double allPrice=0;
	/**
	 * Stays empty until an address comes back with RESULT_OK, and placing an order is refused
	 * while it is empty.
	 */
	private String addressId = "";
	/**
	 * Note text from AddNotesActivity, passed back to it so the earlier note can be edited.
	 */
	private String remarks = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		shopId = getIntent().getStringExtra("shopId");
		initView();

		initData();
	}

	private void initData() {
		getSelectAddressAndGoods.userId = BaseApplication.BasePreferences.readUID();
		getSelectAddressAndGoods.businessId = shopId;
		getSelectAddressAndGoods.execute();
	}

	private void initView() {
		confirmOrderTitleBar.setBottomLineVisibility(View.GONE);
		confirmOrderTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		confrimRv.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ConfirmGoodsAdapter(this);
		confrimRv.setAdapter(adapter);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.confirm_more_ll:
				if(isOpen){
					isOpen = false;
					confirmMoreTv.setText("展开(共"+cartItems.size()+"件)");
					confirmMoreIv.setImageResource(R.mipmap.order_dowm_button);
					adapter.setList(list);
				}else {
					isOpen = true;
					confirmMoreTv.setText("收起");
					confirmMoreIv.setImageResource(R.mipmap.order_up_button);
					adapter.setList(cartItems);
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.select_shipping_address_rl:
				startActivityForResult(new Intent(ConfirmOrderActivity.this, SelectAddressActivity.class)
						.putExtra("type", 1).putExtra("shopId", shopId)
				.putExtra("id", addressId), 1002);
				break;
			case R.id.remarks_rl:
				startActivityForResult(new Intent(ConfirmOrderActivity.this, AddNotesActivity.class)
						.putExtra("remarks", remarks), 1003);
				break;
			case R.id.place_order_tv:
				// No estimate or fee has been fetched before an address is chosen, so the order is
				// not sent and a toast asks for an address.
				if(addressId.equals("")){
					UtilToast.show("请选择地址");
					return;
				}
				getCartOrderInsert.userId = BaseApplication.BasePreferences.readUID();
				getCartOrderInsert.businessId = shopId;
				getCartOrderInsert.remarks = remarks;
				// Amounts are sent as the string form of their doubles, for example 4.06 and 3.0.
				getCartOrderInsert.money = allPrice+"";
				getCartOrderInsert.addressId = addressId;
				getCartOrderInsert.userFee = userFee+"";
				getCartOrderInsert.execute();

				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 1002:
				if(resultCode == RESULT_OK){
					// data is only read on RESULT_OK, and the address arrives as a Serializable
					// extra under "addressData".
					AddressItem addressData = (AddressItem) data.getSerializableExtra("addressData");
					addressId = addressData.id;
					confirmAddressTv.setText(addressData.address);
					confirmUserTv.setText(addressData.name + " " + addressData.tel);
					selectShippingAddressTv.setVisibility(View.GONE);
					confirmAddressLl.setVisibility(View.VISIBLE);

					// 下单前请求预估时间，和配送费
					getSelectEstimate.addressId = addressId;
					getSelectEstimate.businessId = shopId;
					getSelectEstimate.execute();
				}
				break;
			case 1003:
				if(resultCode == RESULT_OK){
					// Stores the note for the order request and darkens remarksTv to show that a
					// note has been entered.
					remarks = data.getStringExtra("remarks");
					remarksTv.setText(remarks);
					remarksTv.setTextColor(getResources().getColor(R.color.black333));
				}
				break;
		}
	}
}
