/*
 * Resets an account password by phone number using an SMS code. The get-code button sends a code
 * request tagged "forget". On success it starts the button's countdown and records the phone
 * number in tel. The confirm button re-reads every field and requires the phone to still equal
 * tel, then checks the password length and that both entries match, and finally runs GetSetPwd,
 * which closes the screen on success. Two flags track whether each password field currently hides
 * or shows its text, and isMingAn flips them.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetSetPwd;
import com.ll.flymouse.conn.GetSetSendSms;
import com.ll.flymouse.view.AppGetVerification;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

//忘记密码
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.login_tbl)
    private TabLayout loginTbl;
    @BoundView(R.id.forgetPwd_tel_et)
    private EditText forgetPwdTelEt;
    @BoundView(R.id.forgetPwd_code_et)
    private EditText forgetPwdCodeEt;
    @BoundView(value = R.id.forgetPwd_get_code, isClick = true)
    private AppGetVerification forgetPwdGetCode;
    @BoundView(R.id.forget_new_password_et)
    private EditText forgetNewPasswordEt;
    @BoundView(R.id.forget_new_pwd_img)
    private ImageView forgetNewPwdImg;
    @BoundView(value = R.id.forget_new_pwd_right_ll, isClick = true)
    private LinearLayout forgetNewPwdRightLl;
    @BoundView(R.id.forget_confirm_password_et)
    private EditText forgetConfirmPasswordEt;
    @BoundView(R.id.forget_confirm_pwd_img)
    private ImageView forgetConfirmPwdImg;
    @BoundView(value = R.id.forget_confirm_pwd_right_ll, isClick = true)
    private LinearLayout forgetConfirmPwdRightLl;
    @BoundView(value = R.id.left_ll, isClick = true)
    private LinearLayout leftLl;
    @BoundView(value = R.id.confrim_tv, isClick = true)
    private TextView confrimTv;

    /**
     * true means the field's text is currently hidden, so the next tap reveals it. Both flags
     * start true.
     */
    private boolean isChecked = true;//新密码按钮
    private boolean isConfirmChecked = true;//确认密码按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Assumes the layout's TabLayout already holds at least two tabs, since getTabAt returns
        // null for an index that does not exist.
        loginTbl.getTabAt(0).setText("商家忘记");
        loginTbl.getTabAt(1).setText("用户忘记");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.forget_new_pwd_right_ll:
                // isMingAn returns the flipped state, which is stored back so the next tap toggles
                // the other way.
                isChecked = isMingAn(isChecked, forgetNewPasswordEt, forgetNewPwdImg);
                break;
            case R.id.forget_confirm_pwd_right_ll:
                isConfirmChecked = isMingAn(isConfirmChecked, forgetConfirmPasswordEt, forgetConfirmPwdImg);
                break;
            case R.id.forgetPwd_get_code:
                // mobile is kept in a field so the SMS callback can copy it into tel once the code
                // has been sent.
                mobile = forgetPwdTelEt.getText().toString().trim();
                if (mobile.equals("")) {
                    UtilToast.show("请输入手机号");
                } else if (!BaseApplication.isMobile(mobile)) {
                    UtilToast.show("请输入格式正确的手机号");
                } else {
                    getSetSendSms.phoneNumbers = mobile;
                    getSetSendSms.state = "forget";
                    // Sends the code request for the entered number, tagged "forget" through the
                    // state field.
                    getSetSendSms.execute();
                }
                break;
            case R.id.confrim_tv:
                mobile = forgetPwdTelEt.getText().toString().trim();
                String code = forgetPwdCodeEt.getText().toString().trim();
                pwd1 = forgetNewPasswordEt.getText().toString().trim();
                pwd2 = forgetConfirmPasswordEt.getText().toString().trim();
                if (mobile.equals("")) {
                    UtilToast.show("请输入手机号");
                } else if (!BaseApplication.isMobile(mobile)) {
                    UtilToast.show("请输入格式正确的手机号");
                } else if (code.equals("")) {
                    UtilToast.show("请输入验证码");
                } else if (!tel.equals(mobile)) {
                    UtilToast.show("输入手机号与验证码不匹配");
                } else if (pwd1.length() == 0) {
                    UtilToast.show("请输入密码");
                } else if (pwd1.length() < 6 || pwd1.length() > 16) {
                    UtilToast.show("密码长度为6-16位");
                } else if (pwd2.length() == 0) {
                    UtilToast.show("请再次输入密码");
                } else if (!pwd2.equals(pwd1)) {
                    UtilToast.show("两次密码不一致");
                } else {
                    // Sends the phone, the first password and the code together. pwd2 is used only
                    // for the match check above.
                    getSetPwd.phoneNumbers = mobile;
                    getSetPwd.pwd = pwd1;
                    getSetPwd.code = code;
                    getSetPwd.execute(this);
                }
                break;
            default:
                break;
        }
    }

    //是否明暗码
    private boolean isMingAn(boolean isClick, EditText et, ImageView img) {
        //如果选中，显示密码
        if (isClick) {
            // Showing the text switches to HideReturnsTransformationMethod, changes the icon, and
            // puts the cursor back at the end. It returns false so the next call hides the text
            // again.
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.mima_xs);
            et.setSelection(et.getText().length());
            return false;
        } else {
            //否则隐藏密码
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Hiding restores PasswordTransformationMethod and the other icon, keeps the cursor at
            // the end, and returns true so the next call shows the text.
            img.setImageResource(R.mipmap.mima_bxs);
            et.setSelection(et.getText().length());
            return true;
        }
    }

    private GetSetSendSms getSetSendSms = new GetSetSendSms(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            // Only a successful send starts the countdown and records which number the code
            // belongs to. A failed send leaves tel unchanged.
            forgetPwdGetCode.startCountDown();
            tel = mobile;
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Shows the toast text the code request ends with.
            UtilToast.show(toast);
        }
    });
    private GetSetPwd getSetPwd = new GetSetPwd(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            // Closes the screen once the password has been reset.
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Shows the toast text the reset request ends with.
            UtilToast.show(toast);
        }
    });

    /**
     * Shared between onClick and the request callbacks. All start empty, so tel cannot match a
     * non-empty number before a code has been sent.
     */
    private String mobile = "";
    private String tel = "";
    private String pwd1 = "";
    private String pwd2 = "";
}
