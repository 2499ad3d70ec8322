/*
 * Runs the second step of changing the account's phone number: the user requests an SMS code for a
 * new number, then submits the number together with that code. The code request records in tel the
 * number it succeeded for. The submit step is refused unless the number being submitted equals
 * tel, so a code must be requested first. Both requests choose their variant from whether a stored
 * UID exists. A successful submit opens UpdatePhoneFinishActivity and closes step one and this
 * screen.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetSetSendSms;
import com.ll.flymouse.conn.GetUserSetPhoneNumber;
import com.ll.flymouse.view.AppGetVerification;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

public class UpdatePhoneTwoActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.updatePhone_titleBar)
    private BaseTitleBar updatePhoneTitleBar;
    @BoundView(R.id.new_phone_iv)
    private ImageView newPhoneIv;
    @BoundView(R.id.new_phone_tv)
    private TextView newPhoneTv;
    @BoundView(R.id.complete_iv)
    private ImageView completeIv;
    @BoundView(R.id.complete_tv)
    private TextView completeTv;
    @BoundView(R.id.newPhone_et)
    private EditText newPhoneEt;
    @BoundView(R.id.newPhone_code_et)
    private EditText newPhoneCodeEt;
    @BoundView(value = R.id.newPhone_get_code, isClick = true)
    private AppGetVerification newPhoneGetCode;
    @BoundView(value = R.id.newPhone_next_tv, isClick = true)
    private TextView nextTv;
    /**
     * When the SMS request succeeds, the code button starts its countdown and tel takes the
     * current value of mobile; onEnd shows whatever toast text the request ended with.
     */
    private GetSetSendSms getSetSendSms = new GetSetSendSms(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int what, Object model) throws Exception {
            super.onSuccess(toast, what, model);
            newPhoneGetCode.startCountDown();
            // Until a send succeeds tel stays empty, so the Next handler rejects any non-empty
            // number as not matching the code.
            tel = mobile;
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            UtilToast.show(toast);
        }

    });
    /**
     * On success the flow moves forward and removes both earlier steps from the back stack, so
     * Back from the finish screen does not return to either step.
     */
    private GetUserSetPhoneNumber getUserSetPhoneNumber = new GetUserSetPhoneNumber(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int what, Object model) throws Exception {
            super.onSuccess(toast, what, model);
            startVerifyActivity(UpdatePhoneFinishActivity.class);
            BaseApplication.INSTANCE.finishActivity(UpdatePhoneOneActivity.class);
            finish();
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            UtilToast.show(toast);
        }

    });
    /**
     * tel is the number the last successful code request was made with; mobile is the latest
     * trimmed number read from the input. Both start empty.
     */
    private String tel = "";
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_two);

        initView();

    }

    private void initView() {

        updatePhoneTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Highlights the new-phone step of the progress indicator in the main color, marking it as
        // the current step.
        newPhoneIv.setImageResource(R.mipmap.shou_icon01);
        newPhoneTv.setTextColor(getResources().getColor(R.color.mainColor));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newPhone_get_code:
                 // Trimmed, so an input of " 13800000000 " is validated and sent as "13800000000".
                 mobile = newPhoneEt.getText().toString().trim();
                if (mobile.equals(""))
                {
                    UtilToast.show("请输入手机号");
                    return;
                }
                if (!BaseApplication.isMobile(mobile))
                {
                    UtilToast.show("请输入格式正确的手机号");
                    return;
                }
                // An empty stored UID selects the business variant of the SMS request, matching
                // the shop-id branch used when submitting.
                if (BaseApplication.BasePreferences.readUID().equals("")){
                    getSetSendSms.state = "setBusinessPhoneNumber";
                }else {
                    getSetSendSms.state = "setPhoneNumber";
                }
                getSetSendSms.phoneNumbers = mobile;
                getSetSendSms.execute();
                break;
            case R.id.newPhone_next_tv:
                // The number is read again here, so edits made after requesting the code are
                // caught by the tel comparison below.
                mobile = newPhoneEt.getText().toString().trim();
                String  newCode = newPhoneCodeEt.getText().toString().trim();
                if (mobile.equals(""))
                {
                    UtilToast.show("请输入手机号");
                    return;
                }
                if (!BaseApplication.isMobile(mobile))
                {
                    UtilToast.show("请输入格式正确的手机号");
                    return;
                }
                if (newCode.equals(""))
                {
                    UtilToast.show("请输入验证码");
                    return;
                }
                // Example: a code sent to 13800000000 leaves tel as that number; if the field now
                // holds 13900000000, submission stops with a mismatch toast.
                if (!tel.equals(mobile)){
                    UtilToast.show("输入手机号与验证码不匹配");
                    return;
                }
                // Without a UID, the shop id is sent with status "1"; otherwise the UID is sent
                // with status "0".
                if (BaseApplication.BasePreferences.readUID().equals("")){
                    getUserSetPhoneNumber.id = BaseApplication.BasePreferences.readShopId();
                    getUserSetPhoneNumber.status = "1";
                }else {
                    getUserSetPhoneNumber.id = BaseApplication.BasePreferences.readUID();
                    getUserSetPhoneNumber.status = "0";
                }

                getUserSetPhoneNumber.phoneNumber = mobile;
                getUserSetPhoneNumber.code = newCode;
                getUserSetPhoneNumber.execute();
                break;
        }
    }
}
