/*
 * First step of changing the bound phone. It shows the stored mobile number, asks the server to
 * send a verification code, and submits the entered code before moving on to
 * UpdatePhoneTwoActivity. Both requests pick their account from stored preferences: an empty user
 * id selects the shop id, and otherwise the user id is used.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetSendSms;
import com.ll.flymouse.conn.GetUserPhoneNumber;
import com.ll.flymouse.view.AppGetVerification;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

public class UpdatePhoneOneActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.updatePhone_titleBar)
    private BaseTitleBar updatePhoneTitleBar;
    @BoundView(R.id.bind_phone_tv)
    private TextView bindPhoneTv;
    @BoundView(R.id.oldPhone_code_et)
    private EditText oldPhoneCodeEt;
    @BoundView(isClick = true,value = R.id.oldPhone_get_code)
    private AppGetVerification oldPhoneGetCode;
    @BoundView(isClick = true,value = R.id.next_tv)
    private TextView nextTv;

    @BoundView(R.id.new_phone_iv)
    private ImageView newPhoneIv;
    @BoundView(R.id.new_phone_tv)
    private TextView newPhoneTv;
    @BoundView(R.id.complete_iv)
    private ImageView completeIv;
    @BoundView(R.id.complete_tv)
    private TextView completeTv;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_one);

        initView();

    }


    private void initView(){

        updatePhoneTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //基础数据
        bindPhoneTv.setText("当前绑定手机号:"+BaseApplication.BasePreferences.readMobile());



    }

    /**
     * Starts the button's countdown only in onSuccess, so a failed send does not start it; the
     * message t is toasted in onEnd either way.
     */
    private GetSendSms getSendSms =new GetSendSms(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String t, int action, Object response) throws Exception {
            super.onSuccess(t, action, response);
            oldPhoneGetCode.startCountDown();
        }

        @Override
        public void onEnd(String t, int action) throws Exception {
            super.onEnd(t, action);
            UtilToast.show(t);
        }
    });

    /**
     * On success the flow advances to UpdatePhoneTwoActivity through startVerifyActivity, and
     * onEnd toasts the returned message t.
     */
    private GetUserPhoneNumber getUserPhoneNumber =new GetUserPhoneNumber(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String t, int action, Object response) throws Exception {
            super.onSuccess(t, action, response);
            startVerifyActivity(UpdatePhoneTwoActivity.class);
        }

        @Override
        public void onEnd(String t, int action) throws Exception {
            super.onEnd(t, action);
            UtilToast.show(t);
        }
    });


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.oldPhone_get_code:
                // An empty stored user id is treated as a shop account, so the request uses the
                // shop id with status "businessPhoneNumber". Otherwise it uses the user id with
                // "phoneNumber".
                if(BaseApplication.BasePreferences.readUID().equals("")){
                    getSendSms.id=BaseApplication.BasePreferences.readShopId();
                    getSendSms.status="businessPhoneNumber";
                }else {
                    getSendSms.id=BaseApplication.BasePreferences.readUID();
                    getSendSms.status="phoneNumber";
                }
                getSendSms.execute();
                break;
            case R.id.next_tv:

                // The code is trimmed and only checked for being empty here before it is sent with
                // the request.
                String code=oldPhoneCodeEt.getText().toString().trim();
                if(code.equals("")){
                    UtilToast.show("请填写验证码");
                }else {
                    // Same account choice as when requesting the code, but the status here is "1"
                    // for the shop and "0" for the user. For example, an empty user id sends id =
                    // shop id with status "1".
                    if(BaseApplication.BasePreferences.readUID().equals("")){
                        getUserPhoneNumber.id=BaseApplication.BasePreferences.readShopId();
                        getUserPhoneNumber.status="1";
                    }else {
                        getUserPhoneNumber.id=BaseApplication.BasePreferences.readUID();
                        getUserPhoneNumber.status="0";
                    }
                    getUserPhoneNumber.code=code;
                    getUserPhoneNumber.execute();
                }
                break;
        }
    }






}
