/*
 * Settings menu that opens the personal info, change phone, set payment password and modify
 * payment password screens through startVerifyActivity. On create and again on every resume, it
 * asks the server whether the user has a payment password. The answer shows only one of the two
 * payment-password rows.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetSelectByPayPwd;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.set_titleBar)
    private BaseTitleBar setTitleBar;

    @BoundView(isClick = true, value = R.id.personal_information_rl)
    private RelativeLayout personalInformationRl;

    @BoundView(isClick = true, value = R.id.change_mobile_rl)
    private RelativeLayout changeMobileRl;

    @BoundView(isClick = true, value = R.id.set_payment_password_rl)
    private RelativeLayout setPaymentPasswordRl;

    @BoundView(isClick = true, value = R.id.modify_payment_password_rl)
    private RelativeLayout modifyPaymentPasswordRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        initView();

        initData();
    }

    private void initData() {
        getSelectByPayPwd.userId = BaseApplication.BasePreferences.readUID();
        getSelectByPayPwd.execute();
    }

    private void initView() {
        setTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Re-querying on resume lets the rows switch after the user returns from setting a password.
     * On first launch the query runs once from onCreate and again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * info.obj true means a payment password exists. The set row is then hidden and the modify row
     * shown. False gives the reverse.
     */
    private GetSelectByPayPwd getSelectByPayPwd = new GetSelectByPayPwd(new AsyCallBack<GetSelectByPayPwd.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectByPayPwd.Info info) throws Exception {
            super.onSuccess(toast, type, info);

            hasPayPwd = info.obj;
            if (hasPayPwd) { //已有支付密码
                setPaymentPasswordRl.setVisibility(View.GONE);
                modifyPaymentPasswordRl.setVisibility(View.VISIBLE);
            } else {
                setPaymentPasswordRl.setVisibility(View.VISIBLE);
                modifyPaymentPasswordRl.setVisibility(View.GONE);
            }
        }
    });

    /**
     * The last server answer, false until the first reply arrives.
     */
    private boolean hasPayPwd = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_information_rl:  //个人信息
                startVerifyActivity(PersonalInfoActivity.class);
                break;
            case R.id.change_mobile_rl:   //修改手机号
                startVerifyActivity(UpdatePhoneOneActivity.class);
                break;
            case R.id.set_payment_password_rl:   //设置支付密码
                startVerifyActivity(SetPayPwdActivity.class);
                break;
            case R.id.modify_payment_password_rl:   //修改支付密码
                startVerifyActivity(UpdatePayPwdActivity.class);
                break;

            default:
                break;
        }
    }
}
