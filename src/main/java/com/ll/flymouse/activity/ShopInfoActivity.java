/*
 * Shop detail page: shows the shop header, the user's cart for this shop, and an ordering tab and
 * a shop tab in a pager. The shop id comes from the "id" intent extra. Fragments change quantities
 * through the static shopInfoA callback, which posts an add request. Each successful add
 * re-fetches the cart, and each cart fetch replaces cartItems, the total and the count. It then
 * redraws the bottom bar through heji() and hands the list to the popup and to ShopMealFragment.
 * heji() compares the cart total with the shop's starting fee, which arrives in a separate
 * request, to decide whether checkout is enabled.
 */
package com.ll.flymouse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.TabPagerAdapter;
import com.ll.flymouse.conn.GetBusinessSelectById;
import com.ll.flymouse.conn.GetCartAdd;
import com.ll.flymouse.conn.GetCartSelcetPro;
import com.ll.flymouse.conn.GetDelCart;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.fragment.BusinessFragment;
import com.ll.flymouse.fragment.ShopMealFragment;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.util.StatusBarTools;
import com.ll.flymouse.view.GouWuChePopwindow;
import com.ll.flymouse.view.MyViewPager;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家详情
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fragments reach the cart through this. Each onCreate and onResume points it at that
     * activity's own callback, so it follows the shop page in front; onDestroy clears it while it
     * still points at the destroyed page.
     */
    public static ShopInfoActivity.ShopInfoA shopInfoA;
    private ShopInfoActivity.ShopInfoA ownShopInfoA;
    @BoundView(R.id.ablAppBar)
    private AppBarLayout ablAppBar;
    @BoundView(R.id.tbToolbar)
    private Toolbar tbToolbar;
    @BoundView(isClick = true, value = R.id.ivBack)
    private ImageView ivBack;
    @BoundView(R.id.tlTab)
    private TabLayout tlTab;
    @BoundView(R.id.vpPager)
    private MyViewPager vpPager;
    @BoundView(R.id.shop_icon_iv)
    private ImageView shopIconIv;
    @BoundView(R.id.shopName_tv)
    private TextView shopNameTv;
    @BoundView(R.id.info_heart_selection_tv)
    private TextView infoHeartSelectionTv;
    @BoundView(R.id.info_saleNum_tv)
    private TextView infoSaleNumTv;
    @BoundView(R.id.info_gonggao_tv)
    private TextView infoGonggaoTv;
    @BoundView(R.id.ivBanner)
    private ImageView ivBanner;
    @BoundView(isClick = true, value = R.id.ivMore)
    private ImageView ivMore;
    @BoundView(R.id.food_without_worry_tv)
    private TextView foodWithoutWorryTv;
    @BoundView(R.id.cart_ll)
    private LinearLayout cartLl;
    @BoundView(isClick = true, value = R.id.wm_rl)
    private RelativeLayout wmRl;
    @BoundView(R.id.wm_iv)
    private ImageView wmIv;
    @BoundView(R.id.total_price_tv)
    private TextView totalPriceTv;
    @BoundView(R.id.total_count_tv)
    private TextView totalCountTv;
    @BoundView(isClick = true, value = R.id.settlement_tv)
    private TextView settlementTv;
    private GouWuChePopwindow gwcPop;
    /**
     * Shop id from the intent (null if the extra is absent). It is sent with every request and
     * given to the tab adapter.
     */
    private String id = "";
    /**
     * Filled from shop info and passed to checkout as "shopName"; it stays "" until that request
     * answers.
     */
    private String name = "";
    private GetBusinessSelectById getBusinessSelectById = new GetBusinessSelectById(new AsyCallBack<GetBusinessSelectById.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            name = info.businessName;
            shopNameTv.setText(info.businessName);
            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            // The shop icon is loaded with skipMemoryCache(true), so Glide fetches it again
            // instead of using an in-memory copy. The corner radius is 10dp converted with dip2px.
            Glide.with(context).load(info.headPortrait).skipMemoryCache(true).transform(transformation).into(shopIconIv);
            Glide.with(context).load(info.doorPhoto).into(ivBanner);
            infoGonggaoTv.setText(info.noticeContent);
            foodWithoutWorryTv.setText(info.serviceContent);
            infoSaleNumTv.setText("月售" + info.number);
            // A value of "0" hides the selection badge; any other value shows it.
            if (info.isXinxuan.equals("0")) {
                infoHeartSelectionTv.setVisibility(View.GONE);
            } else {
                infoHeartSelectionTv.setVisibility(View.VISIBLE);
            }
            // heji() reads this fee. The cart may have answered first, so the bar is redrawn
            // with it.
            startingFee = info.startingFee;
            heji();
        }
    });

    /**
     * A successful add does not change local counts; it re-fetches the whole cart, so the totals
     * always come from the server.
     */
    private GetCartAdd getCartAdd = new GetCartAdd(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            cartData();
        }
    });

    /**
     * The list is cleared and refilled in place rather than replaced. The popup and the fragment
     * therefore keep holding the same list object. The total and count are taken straight from the
     * response.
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

        // After the fetch, an empty cart closes the popup, and the ordering fragment, if present,
        // gets the current list so its quantity controls match.
        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            if (cartItems.size() <= 0) {
                if (gwcPop != null) {
                    gwcPop.cancel();
                }
            }
            if (ShopMealFragment.shopMealF != null) {
                ShopMealFragment.shopMealF.refreshCart(cartItems);
            }
        }
    });

    /**
     * After the server clears the cart, the local state is reset directly instead of re-fetched. A
     * total of 0 and a count of 0 make heji() draw the empty, disabled state.
     */
    private GetDelCart getDelCart = new GetDelCart(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            cartItems.clear();
            if (gwcPop != null) {
                gwcPop.setData(cartItems);
                gwcPop.cancel();
            }
            allPrice = 0.00;
            totalCount = 0;
            heji();
            if (ShopMealFragment.shopMealF != null) {
                ShopMealFragment.shopMealF.refreshCart(cartItems);
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    /**
     * Converts dp to pixels by screen density; adding 0.5 before the int cast rounds to the
     * nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28,
     * and at density 3 gives 30.5, which becomes 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);
        id = getIntent().getStringExtra("id");
        initView();
        initData();
        // The same callback goes to the static field and to this instance's own field. With no
        // stored user id, the page opens identity selection instead of changing the cart.
        // Otherwise type is sent as the add request's status.
        shopInfoA = ownShopInfoA = new ShopInfoA() {
            @Override
            public void updateGoodNum(String goodId, String type) {
                if (BaseApplication.BasePreferences.readUID().equals("")) {
                    startVerifyActivity(ChooseIdentityActivity.class);
                } else {
                    getCartAdd.userId = BaseApplication.BasePreferences.readUID();
                    getCartAdd.goodsId = goodId;
                    getCartAdd.businessId = id;
                    getCartAdd.status = type;
                    getCartAdd.execute(false);
                }
            }

            @Override
            public void refreshCart() {
                cartData();
            }
        };
    }

    /**
     * The shop-info and cart requests run independently, and either may answer first. That is why
     * both success paths call heji().
     */
    private void initData() {
        getBusinessSelectById.id = id;
        getBusinessSelectById.execute();
        cartData();
    }

    private void cartData() {
        getCartSelcetPro.userId = BaseApplication.BasePreferences.readUID();
        getCartSelcetPro.businessId = id;
        getCartSelcetPro.execute(false);
    }

    private void initView() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
        // The fragment order must match titles: index 0 is ordering and index 1 is the shop tab.
        // The page listener relies on index 1.
        final List<AppV4Fragment> fragments = new ArrayList<AppV4Fragment>(2) {{
            add(new ShopMealFragment());
            add(new BusinessFragment());
        }};

        List<String> titles = new ArrayList<String>(3) {{
            add("点餐");
            add("商家");
        }};

        ablAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset是负数
                verticalOffset = Math.abs(verticalOffset);
                // verticalOffset is made positive and divided by the collapsible height: app bar
                // minus toolbar minus status bar. For example, an app bar of 600px, a toolbar of
                // 150px and a status bar of 75px give a range of 375. An offset of 150 then gives
                // alpha 0.4, and a full collapse gives 1.
                float alpha = verticalOffset * 1f / (ablAppBar.getHeight() - tbToolbar.getHeight() - StatusBarTools.getStatusBarHeight(ShopInfoActivity.this));
                setToolbarBackgroundColor(alpha);
                setStatusBarColor(alpha);
            }
        });


        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles, id);

        vpPager.setAdapter(pagerAdapter);
        tlTab.setupWithViewPager(vpPager);

        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position here is the leftmost page on screen. The cart bar is hidden only while
                // the shop tab alone is showing, and it reappears as soon as any part of the
                // ordering page slides in.
                if (position == 1) {
                    cartLl.setVisibility(View.GONE);
                } else {
                    cartLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setStatusBarColor(float alpha) {
    }

    private void setToolbarBackgroundColor(float alpha) {
        // Alpha above 1 is clamped to 1, so the toolbar never goes past the primary color's own
        // opacity.
        tbToolbar.setBackgroundColor(getGradientOverlayColor(ContextCompat.getColor(ShopInfoActivity.this, R.color.colorPrimary), alpha > 1 ? 1 : alpha));
    }

    /**
     * A single list instance, shared with the popup and with ShopMealFragment, and passed to
     * checkout as a Serializable. Its contents are replaced in place.
     */
    private List<ShopGoodsItem> cartItems = new ArrayList<>();

    /**
     * @param originColor 颜色值
     * @param alpha       透明度
     */
    private int getGradientOverlayColor(int originColor, float alpha) {
        int red = Color.red(originColor);
        int green = Color.green(originColor);
        int blue = Color.blue(originColor);
        int colorAlpha = Color.alpha(originColor);

        colorAlpha *= alpha;
        return Color.argb(colorAlpha, red, green, blue);
    }

    /**
     * Minimum order for delivery. It stays 0 until shop info arrives, and while it is 0 any
     * non-empty cart can check out.
     */
    private double startingFee = 0.0;
    private double allPrice = 0.00;
    private int totalCount = 0;
    /**
     * Heading for the cart popup, set by each heji() call and read when the popup opens.
     */
    private String popTitle = "";

    /**
     * Redraws the bottom bar in one of three states. With a count of 0, the icon is grey, the
     * count is hidden, and the button is disabled and shows the full starting fee. With items
     * below the fee, the button stays disabled and shows the shortfall: a fee of 20 with a total
     * of 12.5 shows 7.5, formatted by changeMoneydouble. A total equal to or above the fee enables
     * "去结算", because the test is strict.
     */
    private void heji() {
        totalPriceTv.setText("" + BaseApplication.changeMoneydouble(allPrice));
        totalCountTv.setText("" + totalCount);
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
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.settlement_tv:
                // Without a stored user id this goes to login, while adding goods goes to identity
                // selection. Checkout receives the shop id, name, total and cart list.
                if (BaseApplication.BasePreferences.readUID().equals("")) {
                    startVerifyActivity(LoginActivity.class);
                } else {
                    startActivity(new Intent(ShopInfoActivity.this, ConfirmOrderActivity.class)
                            .putExtra("shopId", id).putExtra("shopName", name).putExtra("allPrice", allPrice)
                            .putExtra("cartList", (Serializable) cartItems)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case R.id.wm_rl:
                // An empty cart ignores the tap.
                if (cartItems.size() == 0) {
                    return;
                } else {
                    // The popup is built once, anchored to the cart bar, and reused. Its clear-all
                    // asks for confirmation, and the right button sends the delete request for
                    // this shop.
                    if (gwcPop == null) {
                        gwcPop = new GouWuChePopwindow(ShopInfoActivity.this, findViewById(R.id.cart_ll), 1) {
                            @Override
                            protected void clearAll() {
                                EmptyDialog emptyDialog = new EmptyDialog(ShopInfoActivity.this) {
                                    @Override
                                    protected void onLeft() {
                                        dismiss();
                                    }

                                    @Override
                                    protected void onRight() {
                                        getDelCart.userId = BaseApplication.BasePreferences.readUID();
                                        getDelCart.businessId = ShopInfoActivity.this.id;
                                        getDelCart.execute();
                                    }
                                };
                                emptyDialog.setTitle(ShopInfoActivity.this.getResources().getString(R.string.qingkonggouwuche));
                                emptyDialog.setLeftText("取消");
                                emptyDialog.setRightText("确定");
                                emptyDialog.show();
                            }

                            @Override
                            protected void close() {
                            }
                        };
                    }
                    // Data and title are set again on every open, because both change after each
                    // cart update.
                    gwcPop.setData(cartItems);
                    gwcPop.setTitle(popTitle);
                    gwcPop.showView(findViewById(R.id.cart_ll));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on this page (e.g. after another shop page closed), cart changes come here again.
        shopInfoA = ownShopInfoA;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the popup so it does not stay attached to a destroyed activity.
        if (gwcPop != null) {
            gwcPop.cancel();
        }
        if (shopInfoA == ownShopInfoA) {
            shopInfoA = null;
        }
    }

    /**
     * Contract the fragments use to reach the cart. updateGoodNum's type becomes the add request's
     * status, and refreshCart only re-fetches.
     */
    public interface ShopInfoA {
        void updateGoodNum(String goodId, String type);

        void refreshCart();
    }
}
