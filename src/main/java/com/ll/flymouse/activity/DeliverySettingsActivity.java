/*
 * Lets a shop edit its starting delivery price and send it to the server. onCreate reads the
 * current fee from the launching intent and pre-fills the price field. Tapping the confirm button
 * checks the field and runs GetUpdateStartingFee with the stored shop id. The request's callback
 * closes the screen on success and shows the returned toast text when the request ends.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetUpdateStartingFee;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

//配送设置
public class DeliverySettingsActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.delivery_settings_titleBar)
    private BaseTitleBar deliverySettingsTitleBar;
    @BoundView(value = R.id.selection_range_rl, isClick = true)
    private RelativeLayout selectionRangeRl;
    @BoundView(R.id.selection_range_tv)
    private TextView selectionRangeTv;
    @BoundView(R.id.starting_price_et)
    private EditText startingPriceEt;
    @BoundView(value = R.id.determine_tv, isClick = true)
    private TextView determineTv;
    /**
     * Holds the fee passed in by the caller, and stays 0 when the intent has no "startingFee"
     * extra.
     */
    private double startingFee = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_settings);
        startingFee = getIntent().getDoubleExtra("startingFee", 0);
        initView();
    }

    private void initView() {
        deliverySettingsTitleBar.setBottomLineVisibility(View.GONE);
        deliverySettingsTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        deliverySettingsTitleBar.setTitleColor(getResources().getColor(R.color.white));
        deliverySettingsTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);//返回按钮
        deliverySettingsTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BaseApplication.setEditTextListener(startingPriceEt, 2);//设置小数点位数
        // The double becomes text by string concatenation, so a fee of 5 appears as "5.0" and the
        // default 0 as "0.0". The next line puts the cursor after the last character, at index 3
        // for "5.0".
        startingPriceEt.setText(startingFee + "");
        startingPriceEt.setSelection((startingFee + "").length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine_tv:
                String startingPrice = startingPriceEt.getText().toString().trim();
                // Only empty input is rejected here. The trimmed text is sent as a string, as
                // typed, without being parsed into a number.
                if (startingPrice.equals("")) {
                    UtilToast.show(getResources().getString(R.string.starting_price_hint));
                } else {
                    // The request object is a single field reused on every tap, so its id and
                    // startingFee are overwritten before each execute.
                    getUpdateStartingFee.id = BaseApplication.BasePreferences.readShopId();
                    getUpdateStartingFee.startingFee = startingPrice;
                    getUpdateStartingFee.execute();
                }
                break;
            default:
                break;
        }
    }

    //修改起送价
    private GetUpdateStartingFee getUpdateStartingFee = new GetUpdateStartingFee(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            // Closes the screen only after the server accepts the new starting price.
            super.onSuccess(toast, type, info);
            //修改成功
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Shows the toast text the request ends with, so the user sees the server's message.
            UtilToast.show(toast);
        }
    });
}
