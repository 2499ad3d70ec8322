/*
 * Lets the user pick a reason from a server-supplied list, then either cancels an order or hands
 * the reason back to the caller. The intent's "inType" selects one of three reason requests and,
 * on submit, one of three actions; "id" names the order for the two cancel requests. All three
 * reason callbacks fill the same list and preset cancel to the first title, and row taps move the
 * isChooice flag and cancel together, so submit sends whatever cancel holds last.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.CancellationReasonAdapter;
import com.ll.flymouse.conn.GetCancelCartOrderById;
import com.ll.flymouse.conn.GetCancelCartReason;
import com.ll.flymouse.conn.GetCancelRunOrderById;
import com.ll.flymouse.conn.GetCartReason;
import com.ll.flymouse.conn.GetRunReason;
import com.ll.flymouse.model.ReasonItem;
import com.ll.flymouse.util.AppManager;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class CancellationReasonActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;

    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;

    @BoundView(R.id.title_tv)
    private TextView titleTv;

    @BoundView(isClick = true, value = R.id.submit_tv)
    private TextView submitTv;

    @BoundView(R.id.reason_lv)
    private ListView reasonLv;

    /**
     * The adapter is constructed with this list and afterwards only notified, so the reason
     * callbacks change its contents in place rather than assigning a new list.
     */
    private List<ReasonItem> list = new ArrayList<>();
    private CancellationReasonAdapter adapter;

    private GetRunReason getRunReason = new GetRunReason(new AsyCallBack<GetRunReason.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetRunReason.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            list.clear();
            list.addAll(info.list);
            adapter.notifyDataSetChanged();
            // Presets the submitted reason to the first entry so submit has a value without any
            // tap; an empty response leaves cancel as it was, the empty string on first load.
            if (list.size() > 0) {
                cancel = list.get(0).title;
            }
        }
    });

    private GetCancelCartReason getCancelCartReason = new GetCancelCartReason(new AsyCallBack<GetCancelCartReason.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCancelCartReason.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            list.clear();
            list.addAll(info.list);
            adapter.notifyDataSetChanged();
            if (list.size() > 0) {
                cancel = list.get(0).title;
            }
        }
    });

    private GetCartReason getCartReason = new GetCartReason(new AsyCallBack<GetCartReason.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetCartReason.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            list.clear();
            list.addAll(info.list);
            adapter.notifyDataSetChanged();
            if (list.size() > 0) {
                cancel = list.get(0).title;
            }
        }
    });
    /**
     * Overwritten in onCreate by the "id" extra, which is null when the caller supplies none.
     */
    private String id = "";
    private int inType = 1;    //1 取消跑腿订单  2 取消购物车订单   3 退款原因
    private String cancel = "";

    private GetCancelRunOrderById getCancelRunOrderById = new GetCancelRunOrderById(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            // After a successful run-order cancel, closes the order detail screen, refreshes the
            // order list through its static instance when one exists, then closes this screen.
            AppManager.getAppManager().finishActivity(RunOrderDetailActivity.class);
            if (RunOrderActivity.runOrderA != null) {
                RunOrderActivity.runOrderA.refresh();
            }
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            // Shows the server message after success or failure alike.
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    private GetCancelCartOrderById getCancelCartOrderById = new GetCancelCartOrderById(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            // A cart cancel only closes this screen; no other screen is closed or refreshed.
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_reason);
        id = getIntent().getStringExtra("id");
        // A missing "inType" falls back to 1, the run-order path; a value other than 1, 2 or 3
        // loads no reasons and makes submit do nothing.
        inType = getIntent().getIntExtra("inType", 1);
        initView();
        initData();
    }

    private void initData() {
        if (inType == 1) {
            titleTv.setText("取消订单原因");
            getRunReason.execute();
        } else if (inType == 2) {
            titleTv.setText("取消订单原因");
            getCancelCartReason.execute();
        } else if (inType == 3) {
            // The refund case sends no cancel request; submit returns the reason instead.
            getCartReason.execute();
            titleTv.setText("退款原因");
        }
    }

    private void initView() {
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine, 0, BaseApplication.getstatusBarHeight());
        adapter = new CancellationReasonAdapter(this, list);
        reasonLv.setAdapter(adapter);
        reasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice: only the tapped row ends with isChooice true, e.g. tapping
                // position 2 of 4 rows clears rows 0, 1 and 3.
                for (int z = 0; z < list.size(); z++) {
                    if (z == i) {
                        list.get(z).isChooice = true;
                    } else {
                        list.get(z).isChooice = false;
                    }
                }
                adapter.notifyDataSetChanged();
                cancel = list.get(i).title;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.submit_tv:
                if (inType == 1) {
                    getCancelRunOrderById.id = id;
                    getCancelRunOrderById.cancel = cancel;
                    getCancelRunOrderById.execute();
                } else if (inType == 2) {
                    getCancelCartOrderById.id = id;
                    getCancelCartOrderById.cancel = cancel;
                    getCancelCartOrderById.execute();
                } else if (inType == 3) {
                    // Hands the chosen reason back as the "refund" extra with RESULT_OK and
                    // closes, so the caller receives it in its activity result.
                    Intent intent = new Intent();
                    intent.putExtra("refund", cancel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

}
