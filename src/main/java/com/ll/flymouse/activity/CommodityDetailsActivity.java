/*
 * Shows one takeout order to the merchant and moves it through its status steps. A
 * GetCartOrderSelectById request fills every field, and a GetCartRefuse request loads the refusal
 * reasons, on each call to initData. The status stored from the last load picks which buttons show
 * and which update request the main button sends. Each update request that succeeds calls initData
 * again, so the screen always reflects the server's latest state. Phone taps go through a runtime
 * permission check before the dialer opens.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.CommodityDetailsAdapter;
import com.ll.flymouse.conn.GetCartOrderSelectById;
import com.ll.flymouse.conn.GetCartRefuse;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus10;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus12;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus7;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus9;
import com.ll.flymouse.dialog.ListDialog;
import com.ll.flymouse.model.DialogItem;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.print.PrintUtil;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handling for every view bound with isClick = true is routed to onClick through the
 * View.OnClickListener this class implements.
 */
public class CommodityDetailsActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.commodity_details_titleBar)
    private BaseTitleBar commodityDetailsTitleBar;
    @BoundView(R.id.commodity_details_rv)
    private AppAdaptRecycler commodityDetailsRv;
    @BoundView(R.id.commodity_details_number_tv)
    private TextView commodityDetailsNumberTv;//订单号
    @BoundView(R.id.commodity_details_order_number_tv)
    private TextView commodityDetailsOrderNumberTv;//商品单号
    @BoundView(R.id.commodity_details_time_tv)
    private TextView commodityDetailsTimeTv;//下单时间
    @BoundView(R.id.commodity_details_actual_payment_tv)
    private TextView commodityDetailsActualPaymentTv;//实付款
    @BoundView(R.id.commodity_details_distribution_fee_tv)
    private TextView commodityDetailsDistributionFeeTv;//配送费
    @BoundView(R.id.commodity_details_total_merchandise_tv)
    private TextView commodityDetailsTotalMerchandiseTv;//商品合计
    @BoundView(R.id.commodity_details_paytype_iv)
    private ImageView commodityDetailsPaytypeIv;
    @BoundView(R.id.commodity_details_paytype_tv)
    private TextView commodityDetailsPaytypeTv;//支付方式
    @BoundView(R.id.commodity_details_address_tv)
    private TextView commodityDetailsAddressTv;//收货地址
    @BoundView(R.id.commodity_details_order_notes_tv)
    private TextView commodityDetailsOrderNotesTv;//备注
    @BoundView(R.id.commodity_details_order_notes_ll)
    private LinearLayout commodityDetailsOrderNotesLl;
    @BoundView(isClick = true, value = R.id.commodity_details_more_ll)
    private LinearLayout commodityDetailsMoreLl;//展开or收起
    @BoundView(R.id.commodity_details_more_tv)
    private TextView commodityDetailsMoreTv;//展开or收起tv
    @BoundView(R.id.commodity_details_more_iv)
    private ImageView commodityDetailsMoreIv;
    @BoundView(R.id.commodity_details_user_tv)
    private TextView commodityDetailsUserTv;//用户名
    @BoundView(isClick = true, value = R.id.commodity_details_call_ll)
    private LinearLayout commodityDetailsCallLl;//联系用户
    @BoundView(R.id.commodity_details_type_tv)
    private TextView commodityDetailsTypeTv;//状态
    @BoundView(isClick = true, value = R.id.commodity_details_btn)
    private TextView commodityDetailsBtn;
    @BoundView(R.id.commodity_details_rider_ll)
    private LinearLayout commodityDetailsRiderLl;//骑手
    @BoundView(R.id.commodity_details_riderName_tv)
    private TextView commodityDetailsRiderNameTv;//骑手姓名
    @BoundView(isClick = true, value = R.id.commodity_details_riderTel_tv)
    private TextView commodityDetailsRiderTelTv;//骑手电话
    @BoundView(isClick = true, value = R.id.commodity_details_print_tv)
    private TextView commodityDetailsPrintTv;//打印
    @BoundView(isClick = true, value = R.id.commodity_details_refuse_tv)
    private TextView commodityDetailsRefuseTv;
    @BoundView(isClick = true, value = R.id.commodity_details_aggree_tv)
    private TextView commodityDetailsAggreeTv;
    /**
     * Created in initView and reused across reloads; each reload clears it and hands it a new
     * list.
     */
    private CommodityDetailsAdapter adapter;
    /**
     * All goods of the loaded order, refilled on each successful detail load.
     */
    private List<ShopGoodsItem> cartItems = new ArrayList<>();
    /**
     * The collapsed preview: the first three goods when there are more than three, otherwise every
     * item.
     */
    private List<ShopGoodsItem> list = new ArrayList<>();
    /**
     * Order id from the launching Intent; every request in this screen is sent with it.
     */
    private String id = "";
    /**
     * Status code of the last loaded order; onClick reads it to choose between the accept and
     * meal-out requests.
     */
    private String cartOrderStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        // getStringExtra returns null when the extra is absent, and that null is what each
        // request's id would then get.
        id = getIntent().getStringExtra("id");
        //初始化控件
        initView();
        //初始化数据
        initData();
        // Each new screen replaces this static hook, so outside code can make the latest detail
        // screen reload. The anonymous class keeps a reference to this activity, so onDestroy
        // drops it.
        commodityDetailsA = new CommodityDetailsA() {
            @Override
            public void refreshData() {
                initData();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commodityDetailsA = null;
    }

    /**
     * Both requests are sent together and their replies arrive in any order; the refusal reasons
     * only matter once the dialog opens.
     */
    private void initData() {
        //拒绝理由
        getCartRefuse.execute();
        //订单详情
        gettakeoutOrderDetail.id = id;
        gettakeoutOrderDetail.execute();
    }

    /**
     * Must run before initData, because the detail callback writes to the adapter created here.
     */
    private void initView() {
        commodityDetailsTitleBar.setBottomLineVisibility(View.GONE);
        commodityDetailsTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        commodityDetailsTitleBar.setTitleColor(getResources().getColor(R.color.white));
        commodityDetailsTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        commodityDetailsTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commodityDetailsRv.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CommodityDetailsAdapter(this);
        commodityDetailsRv.setAdapter(adapter);
    }

    /**
     * Each case matches a view id bound with isClick = true; taps on other views fall through
     * without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commodity_details_more_ll://展开 or 收起
                // The adapter is emptied first so that setList swaps in the other list instead of
                // appending to what is shown.
                adapter.clear();
                if (isOpen) {//收起
                    isOpen = false;
                    // This label counts cartItems, while the label set on load uses the server's
                    // number field.
                    commodityDetailsMoreTv.setText("展开(共" + cartItems.size() + "件)");
                    commodityDetailsMoreIv.setImageResource(R.mipmap.order_dowm_button);
                    adapter.setList(list);
                } else {//展开
                    isOpen = true;
                    commodityDetailsMoreTv.setText("收起");
                    commodityDetailsMoreIv.setImageResource(R.mipmap.order_up_button);
                    adapter.setList(cartItems);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.commodity_details_call_ll://联系用户
                onCall(userTel);
                break;
            case R.id.commodity_details_riderTel_tv://骑手电话
                onCall(riderTel);
                break;
            case R.id.commodity_details_btn://确认接单 or 确认出餐
                // Any status other than "1" or "7" sends nothing; the button is only made visible
                // for these two in the detail callback.
                if (cartOrderStatus.equals("1")) {
                    getUpdateRunOrderStatus7.id = id;
                    getUpdateRunOrderStatus7.execute();
                } else if (cartOrderStatus.equals("7")) {
                    getUpdateRunOrderStatus12.id = id;
                    getUpdateRunOrderStatus12.execute();
                }
                break;
            case R.id.commodity_details_aggree_tv://确认退款
                getUpdateRunOrderStatus10.id = id;
                getUpdateRunOrderStatus10.execute();
                break;
            case R.id.commodity_details_refuse_tv://拒绝退款
                // The dialog is built once and kept; later taps reuse it and only refresh its
                // title and items.
                if (dialog == null) {
                    dialog = new ListDialog(CommodityDetailsActivity.this) {
                        @Override
                        protected void onRight(String reasonId, String reason) {
                            // The reason text, not its id, is sent as the refusal; the request
                            // object is reused, so id and refuse are set again on every confirm.
                            getUpdateRunOrderStatus9.id = id;
                            getUpdateRunOrderStatus9.refuse = reason;
                            getUpdateRunOrderStatus9.execute();
                            dialog.cancel();
                        }
                    };
                }
                dialog.setTitle("拒绝原因");
                // dialogItems holds whatever the last GetCartRefuse reply returned; it stays empty
                // if that request has not succeeded yet.
                dialog.setData(dialogItems, "");
                dialog.show();
                break;
            case R.id.commodity_details_print_tv://小票打印
                // Printing is handed to the main business screen's static instance. If that
                // instance is null, nothing happens. The ticket is this screen's order.
                BaseApplication.orderItem = PrintUtil.orderItem(detail);
                if (BusinessMainActivity.main != null) {
                    BusinessMainActivity.main.printTicket();
                }
                break;
        }
    }

    /**
     * Request code that ties the permission answer back to onCall; onRequestPermissionsResult
     * ignores any other code.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    /**
     * On Android 6.0 and above without CALL_PHONE, this tap asks for the permission. The number is
     * dialed once the request is answered, in onRequestPermissionsResult.
     */
    public void onCall(String phone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查是否获得了权限（Android6.0运行时权限）
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 没有获得授权，申请授权
                callPhone = phone;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                callDirectly(phone);
            }
        } else {
            callDirectly(phone);
        }
    }

    /**
     * Holds the number between the permission request and its answer, since the answer arrives in
     * a separate callback.
     */
    private String callPhone = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dial intent needs no permission, so the number is dialed whether it was granted or not.
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
            callDirectly(callPhone);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void callDirectly(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // resolveActivity returns null when no app handles the dial intent, and starting it anyway
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Created lazily on the first refuse tap and reused afterward.
     */
    private ListDialog dialog;
    private List<DialogItem> dialogItems = new ArrayList<>();
    /**
     * True while the full goods list is shown; every detail load sets it back to false.
     */
    private boolean isOpen = false;
    /**
     * Unmasked rider number used for dialing; it is only updated when the loaded order has a
     * rider.
     */
    private String riderTel = "";
    private String userTel = "";
    /**
     * Last loaded order; the print action turns it into a ticket, so it is null until the first
     * load succeeds.
     */
    private GetCartOrderSelectById.Info detail;
    /**
     * One request object reused for every load; initData sets its id before each execute.
     */
    private GetCartOrderSelectById gettakeoutOrderDetail = new GetCartOrderSelectById(new AsyCallBack<GetCartOrderSelectById.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCartOrderSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Stored before any view is filled, so printing uses the same data the screen shows.
            detail = info;
            commodityDetailsNumberTv.setText(info.orderNumber);
            commodityDetailsOrderNumberTv.setText(info.cartOrderId);
            commodityDetailsTimeTv.setText(info.createTime);
            commodityDetailsActualPaymentTv.setText("￥" + BaseApplication.changeMoneyStr(info.money));
            commodityDetailsDistributionFeeTv.setText("￥" + BaseApplication.changeMoneydouble(info.userFee));
            // Goods total is the order total minus the delivery fee: a total of 25.0 with a fee of
            // 5.0 shows ￥20.0.
            commodityDetailsTotalMerchandiseTv.setText("￥" + BaseApplication.changeMoneydouble(info.total - info.userFee));
            //备注
            if (info.remarks.equals("")) {
                commodityDetailsOrderNotesLl.setVisibility(View.GONE);
            } else {
                commodityDetailsOrderNotesLl.setVisibility(View.VISIBLE);
                commodityDetailsOrderNotesTv.setText(info.remarks);
            }
            //商品
            cartItems.clear();
            // The list is cleared first, so a reload replaces the goods instead of adding to them.
            cartItems.addAll(info.list);
            commodityDetailsMoreTv.setText("展开(共" + info.number + "件)");
            // The reload shows the collapsed preview below, so the toggle starts collapsed again.
            isOpen = false;
            commodityDetailsMoreIv.setImageResource(R.mipmap.order_dowm_button);
            commodityDetailsAddressTv.setText(info.address);
            commodityDetailsUserTv.setText(info.name + "  " + info.tel);
            userTel = info.tel;
            list.clear();
            adapter.clear();
            // With five goods, the toggle row shows and the preview holds items 0, 1 and 2; with
            // three or fewer, the row hides and all items show.
            if (cartItems.size() > 3) {
                commodityDetailsMoreLl.setVisibility(View.VISIBLE);
                list.add(cartItems.get(0));
                list.add(cartItems.get(1));
                list.add(cartItems.get(2));
            } else {
                commodityDetailsMoreLl.setVisibility(View.GONE);
                list.addAll(cartItems);
            }
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            //支付方式
            if (info.payType.equals("0")) {//余额
                commodityDetailsPaytypeIv.setImageResource(R.mipmap.yue_icon);
                commodityDetailsPaytypeTv.setText("余额支付");
            } else if (info.payType.equals("1")) {//微信
                commodityDetailsPaytypeIv.setImageResource(R.mipmap.wei_icon);
                commodityDetailsPaytypeTv.setText("微信支付");
            }
            //骑手
            if (info.riderId.equals("")) {
                commodityDetailsRiderLl.setVisibility(View.GONE);
            } else {
                commodityDetailsRiderLl.setVisibility(View.VISIBLE);
                riderTel = info.riderTel;
                commodityDetailsRiderNameTv.setText(info.riderName);
                // 显示时隐藏中间号码，拨打时使用完整号码
                String shownTel = riderTel;
                // A number longer than ten characters keeps its first three and last four
                // characters, with four asterisks between; an 11-digit number hides its middle
                // four digits.
                if (shownTel.length() > 10) {
                    shownTel = shownTel.substring(0, 3) + "****" + shownTel.substring(shownTel.length() - 4, shownTel.length());
                }
                commodityDetailsRiderTelTv.setText(shownTel);
            }

            cartOrderStatus = info.cartOrderStatus;
            commodityDetailsPrintTv.setVisibility(View.VISIBLE);
            // Every action button is reset to its default before the status branch, so buttons
            // from an earlier status do not stay visible after a reload.
            commodityDetailsBtn.setVisibility(View.GONE);
            commodityDetailsRefuseTv.setVisibility(View.GONE);
            commodityDetailsAggreeTv.setVisibility(View.GONE);
            // Only status "8" swaps printing for the refund refuse and agree buttons; unlisted
            // codes leave the status text from the previous load.
            if (info.cartOrderStatus.equals("1")) {//待接单
                commodityDetailsTypeTv.setText("待接单");
                commodityDetailsBtn.setVisibility(View.VISIBLE);
                commodityDetailsBtn.setText("确认接单");
            } else if (info.cartOrderStatus.equals("7")) {//已接单
                commodityDetailsTypeTv.setText("已接单");
                commodityDetailsBtn.setVisibility(View.VISIBLE);
                commodityDetailsBtn.setText("确认出餐");
            } else if (info.cartOrderStatus.equals("3") ||
                    info.cartOrderStatus.equals("4")) {//进行中
                commodityDetailsTypeTv.setText("进行中");
            } else if (info.cartOrderStatus.equals("5")) {
                commodityDetailsTypeTv.setText("配送中");
            } else if (info.cartOrderStatus.equals("12")) {//已出餐
                commodityDetailsTypeTv.setText("已出餐");
            } else if (info.cartOrderStatus.equals("8")) {//退款
                commodityDetailsTypeTv.setText("退款");
                commodityDetailsPrintTv.setVisibility(View.GONE);
                commodityDetailsRefuseTv.setVisibility(View.VISIBLE);
                commodityDetailsAggreeTv.setVisibility(View.VISIBLE);
            } else if (info.cartOrderStatus.equals("9")) {//已拒绝
                commodityDetailsTypeTv.setText("已拒绝");
            } else if (info.cartOrderStatus.equals("11")) {//退款
                commodityDetailsTypeTv.setText("退款");
            } else if (info.cartOrderStatus.equals("6")) {//已完成
                commodityDetailsTypeTv.setText("已完成");
            }
        }
    });
    /**
     * Refills the reasons the refuse dialog shows, replacing any earlier list.
     */
    private GetCartRefuse getCartRefuse = new GetCartRefuse(new AsyCallBack<GetCartRefuse.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCartRefuse.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            dialogItems.clear();
            dialogItems.addAll(info.list);
        }
    });
    //出餐
    private GetUpdateRunOrderStatus12 getUpdateRunOrderStatus12 = new GetUpdateRunOrderStatus12(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            // Reloads the order so the status text and buttons follow the new status.
            initData();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // The returned toast text is shown here, separately from the reload in onSuccess.
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    //接单
    private GetUpdateRunOrderStatus7 getUpdateRunOrderStatus7 = new GetUpdateRunOrderStatus7(new AsyCallBack<Object>() {
        // Callback for the accept request sent while the status is "1"; a success reloads the
        // order.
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
    //同意退款
    private GetUpdateRunOrderStatus10 getUpdateRunOrderStatus10 = new GetUpdateRunOrderStatus10(new AsyCallBack<Object>() {
        // Callback for the refund agree request; a success reloads the order, which hides the
        // refund buttons unless the status is still "8".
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
    //拒绝
    private GetUpdateRunOrderStatus9 getUpdateRunOrderStatus9 = new GetUpdateRunOrderStatus9(new AsyCallBack<Object>() {
        // Callback for the refusal sent from the dialog; a success reloads the order to show the
        // new status.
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
     * Holds the hook of the most recently created detail screen, or null after it is destroyed;
     * callers must check for null before refreshData.
     */
    public static CommodityDetailsA commodityDetailsA;

    /**
     * Single-method hook through which outside code asks the open detail screen to reload its
     * order.
     */
    public interface CommodityDetailsA {
        public void refreshData();
    }
}
