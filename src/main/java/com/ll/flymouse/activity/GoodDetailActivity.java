/*
 * Shows one shop item's details and lets the user change how many of it sit in that shop's cart,
 * with a bottom bar for cart totals and checkout. onCreate reads shopId, id, count and startingFee
 * from the intent, then fires the detail request and the cart query. Every plus or minus tap goes
 * through getCartAdd, whose success re-queries the cart with getCartSelcetPro. The query result
 * replaces cartItems and the totals, then heji redraws the bar and this item's count and pushes
 * the list to the pop window and other screens. Clearing the cart uses getDelCart and zeroes the
 * totals locally without re-querying.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetBusinessGoodsSelectById;
import com.ll.flymouse.conn.GetCartAdd;
import com.ll.flymouse.conn.GetCartSelcetPro;
import com.ll.flymouse.conn.GetDelCart;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.fragment.ShopMealFragment;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.GouWuChePopwindow;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class GoodDetailActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.goods_detail_titleBar)
    private BaseTitleBar goodsDetailTitleBar;
    @BoundView(R.id.good_iv)
    private ImageView goodIv;
    @BoundView(R.id.goods_detail_title_tv)
    private TextView goodsDetailTitleTv;
    @BoundView(R.id.goods_detail_sale_tv)
    private TextView goodsDetailSaleTv;
    @BoundView(R.id.goods_detail_price_tv)
    private TextView goodsDetailPriceTv;
    @BoundView(isClick = true, value = R.id.goods_detail_cut_iv)
    private ImageView goodsDetailCutIv;
    @BoundView(R.id.goods_detail_count_tv)
    private TextView goodsDetailCountTv;
    @BoundView(isClick = true, value = R.id.goods_detail_add_iv)
    private ImageView goodsDetailAddIv;
    @BoundView(R.id.goodsDetail_description_tv)
    private TextView goodsDetailDescriptionTv;
    @BoundView(R.id.goodsDetail_category_tv)
    private TextView goodsDetailCategoryTv;
    @BoundView(R.id.goodsDetail_flavor_tv)
    private TextView goodsDetailFlavorTv;
    @BoundView(R.id.goodsDetail_weight_tv)
    private TextView goodsDetailWeightTv;
    @BoundView(isClick = true, value = R.id.settlement_tv)
    private TextView settlementTv;
    @BoundView(isClick = true, value = R.id.wm_rl)
    private RelativeLayout wmRl;
    @BoundView(R.id.wm_iv)
    private ImageView wmIv;
    @BoundView(R.id.total_price_tv)
    private TextView totalPriceTv;
    @BoundView(R.id.total_count_tv)
    private TextView totalCountTv;
    /**
     * Created lazily on the first tap of wm_rl, so it stays null until then; each callback checks
     * for null before touching it.
     */
    private GouWuChePopwindow gwcPop;
    /**
     * The shop's cart as last returned by getCartSelcetPro; the same list object is handed to
     * gwcPop.setData and ShopMealFragment.shopMealF.refreshCart, and the delete paths clear it in
     * place.
     */
    private List<ShopGoodsItem> cartItems = new ArrayList<>();

    private GetBusinessGoodsSelectById.Info goodsInfo;
    /**
     * Fills the detail views once the item loads; the price is turned into a string and then
     * formatted by changeMoneyStr.
     */
    private GetBusinessGoodsSelectById getBusinessGoodsSelectById = new GetBusinessGoodsSelectById(new AsyCallBack<GetBusinessGoodsSelectById.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessGoodsSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            goodsInfo = info;
            Glide.with(context).load(info.goodsImage).apply(new RequestOptions()).into(goodIv);
            goodsDetailTitleTv.setText(info.goodsName);
            goodsDetailSaleTv.setText("月售" + info.totalNumber);
            goodsDetailPriceTv.setText(BaseApplication.changeMoneyStr(info.goodsPrice + ""));
            goodsDetailDescriptionTv.setText(info.goodsDescribe);
            goodsDetailCategoryTv.setText(info.goodsCategory);
            goodsDetailFlavorTv.setText(info.goodsFlavor);
            goodsDetailWeightTv.setText(info.goodsWeight);
        }
    });

    /**
     * Does not change count itself: on success it reloads the cart so count and totals come from
     * the server's cart, then asks ShopInfoActivity.shopInfoA to refresh if it is set.
     */
    private GetCartAdd getCartAdd = new GetCartAdd(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            initCartData();
            if (ShopInfoActivity.shopInfoA != null) {
                ShopInfoActivity.shopInfoA.refreshCart();
            }
        }
    });

    /**
     * Replaces the list wholesale and takes money and num as the totals; heji must run after the
     * list is filled, because it reads cartItems to find this item's count.
     */
    private GetCartSelcetPro getCartSelcetPro = new GetCartSelcetPro(new AsyCallBack<GetCartSelcetPro.CartSelcetInfo>() {
        @Override
        public void onSuccess(String toast, int type, GetCartSelcetPro.CartSelcetInfo info) throws Exception {
            super.onSuccess(toast, type, info);
            cartItems.clear();
            cartItems.addAll(info.list);
            allPrice = info.money;
            totalCount = info.num;
            heji();
            if (gwcPop != null) {
                gwcPop.setData(cartItems);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // An empty cart closes the pop window so it is not left open showing no items.
            if (cartItems.size() <= 0 && gwcPop != null) {
                gwcPop.cancel();
            }
            if (ShopMealFragment.shopMealF != null) {
                ShopMealFragment.shopMealF.refreshCart(cartItems);
            }
        }
    });
    /**
     * On success the local cart is emptied and totals zeroed without a new query; heji then finds
     * no entry matching id, so the minus button and count text are hidden.
     */
    private GetDelCart getDelCart = new GetDelCart(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            cartItems.clear();
            if (gwcPop != null) {
                gwcPop.setData(cartItems);
                gwcPop.cancel();
            }
            allPrice = 0;
            totalCount = 0;
            heji();
            if (ShopMealFragment.shopMealF != null) {
                ShopMealFragment.shopMealF.refreshCart(cartItems);
            }
            if (ShopInfoActivity.shopInfoA != null) {
                ShopInfoActivity.shopInfoA.refreshCart();
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Shows whatever toast text the delete request returns.
            UtilToast.show(toast);
        }
    });

    /**
     * This item's quantity in the cart: seeded from the intent extra (0 if absent), then
     * recomputed by heji from cartItems after each cart load.
     */
    private int count = 0;
    private String id = "";
    /**
     * Minimum order amount compared with allPrice in heji; defaults to 0 when the extra is absent.
     */
    private double startingFee = 0;
    private double allPrice = 0;
    private int totalCount = 0;
    /**
     * Bar text computed by heji and passed to gwcPop each time it is opened.
     */
    private String popTitle = "";
    private String shopId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        shopId = getIntent().getStringExtra("shopId");
        id = getIntent().getStringExtra("id");
        // The count extra decides whether minus and count show before the cart query returns.
        count = getIntent().getIntExtra("count", 0);
        startingFee = getIntent().getDoubleExtra("startingFee", 0);
        initView();
        initData();
        // Static hook that lets other screens change a goods count through this activity's
        // request. It is reassigned on every onCreate and onResume, so the instance in front
        // handles calls, and cleared in onDestroy while it still points here. Status "0" is what
        // the plus button sends and "1" what the minus button sends.
        goodDetailA = ownGoodDetailA = new GoodDetailA() {
            @Override
            public void updateGoodNum(String goodsId, String status) {
                // An empty stored UID means no user, so the identity screen opens instead of
                // sending a request.
                if (BaseApplication.BasePreferences.readUID().equals("")) {
                    startVerifyActivity(ChooseIdentityActivity.class);
                } else {
                    getCartAdd.userId = BaseApplication.BasePreferences.readUID();
                    getCartAdd.goodsId = goodsId;
                    getCartAdd.businessId = shopId;
                    getCartAdd.status = status;
                    getCartAdd.execute(false);
                }
            }
        };
    }

    /**
     * The detail request and the cart query are sent one after the other and update separate
     * views, so their order of arrival does not matter.
     */
    private void initData() {
        getBusinessGoodsSelectById.id = id;
        getBusinessGoodsSelectById.execute();
        cartData();
    }

    private void cartData() {
        getCartSelcetPro.userId = BaseApplication.BasePreferences.readUID();
        getCartSelcetPro.businessId = shopId;
        getCartSelcetPro.execute(false);
    }

    private void initCartData() {
        getCartSelcetPro.userId = BaseApplication.BasePreferences.readUID();
        getCartSelcetPro.businessId = shopId;
        getCartSelcetPro.execute(false);
    }


    private void initView() {
        goodsDetailTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Zero hides the minus button and count text, leaving only plus; setCount applies the same
        // rule after each cart load.
        if (count == 0) {
            goodsDetailCutIv.setVisibility(View.GONE);
            goodsDetailCountTv.setVisibility(View.GONE);
        } else {
            goodsDetailCutIv.setVisibility(View.VISIBLE);
            goodsDetailCountTv.setVisibility(View.VISIBLE);
            goodsDetailCountTv.setText(count + "");
        }
    }

    /**
     * Redraws the bottom bar from allPrice, totalCount and startingFee. Example: startingFee 20,
     * allPrice 15, totalCount 3 gives a shortfall of 5, a grey disabled button and popTitle
     * showing 5; with allPrice 25 the button turns enabled with checkout text and popTitle shows
     * free delivery.
     */
    private void heji() {
        totalPriceTv.setText(BaseApplication.changeMoneydouble(allPrice) + "");
        totalCountTv.setText(totalCount + "");
        // With an empty cart the full startingFee is shown as the amount still needed, and the
        // button is disabled.
        if (totalCount == 0) {
            wmIv.setImageResource(R.mipmap.wmgrey);
            totalCountTv.setVisibility(View.GONE);
            settlementTv.setBackgroundResource(R.drawable.bg_circle20_gray999);
            settlementTv.setText("￥" + BaseApplication.changeMoneydouble(startingFee) + "起送");
            popTitle = "差￥" + BaseApplication.changeMoneydouble(startingFee) + "起送";
            settlementTv.setEnabled(false);
        } else {
            wmIv.setImageResource(R.mipmap.wmblue);
            totalCountTv.setVisibility(View.VISIBLE);
            if (startingFee > allPrice) {
                popTitle = "差￥" + BaseApplication.changeMoneydouble(startingFee - allPrice) + "起送";
                settlementTv.setBackgroundResource(R.drawable.bg_circle20_gray999);
                settlementTv.setText(popTitle);
                settlementTv.setEnabled(false);
            } else {
                settlementTv.setBackgroundResource(R.drawable.bg_circle20_maincolor);
                settlementTv.setText("去结算");
                popTitle = "免费配送";
                settlementTv.setEnabled(true);
            }
        }
        // Reset before the search so an item missing from the cart reads as 0 and its controls are
        // hidden.
        count = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).id.equals(id)) {
                count = cartItems.get(i).count;
                break;
            }
        }
        setCount();
    }

    private void setCount() {
        if (count == 0) {
            goodsDetailCutIv.setVisibility(View.GONE);
            goodsDetailCountTv.setVisibility(View.GONE);
        } else {
            goodsDetailCutIv.setVisibility(View.VISIBLE);
            goodsDetailCountTv.setVisibility(View.VISIBLE);
            goodsDetailCountTv.setText(count + "");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settlement_tv:
                // Without a stored UID checkout goes to login; otherwise the order screen opens
                // for this shopId.
                if (BaseApplication.BasePreferences.readUID().equals(""))
                    startVerifyActivity(LoginActivity.class);
                else
                    startActivity(new Intent(this, ConfirmOrderActivity.class).putExtra("shopId", shopId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.wm_rl:
                // An empty cart has nothing to list, so the pop window is not opened.
                if (cartItems.size() == 0)
                    return;
                if (gwcPop == null) {
                    // Built once and anchored to goods_detail_bottom; later taps reuse it with
                    // fresh data.
                    gwcPop = new GouWuChePopwindow(this, findViewById(R.id.goods_detail_bottom), 2) {
                        @Override
                        protected void clearAll() {
                            EmptyDialog dialog = new EmptyDialog(GoodDetailActivity.this) {
                                @Override
                                protected void onLeft() {
                                    dismiss();
                                }

                                @Override
                                protected void onRight() {
                                    // The local list is cleared before the delete request is sent.
                                    cartItems.clear();
                                    getDelCart.userId = BaseApplication.BasePreferences.readUID();
                                    getDelCart.businessId = shopId;
                                    getDelCart.execute();
                                }
                            };
                            dialog.setTitle(getResources().getString(R.string.qingkonggouwuche));
                            dialog.setLeftText("取消");
                            dialog.setRightText("确定");
                            dialog.show();
                        }

                        @Override
                        protected void close() {
                        }
                    };
                }
                // Data and title are set on every open because the cart may have changed since the
                // last one.
                gwcPop.setData(cartItems);
                gwcPop.setTitle(popTitle);
                gwcPop.showView(findViewById(R.id.goods_detail_bottom));
                break;
            case R.id.goods_detail_add_iv:
                if (BaseApplication.BasePreferences.readUID().equals(""))
                    startVerifyActivity(ChooseIdentityActivity.class);
                else {
                    // The local increment only holds until the request succeeds; the cart reload
                    // then sets count from the server's cart via heji. Status "0" adds one.
                    count += 1;
                    getCartAdd.userId = BaseApplication.BasePreferences.readUID();
                    getCartAdd.goodsId = id;
                    getCartAdd.businessId = shopId;
                    getCartAdd.status = "0";
                    getCartAdd.execute(false);
                }
                break;
            case R.id.goods_detail_cut_iv:
                if (BaseApplication.BasePreferences.readUID().equals(""))
                    startVerifyActivity(ChooseIdentityActivity.class);
                else {
                    // With nothing of this item in the cart no decrement is sent; otherwise status
                    // "1" removes one.
                    if (count == 0)
                        return;
                    if (count != 0) {
                        count = count - 1;
                    }
                    getCartAdd.userId = BaseApplication.BasePreferences.readUID();
                    getCartAdd.goodsId = id;
                    getCartAdd.businessId = shopId;
                    getCartAdd.status = "1";
                    getCartAdd.execute(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared static hook used by other screens; ownGoodDetailA keeps this instance's hook so it
     * can be reinstalled.
     */
    public static GoodDetailA goodDetailA;
    private GoodDetailA ownGoodDetailA;

    @Override
    protected void onResume() {
        super.onResume();
        // Reinstalls this instance's hook when it comes back to the front, e.g. after another
        // GoodDetailActivity opened on top had replaced it.
        goodDetailA = ownGoodDetailA;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the hook still belongs to this instance, so a newer instance's hook
        // survives this one's destruction.
        if (goodDetailA == ownGoodDetailA) {
            goodDetailA = null;
        }
    }

    /**
     * Callback other screens use to add ("0") or remove ("1") one unit of a goods item in this
     * shop's cart.
     */
    public interface GoodDetailA {
        void updateGoodNum(String goodsId, String status);
    }

}
