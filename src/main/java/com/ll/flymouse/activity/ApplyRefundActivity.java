/*
 * Builds an after-sales refund request for an order: the order id and its goods come from the
 * intent, the user ticks goods and adjusts a quantity per item, and the reason is picked in
 * CancellationReasonActivity. Every tick or quantity change reruns selectGoods, which rebuilds the
 * refund total and an encoded string of the chosen items from scratch. Submitting needs a reason,
 * a positive total and at least one item, then sends the order id, that string, the reason and the
 * total as text. Success closes the screen, and the server's message is shown as a toast when the
 * request ends.
 */
package com.ll.flymouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.ApplyRefundGoodsAdapter;
import com.ll.flymouse.conn.GetUpdateAfterSales;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.List;

/**
 * @decibe 申请退款
 */
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.apply_refund_titleBar)
    private BaseTitleBar applyRefundTitleBar;
    @BoundView(R.id.apply_refund_rv)
    private AppAdaptRecycler applyRefundRv;
    @BoundView(R.id.refund_amount_tv)
    private TextView refundAmountTv;
    @BoundView(R.id.reasons_for_refund_tv)
    private TextView reasonsForRefundTv;
    @BoundView(value = R.id.reasons_for_refund_rl, isClick = true)
    private RelativeLayout reasonsForRefundRl;
    @BoundView(value = R.id.submit_application_tv, isClick = true)
    private TextView submitApplicationTv;

    private ApplyRefundGoodsAdapter adapter;
    private String id = "";
    /**
     * Selected items as id,count pairs joined by colons, rebuilt by selectGoods.
     */
    private String content = "";
    //原因
    private String refund = "";
    /**
     * Taken from the intent and changed in place: each item's isSelect and selectCount hold the
     * selection. If the extra is absent this stays null and the adapter gets no list.
     */
    private List<ShopGoodsItem> list;
    //申请售后
    private GetUpdateAfterSales getUpdateAfterSales = new GetUpdateAfterSales(new AsyCallBack<Object>() {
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
    /**
     * Refund total for the selected items, recalculated by selectGoods after each change.
     */
    private double price=0.0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        id = getIntent().getStringExtra("id");
        list = (List<ShopGoodsItem>) getIntent().getSerializableExtra("list");
        initView();

    }

    private void initView() {
        applyRefundTitleBar.setBottomLineVisibility(View.GONE);
        applyRefundTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyRefundRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApplyRefundGoodsAdapter(this);
        applyRefundRv.setAdapter(adapter);
        if (list != null) adapter.setList(list);
        adapter.setOnItemClickListener(new ApplyRefundGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemCutAdd(int position, int type) {
                // type 0 increments and any other value decrements; an increment only goes up to
                // the item's count and a decrement only down to 1, so with count 3 and selectCount
                // 3 another increment is ignored.
                if (type == 0) {
                    if (list.get(position).selectCount + 1 <= list.get(position).count) {
                        list.get(position).selectCount++;
                    }
                } else {
                    if (list.get(position).selectCount - 1 >= 1) {
                        list.get(position).selectCount--;
                    }
                }
                adapter.notifyDataSetChanged();
                // Recomputed after every change so the shown total and content stay in step with
                // list.
                selectGoods();
            }

            @Override
            public void onItemSelect(int position) {
                if (list.get(position).isSelect) {
                    list.get(position).isSelect = false;
                } else {
                    list.get(position).isSelect = true;
                }
                adapter.notifyDataSetChanged();
                selectGoods();
            }
        });
    }

    public void selectGoods() {
        // Both values restart from empty and are rebuilt from all selected items, rather than
        // adjusted by the last change.
        price = 0.0;
        content="";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                // Example: item 7 at 10.0 with selectCount 2 and item 9 at 5.5 with selectCount 1
                // give price 25.5 and content "7,2:9,1:".
                price = price + list.get(i).goodsPrice * list.get(i).selectCount;
                content +=  list.get(i).id + "," + list.get(i).selectCount + ":";
            }
        }
        // Shown as the raw double after the currency sign, so 25.5 appears as ￥25.5.
        refundAmountTv.setText("￥" + price);
        if (!content.equals("")){
            // Drops the final colon, turning "7,2:9,1:" into "7,2:9,1"; the guard skips this when
            // nothing is selected and content is empty.
            content = content.substring(0,content.length()-1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reasons_for_refund_rl:
                // Passes the order id and inType 3 to the reason screen; request code 1003 is
                // matched in onActivityResult.
                startActivityForResult(new Intent(ApplyRefundActivity.this, CancellationReasonActivity.class).putExtra("id", id).putExtra("inType", 3), 1003);
                break;
            case R.id.submit_application_tv:
                if (refund.equals("")) {
                    UtilToast.show("请选择退款原因");
                }else if (price<=0||content.equals("")){
                    UtilToast.show("请选择退款商品");
                } else {
                    getUpdateAfterSales.id = id;
                    getUpdateAfterSales.content = content;
                    getUpdateAfterSales.refund = refund;
                    //商品退款总金额
                    getUpdateAfterSales.refundMoney = price+"";
                    getUpdateAfterSales.execute();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick replaces the reason; cancelling keeps the earlier one. The text
        // colour changes to black333 once a reason is set.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            refund = data.getStringExtra("refund");
            reasonsForRefundTv.setText(refund);
            reasonsForRefundTv.setTextColor(getResources().getColor(R.color.black333));
        }
    }
}
