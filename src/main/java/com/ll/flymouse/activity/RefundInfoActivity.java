/*
 * Shows one refund request, loaded by the "id" extra: a status header, the reason, the amount, the
 * time and the refunded goods. Status codes 9, 10 and 11 set the header text and decide whether
 * the customer-service intervention entry is shown; any other code keeps the layout's defaults.
 * The goods list first shows a short preview and can be toggled to show every item. Confirming
 * intervention sends GetUpdateRunOrderStatus11 with the same id and closes the screen on success.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.RefundGoodsAdapter;
import com.ll.flymouse.conn.GetSelectByIdRefund;
import com.ll.flymouse.conn.GetUpdateRunOrderStatus11;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;

public class RefundInfoActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.refund_details_titleBar)
    private BaseTitleBar refundDetailsTitleBar;
    @BoundView(R.id.refund_info_title_tv)
    private TextView refundInfoTitleTv;
    @BoundView(R.id.refund_info_content_tv)
    private TextView refundInfoContentTv;
    @BoundView(value = R.id.intervention_tv, isClick = true)
    private TextView interventionTv;
    @BoundView(R.id.intervention_line)
    private TextView interventionLine;
    @BoundView(R.id.reasons_for_refund_tv)
    private TextView reasonsForRefundTv;
    @BoundView(R.id.refund_amount_tv)
    private TextView refundAmountTv;
    @BoundView(R.id.application_time_tv)
    private TextView applicationTimeTv;
    @BoundView(R.id.refund_rv)
    private AppAdaptRecycler refundRv;
    @BoundView(isClick = true, value = R.id.refund_more_ll)
    private LinearLayout refundMoreLl;
    @BoundView(R.id.refund_more_tv)
    private TextView refundMoreTv;
    @BoundView(R.id.refund_more_iv)
    private ImageView refundMoreIv;

    /**
     * cartItems holds every refunded item from the server; list holds the collapsed preview,
     * either the first three items or all of them.
     */
    private List<ShopGoodsItem> cartItems=new ArrayList<>();
    private List<ShopGoodsItem> list=new ArrayList<>();
    private RefundGoodsAdapter adapter;
    /**
     * True while every item is shown; it starts false, matching the preview set in onSuccess.
     */
    private boolean isOpen=false;

    private GetSelectByIdRefund getSelectByIdRefund=new GetSelectByIdRefund(new AsyCallBack<GetSelectByIdRefund.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByIdRefund.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Code 9 means the merchant refused; the refusal reason is shown, and so is the
            // intervention button, the only status that shows it.
            if (info.cartOrderStatus.equals("9")){
                refundInfoTitleTv.setText("商家拒绝退款 如有疑问可申请客服介入");
                refundInfoContentTv.setText("拒绝原因:"+info.refuse);
                interventionLine.setVisibility(View.VISIBLE);
                interventionTv.setVisibility(View.VISIBLE);
            }else if (info.cartOrderStatus.equals("10")){
                refundInfoTitleTv.setText("商家已同意退款");
                refundInfoContentTv.setText("退款已成功受理，退款金额将退回原支付账户");

                interventionLine.setVisibility(View.GONE);
                interventionTv.setVisibility(View.GONE);
            }else if (info.cartOrderStatus.equals("11")){
                refundInfoTitleTv.setText("平台已介入");
                refundInfoContentTv.setText("请您耐心等待平台客服处理,我们将于1-2个工作日内处理完成");
                interventionLine.setVisibility(View.GONE);
                interventionTv.setVisibility(View.GONE);
            }
            reasonsForRefundTv.setText(info.refund);
            refundAmountTv.setText(info.refundMoney);
            applicationTimeTv.setText(info.refundTime);
            cartItems.clear();
            cartItems.addAll(info.list);
            // With 5 items the preview holds items 0 to 2 and the expand row is shown; with 3 or
            // fewer items all are shown and the row stays hidden.
            if (cartItems.size()>3){
                refundMoreLl.setVisibility(View.VISIBLE);
                list.add(cartItems.get(0));
                list.add(cartItems.get(1));
                list.add(cartItems.get(2));
            }else {
                refundMoreLl.setVisibility(View.GONE);
                list.addAll(cartItems);
            }
            // The list always opens collapsed, showing the preview.
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    });

    /**
     * Refund id from the intent, used both to load the details and for the intervention request.
     */
    private String id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_info);
        id=getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        getSelectByIdRefund.id=id;
        getSelectByIdRefund.execute();
    }

    private void initView() {
        refundDetailsTitleBar.setBottomLineVisibility(View.GONE);
        refundDetailsTitleBar.setRightImageResource(R.mipmap.order_kefu, 33, 30);
        refundDetailsTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundInfoActivity.this.finish();
            }
        });

        refundDetailsTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVerifyActivity(MyCustomerServiceActivity.class);
            }
        });

        refundRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RefundGoodsAdapter(this);
        refundRv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intervention_tv:
                EmptyDialog emptyDialog = new EmptyDialog(this) {
                    @Override
                    protected void onLeft() {
                        dismiss();
                    }

                    @Override
                    protected void onRight() {
                        // The same refund id is sent; the dialog stays open while the request
                        // runs, and a success closes the whole activity.
                        getUpdateRunOrderStatus11.id=id;
                        getUpdateRunOrderStatus11.execute();
                    }
                };
                emptyDialog.setTitle(getResources().getString(R.string.apply_for_customer_service_intervention));
                emptyDialog.setLeftText("取消");
                emptyDialog.setRightText("确定");
                emptyDialog.show();

                break;
            // Switches the adapter between the preview and the full list. On collapse the label
            // shows the total count, e.g. five items give "展开(共5件)"; the first label comes from
            // the layout, since it is set only here.
            case R.id.refund_more_ll:
                if (isOpen){
                    isOpen=false;
                    refundMoreTv.setText("展开"+"(共"+cartItems.size()+"件)");
                    refundMoreIv.setImageResource(R.mipmap.order_dowm_button);
                    adapter.setList(list);
                }else {
                    isOpen=true;
                    refundMoreTv.setText("收起");
                    refundMoreIv.setImageResource(R.mipmap.order_up_button);
                    adapter.setList(cartItems);
                }
                adapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * On success the activity finishes; the server's message is shown as a toast in onEnd.
     */
    private GetUpdateRunOrderStatus11 getUpdateRunOrderStatus11=new GetUpdateRunOrderStatus11(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            finish();
        }
        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
}
