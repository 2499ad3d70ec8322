/*
 * Changes the payment password. The three fields for the old password, the new one and the repeat
 * all start masked. Each field has a toggle area that calls isShow to flip between masked and
 * plain text and to swap the eye icon. The confirm view runs a chain of checks. When all of them
 * pass, it sends the old and new password with the stored user id through getUpdatePayPwd, whose
 * success callback closes the screen.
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

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetUpdatePayPwd;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

/**
 *  Function 修改支付密码
 */

public class UpdatePayPwdActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(value = R.id.left_ll,isClick = true)
    private LinearLayout leftLl;
    @BoundView(R.id.title_tv)
    private TextView titleTv;
    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;

    @BoundView(R.id.old_payPwd_et)
    private EditText oldPayPwdEt;
    @BoundView(R.id.old_payPwd_pwd_img)
    private ImageView oldPayPwdPwdImg;
    @BoundView(value = R.id.old_payPwd_right_ll,isClick = true)
    private LinearLayout oldPayPwdRightLl;
    @BoundView(R.id.new_payPwd_et)
    private EditText newPayPwdEt;
    @BoundView(R.id.new_payPwd_img)
    private ImageView newPayPwdImg;
    @BoundView(value = R.id.new_payPwd_right_ll,isClick = true)
    private LinearLayout newPayPwdRightLl;
    @BoundView(R.id.again_payPwd_et)
    private EditText againPayPwdEt;
    @BoundView(R.id.again_payPwd_img)
    private ImageView againPayPwdImg;
    @BoundView(value = R.id.again_payPwd_right_ll,isClick = true)
    private LinearLayout againPayPwdRightLl;
    @BoundView(value = R.id.confrim_tv,isClick = true)
    private TextView confrimTv;

    /**
     * true means the field is currently masked. Each flag pairs with one field and is flipped only
     * inside isShow.
     */
    private boolean oldisChecked=true;   //是否查看密码，默认不查看
    private boolean newisChecked=true;
    private boolean againisChecked=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_pwd);

        titleTv.setText("修改支付密码");

        //设置透明栏延伸状态栏
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine,0, BaseApplication.getstatusBarHeight());


        //默认密码隐藏
        oldPayPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // All three fields are masked here so the first display agrees with the flags, which all
        // start true.
        newPayPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        againPayPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

        //点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.left_ll:   //返回
                finish();
                break;
            case R.id.old_payPwd_right_ll:  //密码是否可见
                // The Tag passed with each field (1 old, 2 new, 3 again) tells isShow which flag
                // to write back, because the boolean argument is only a copy of the field.
                isShow(oldisChecked,oldPayPwdEt,oldPayPwdPwdImg,1);
                break;
            case R.id.new_payPwd_right_ll:  //密码是否可见
                isShow(newisChecked,newPayPwdEt,newPayPwdImg,2);
                break;
            case R.id.again_payPwd_right_ll:  //密码是否可见
                isShow(againisChecked,againPayPwdEt,againPayPwdImg,3);
                break;
            case R.id.confrim_tv:   //确认修改
                String pwPay = oldPayPwdEt.getText().toString().trim();
                String setPayPwd = newPayPwdEt.getText().toString().trim();
                String againPayPwd = againPayPwdEt.getText().toString().trim();

                // The checks run in order and stop at the first failure. For example, old "111111"
                // with new "12345" fails the length check, and new "123456" with repeat "123457"
                // fails the match check. Only a new password of at least six characters that
                // equals the repeat reaches the request; lengths above six are not rejected here.
                if (pwPay.equals("")) {  //旧密码
                    UtilToast.show(getResources().getString(R.string.old_pay_pwd_hint));
                } else if (setPayPwd.length() == 0) {   //新密码
                    UtilToast.show(getResources().getString(R.string.pay_new_pwd_hint));
                } else if (setPayPwd.length() < 6) {
                    UtilToast.show("密码长度为6位");
                } else if (!setPayPwd.equals(againPayPwd)) { //新密码再输入
                    UtilToast.show("密码不一致，请确认密码");
                } else {      //提交
                    // The request's fields are overwritten before each execute, so a repeated tap
                    // sends the current inputs.
                    getUpdatePayPwd.oldPayPwd=pwPay;
                    getUpdatePayPwd.userId=BaseApplication.BasePreferences.readUID();
                    getUpdatePayPwd.newPayPwd=setPayPwd;
                    getUpdatePayPwd.execute();
                }
                break;
            default:
                break;
        }

    }


    /*
        修改支付密码返回
     */
    private GetUpdatePayPwd getUpdatePayPwd = new GetUpdatePayPwd(new AsyCallBack<Object>() {
        // Only success closes the screen; the message t is toasted in onEnd.
        @Override
        public void onSuccess(String t, int action, Object response) throws Exception {
            super.onSuccess(t, action, response);
            finish();

        }

        @Override
        public void onEnd(String t, int action) throws Exception {
            super.onEnd(t, action);
            UtilToast.show(t);
        }
    });





    /*
    当点击 显示密码按钮时，处理相应密码是否可见
  */
    private void isShow(boolean isChecked, EditText et, ImageView img, int Tag) {


        //判断是否选中状态
        if (isChecked) {
            // A masked field becomes visible: the matching flag is cleared, the plain-text
            // transformation is applied and the icon changes.
            if (Tag == 1) {
                oldisChecked = false;
            } else if (Tag == 2) {
                newisChecked = false;
            } else if (Tag == 3) {
                againisChecked = false;
            }
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.mima_xs);

        } else {
            // The reverse case: the matching flag is set again, the field is masked and the icon
            // changes back.
            if (Tag == 1) {
                oldisChecked = true;
            } else if (Tag == 2) {
                newisChecked = true;
            } else if (Tag == 3) {
                againisChecked = true;
            }

            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.mima_bxs);
        }

        // After the switch, the cursor is put at the end of the current text so typing continues
        // from there.
        et.setSelection(et.getText().length());
    }
}
