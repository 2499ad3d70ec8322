/*
 * Confirms a finished recharge and shows the amount passed in the "price" extra. Its home button
 * finishes every activity that BaseApplication tracks and then starts MainActivity, so Back does
 * not lead into the recharge screens again.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;

public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.recharge_success_titleBar)
    private BaseTitleBar rechargeSuccessTitleBar;
    @BoundView(R.id.recharge_success_price_tv)
    private TextView rechargeSuccessPriceTv;
    @BoundView(value = R.id.go_home_tv, isClick = true)
    private TextView goHomeTv;

    private String price="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);
        // Without a "price" extra this is null, and the concatenation below then shows the text
        // "null" in place of the amount.
        price=getIntent().getStringExtra("price");
        initView();
    }

    private void initView() {
        rechargeSuccessTitleBar.setBottomLineVisibility(View.GONE);
        rechargeSuccessTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeSuccessActivity.this.finish();
            }
        });

        rechargeSuccessPriceTv.setText("成功充值" + price + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_home_tv:
                // All activities are closed first, so the new MainActivity is the only screen
                // left.
                BaseApplication.INSTANCE.finishAllActivity();
                startVerifyActivity(MainActivity.class);
                break;

        }
    }

}
