/*
 * Lets a signed-in user set a payment password, confirmed with an SMS code. On create it shows the
 * mobile number stored in preferences. The code button sends an SMS request tagged "payPwd" for
 * the stored user id, and the button's countdown starts only when that request succeeds. Confirm
 * checks the code and password locally, then sends the user id, code and password. On success the
 * activity returns RESULT_OK with a boolean "obj" extra set to true, then finishes.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetSendSms;
import com.ll.flymouse.conn.GetSetPayment;
import com.ll.flymouse.view.AppGetVerification;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

/**
 * 设置支付密码
 */
public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.title_tv)
    private TextView titleTv;
    @BoundView(R.id.pay_pwd_et)
    private EditText payPwdEt;
    @BoundView(R.id.payPwd_tel_tv)
    private TextView payPwdTelTv;
    @BoundView(isClick = true, value = R.id.setPayPwd_get_code)
    private AppGetVerification setPayPwdGetCode;
    @BoundView(R.id.verification_code_et)
    private EditText verificationCodeEt;
    @BoundView(isClick = true, value = R.id.confrim_tv)
    private TextView confrimTv;
    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;
    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;

    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        titleTv.setText("设置支付密码");
        mobile = BaseApplication.BasePreferences.readMobile();
        payPwdTelTv.setText(mobile);
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine, 0, BaseApplication.getstatusBarHeight());
        // Masks the typed password with dots.
        payPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * The countdown starts only on success, so a failed send leaves the button ready to tap again;
     * onEnd shows the server's message.
     */
    private GetSendSms getSendSms = new GetSendSms(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            setPayPwdGetCode.startCountDown();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }

    });

    /**
     * The caller sees RESULT_OK with "obj" true. finish() closes this screen once the password is
     * set.
     */
    private GetSetPayment getSetPayment = new GetSetPayment(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            Intent intent = new Intent();
            intent.putExtra("obj", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.setPayPwd_get_code:
                getSendSms.id = BaseApplication.BasePreferences.readUID();
                getSendSms.status = "payPwd";
                getSendSms.execute();
                break;
            case R.id.confrim_tv:
                // Both inputs are trimmed, so whitespace alone counts as empty. The checks run in
                // order: code first, then empty password, then length. For example, "12345" gets
                // past the code check and the empty check, but is stopped by length 5 < 6. Any
                // length of 6 or more reaches the request.
                String strCode = verificationCodeEt.getText().toString().trim();
                String strPayPwd = payPwdEt.getText().toString().trim();
                if (strCode.equals("")) {
                    UtilToast.show("请输入验证码");
                } else if (strPayPwd.length() == 0) {
                    UtilToast.show("请输入密码");
                } else if (strPayPwd.length() < 6) {
                    UtilToast.show("密码长度为6位");
                } else {
                    getSetPayment.userId = BaseApplication.BasePreferences.readUID();
                    getSetPayment.code = strCode;
                    getSetPayment.payPwd = strPayPwd;
                    getSetPayment.execute();
                }
                break;
        }

    }

}
