/*
 * Collects bank card details plus a phone number, sends an SMS verification code to that number,
 * and then submits the card for the current shop. Tapping the code button checks the phone field
 * and fires the SMS request; when it succeeds the button starts its countdown. Tapping confirm
 * re-reads every field, checks them in a fixed order and stops at the first failure with a toast.
 * If all checks pass, it fills the shared insert request and executes it. Both requests report
 * their server message through a toast when they end.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetBusinessBankInsert;
import com.ll.flymouse.conn.GetSetSendSms;
import com.ll.flymouse.view.AppGetVerification;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.bank_card_add_titleBar)
    private BaseTitleBar bankCardAddTitleBar;
    @BoundView(R.id.card_number_et)
    private EditText cardNumberEt;
    @BoundView(R.id.card_type_et)
    private EditText cardTypeEt;
    @BoundView(R.id.full_name_et)
    private EditText fullNameEt;
    @BoundView(R.id.certificate_number_et)
    private EditText certificateNumberEt;
    @BoundView(R.id.phone_number_et)
    private EditText phoneNumberEt;
    @BoundView(R.id.code_et)
    private EditText codeEt;
    /**
     * isClick ties taps on this view (and on confirmAddTv) to the onClick switch below, so neither
     * needs its own listener.
     */
    @BoundView(value = R.id.add_bankcard_code, isClick = true)
    private AppGetVerification addBankcardCode;
    @BoundView(value = R.id.confirm_add_tv, isClick = true)
    private TextView confirmAddTv;

    /**
     * One SMS request object is reused for every tap, and its fields are overwritten just before
     * each execute. The countdown starts only in onSuccess, so a failed send leaves the button
     * ready to tap again. onEnd shows the toast text passed back when the request finishes.
     */
    private GetSetSendSms getSetSendSms = new GetSetSendSms(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            addBankcardCode.startCountDown();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    /**
     * onSuccess only delegates to super, so the page stays open after a successful insert. The
     * only feedback is the toast shown in onEnd.
     */
    private GetBusinessBankInsert getBusinessBankInsert = new GetBusinessBankInsert(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    /**
     * Holds the last trimmed phone input and is written by both click branches. It starts as an
     * empty string so equals checks never see null.
     */
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
    }

    private void initView() {
        bankCardAddTitleBar.setBottomLineVisibility(View.GONE);
        bankCardAddTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        bankCardAddTitleBar.setTitleColor(getResources().getColor(R.color.white));
        bankCardAddTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        bankCardAddTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bankcard_code:
                // The input is trimmed, so a field holding only spaces counts as empty and gets
                // the hint rather than the format message.
                mobile = phoneNumberEt.getText().toString().trim();

                if (mobile.equals("")) {
                    UtilToast.show(getResources().getString(R.string.phone_number2_hint));
                } else if (!BaseApplication.isMobile(mobile)) {
                    UtilToast.show("请输入格式正确的手机号");
                } else {
                    // The "addBank" state is sent along with the number, tagging this code request
                    // as the one for adding a bank card.
                    getSetSendSms.phoneNumbers = mobile;
                    getSetSendSms.state = "addBank";
                    getSetSendSms.execute();
                }
                break;

            case R.id.confirm_add_tv:
                String bankNumber = cardNumberEt.getText().toString().trim();
                String bankType = cardTypeEt.getText().toString().trim();

                String name = fullNameEt.getText().toString().trim();
                String documentNumber = certificateNumberEt.getText().toString().trim();
                // The phone is read again here, so the number submitted is whatever the field
                // holds now, not the value stored by the code branch.
                mobile = phoneNumberEt.getText().toString().trim();

                String code = codeEt.getText().toString().trim();

                // The checks run top to bottom and only the first failing one shows its prompt,
                // with no request sent. For example, a filled card number with an empty card type
                // shows only the card type prompt.
                if (bankNumber.equals("")) {
                    UtilToast.show("请输入银行卡号");
                } else if (bankType.equals("")) {
                    UtilToast.show("请输入卡类型");
                } else if (name.equals("")) {
                    UtilToast.show(getResources().getString(R.string.full_name_hint));
                } else if (documentNumber.equals("")) {
                    UtilToast.show(getResources().getString(R.string.certificate_number_hint));
                } else if (mobile.equals("")) {
                    UtilToast.show("请输入手机号");
                } else if (!BaseApplication.isMobile(mobile)) {
                    UtilToast.show("请输入格式正确的手机号");
                } else if (code.equals("")) {
                    UtilToast.show("请输入验证码");
                } else {
                    // The business id comes from the stored shop id rather than from input. The
                    // document type is a fixed string, so only the document number is
                    // user-supplied.
                    getBusinessBankInsert.businessId = BaseApplication.BasePreferences.readShopId();
                    getBusinessBankInsert.name = name;
                    getBusinessBankInsert.bankNumber = bankNumber;
                    getBusinessBankInsert.bankType = bankType;
                    getBusinessBankInsert.documentNumber = documentNumber;
                    getBusinessBankInsert.documentType = "身份证";
                    getBusinessBankInsert.tel = mobile;
                    getBusinessBankInsert.code = code;
                    getBusinessBankInsert.execute();
                }
                break;
        }
    }
}
