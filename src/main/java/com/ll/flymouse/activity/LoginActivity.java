/*
 * Logs in with a phone number and SMS code for one of two roles, chosen by the identityType intent
 * extra (1 for user, anything else for merchant). The role picks the logo, title, agreement text,
 * SMS state and which login request is sent. Sending a code checks the phone and, on success,
 * stores it in tel and starts the countdown. Logging in requires a phone, a code, a phone equal to
 * tel and an accepted agreement. Either login success goes through loginHX, which saves the ids
 * and opens the role's next screen. The agreement line is HTML whose link is replaced by a
 * clickable span that opens an in-app web page.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetLogin;
import com.ll.flymouse.conn.GetLoginBusiness;
import com.ll.flymouse.conn.GetSetSendSms;
import com.ll.flymouse.dialog.TipsDialog;
import com.ll.flymouse.view.AppGetVerification;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;
    @BoundView(R.id.titlebar_line_tv)
    private TextView titlebarLineTv;
    @BoundView(R.id.left_img)
    private ImageView leftImg;
    @BoundView(R.id.login_logo_iv)
    private ImageView loginLogoIv;
    @BoundView(R.id.login_title_tv)
    private TextView loginTitleTv;
    @BoundView(R.id.login_phone_et)
    private EditText loginPhoneEt;
    @BoundView(isClick = true, value = R.id.login_get_code)
    private AppGetVerification loginGetCode;
    @BoundView(R.id.login_code_et)
    private EditText loginCodeEt;
    @BoundView(isClick = true, value = R.id.login_tv)
    private TextView loginTv;
    @BoundView(R.id.login_xieyi_iv)
    private ImageView loginXieyiIv;
    @BoundView(R.id.login_xieyi_tv)
    private TextView loginXieyiTv;
    @BoundView(isClick = true, value = R.id.login_xieyi_ll)
    private LinearLayout loginXieyiLl;

    /**
     * Toggled by tapping the agreement row; login is refused while it is false.
     */
    private boolean isAgree = false;
    /**
     * The href holds a label rather than an address; setLinkClickable's click handler compares it
     * to choose the page to open.
     */
    private String yh_url = "<font color='#909399'>我已阅读并同意</font><font color='#00aefe'><a href='飞鼠跑腿用户版'>飞鼠跑腿用户版</a></font><font color='#909399'>隐私协议</font>";
    private String sj_url = "<font color='#909399'>我已阅读并同意</font><font color='#00aefe'><a href='飞鼠跑腿商户版'>飞鼠跑腿商户版</a></font><font color='#909399'>隐私协议</font>";
    private String url = "";
    private String mobile = "";
    private String code = "";
    /**
     * Phone number for which the last SMS request succeeded; the login check compares the typed
     * phone against it.
     */
    private String tel = "";
    private String uid = "";

    private GetLogin getLogin = new GetLogin(new AsyCallBack<GetLogin.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetLogin.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // A user login passes the returned uid, hxUid and pwd on to loginHX.
            uid = info.uid;
            loginHX(uid, info.hxUid, info.pwd);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            UtilToast.show(toast);
        }

    });
    /**
     * Set only by the merchant login response; when true, loginHX opens PerfectInformationActivity
     * instead of the merchant main screen.
     */
    private boolean aboolean = false;
    private GetLoginBusiness getLoginBusiness = new GetLoginBusiness(new AsyCallBack<GetLoginBusiness.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetLoginBusiness.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            uid = info.uid;
            aboolean = info.aboolean;
            loginHX(uid, info.hxUid, info.pwd);
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            UtilToast.show(toast);
        }
    });

    /**
     * The result toast is shown from onEnd, so it appears for both success and failure; only
     * success starts the countdown and disables the button.
     */
    private GetSetSendSms getSetSendSms = new GetSetSendSms(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            loginGetCode.startCountDown();
            // Binds the sent code to this phone; if the phone is edited after sending, login stops
            // with a mismatch toast.
            tel = mobile;
            loginGetCode.setTextColor(getResources().getColor(R.color.moren_text));
            loginGetCode.setEnabled(false);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    private int identityType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A missing extra defaults to 1, the user role.
        identityType = getIntent().getIntExtra("identityType", 1);
        initView();
    }

    private void initView() {
        ScaleScreenHelperFactory.getInstance().loadViewMargin(leftImg, 68, 0, 30, 0);
        titlebarLineTv.setVisibility(View.GONE);
        if (identityType == 1) {
            url = yh_url;
            loginLogoIv.setImageResource(R.mipmap.login_logo_yh);
            loginTitleTv.setText(getResources().getString(R.string.titleYh));
        } else {
            url = sj_url;
            loginLogoIv.setImageResource(R.mipmap.login_logo_sh);
            loginTitleTv.setText(getResources().getString(R.string.titleSh));
        }
        loginXieyiTv.setText(Html.fromHtml(url));
        // The plain HTML text set just before is replaced by the version with the link swapped for
        // a clickable span.
        loginXieyiTv.setText(getClickableHtml(url));
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        loginXieyiTv.setMovementMethod(LinkMovementMethod.getInstance());

        //添加输入监听--- 手机号
        loginPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneHint();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //添加输入监听
        loginCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change to the code field: the login button is enabled and
                // coloured only while both trimmed fields are non-empty.
                String phone = loginPhoneEt.getText().toString().trim();
                String code = loginCodeEt.getText().toString().trim();
                if (!phone.equals("") && !code.equals("")) {
                    loginTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
                    loginTv.setEnabled(true);
                } else {
                    loginTv.setBackgroundResource(R.drawable.bg_circle5_blue_8bc4fc);
                    loginTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //登录 温馨提示
        if (!BaseApplication.BasePreferences.readIsLoginFirst()) {
            showTipsDialog();
        }
    }

    /**
     * Empty input disables the send-code button, and 11 or more characters enable it. Lengths 1 to
     * 10 leave it as it was, so typing the 11th digit is what enables it.
     */
    private void phoneHint() {
        if (loginPhoneEt == null) {
            return;
        }
        String phone = loginPhoneEt.getText().toString().trim();
        if (phone.equals("")) {
            loginGetCode.setTextColor(getResources().getColor(R.color.moren_text));
            loginGetCode.setEnabled(false);
        } else if (phone.length() > 10) {
            loginGetCode.setTextColor(getResources().getColor(R.color.mainColor));
            loginGetCode.setEnabled(true);
        }
    }

    private void showTipsDialog() {
        new TipsDialog(context) {
            @Override
            public void onSubmit() {
                BaseApplication.BasePreferences.saveIsLoginFirst(true);
            }

            @Override
            public void oncancel() {
                finish();
            }
        }.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            //获取验证码
            case R.id.login_get_code:
                // The phone is read again on click and must be non-empty and pass
                // BaseApplication.isMobile before any SMS request is sent.
                mobile = loginPhoneEt.getText().toString().trim();
                if (mobile.equals("")) {
                    UtilToast.show("请输入手机号");
                } else if (!BaseApplication.isMobile(mobile)) {
                    UtilToast.show("请输入格式正确的手机号");
                } else {
                    getSetSendSms.phoneNumbers = mobile;
                    // The SMS request tells the server which role the code is for: register for
                    // users and businessRegister for merchants.
                    if (identityType == 1) {
//                        注册
                        getSetSendSms.state = "register";
                    } else {
                        getSetSendSms.state = "businessRegister";
                    }
                    getSetSendSms.execute();
                }
                break;
            case R.id.login_tv:
                mobile = loginPhoneEt.getText().toString().trim();
                code = loginCodeEt.getText().toString().trim();

                // Checks run in order and only the first failure is toasted: empty phone, empty
                // code, phone not matching tel, then agreement not accepted.
                if (mobile.equals("")) {
                    UtilToast.show("请输入手机号");
                } else if (code.equals("")) {
                    UtilToast.show("请输入验证码");
                } else if (!tel.equals(mobile)) {
                    UtilToast.show("输入手机号与验证码不匹配");
                } else if (!isAgree) {
                    UtilToast.show("请仔细阅读使用条款和隐私协议");
                } else {
                    if (identityType == 1) {
                        getLogin.username = mobile;
                        getLogin.code = code;
                        // A device identifier from BaseApplication is sent with the credentials;
                        // the merchant branch sends it the same way.
                        getLogin.onlySign = BaseApplication.getUniquePsuedoID();

                        getLogin.execute(this);
                    } else {
                        getLoginBusiness.tel = mobile;
                        getLoginBusiness.code = code;
                        getLoginBusiness.onlySign = BaseApplication.getUniquePsuedoID();
                        getLoginBusiness.execute(this);
                    }

                }
                break;
            case R.id.login_xieyi_ll:
                //同意协议
                if (isAgree) {
                    isAgree = false;
                    loginXieyiIv.setImageResource(R.mipmap.xy_wx);
                } else {
                    isAgree = true;
                    loginXieyiIv.setImageResource(R.mipmap.xy_yx);
                }
                break;
        }
    }

    /**
     * A ClickableSpan takes the URLSpan's place, with the same range and flags, so its click
     * handler and colour apply to the link text.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        // The URLSpan's own range and flags are read first so the replacement covers exactly the
        // same link text.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                String url = urlSpan.getURL();
                System.out.println(url);
                Intent intent = new Intent(context, BannerWebActivity.class);
                // Maps the href label to a page and title; any other label starts
                // BannerWebActivity with neither extra.
                if (url.equals("飞鼠跑腿用户版")) {
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/fuwuxieyi.html");
                    intent.putExtra("title", "飞鼠跑腿用户版");
                } else if (url.equals("飞鼠跑腿商户版")) {
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/xieyi.html");
                    intent.putExtra("title", "飞鼠跑腿商户版");
                }
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link keeps the same colour as the HTML font tag, and the underline a link
                // would normally have is removed.
                ds.setColor(Color.parseColor("#00aefe"));
                ds.setUnderlineText(false);//去除下划线
            }
        };

        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        // Removing the URLSpan leaves only the custom span on that range, so the label is not also
        // treated as a web address.
        clickableHtmlBuilder.removeSpan(urlSpan);

    }

    private CharSequence getClickableHtml(String html) {

        Spanned spannedHtml = Html.fromHtml(html);
        // Html.fromHtml returns an immutable Spanned, so it is copied into a builder whose spans
        // can be swapped. Every URLSpan across the whole text is then replaced.
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * For users the uid is saved and MainActivity started. For merchants it becomes shopId: it is
     * saved and BusinessMainActivity started, unless aboolean sends it only as an extra to
     * PerfectInformationActivity. In both cases the hxUid and phone are saved,
     * ChooseIdentityActivity is closed, tags are set and this screen is closed.
     */
    private void loginHX(String uid, String hxUid, final String pass) {
//        登陆成功
        UtilToast.show("登录成功");
        BaseApplication.BasePreferences.saveHxUID(hxUid);
        BaseApplication.BasePreferences.saveMobile(mobile);
        BaseApplication.INSTANCE.finishActivity(ChooseIdentityActivity.class);
        if (identityType == 1) {
            BaseApplication.BasePreferences.saveUID(uid);
            startVerifyActivity(MainActivity.class);
        } else {
            if (aboolean) {
                startActivity(new Intent(this, PerfectInformationActivity.class).putExtra("shopId", uid));
            } else {
                BaseApplication.BasePreferences.saveShopId(uid);
                startVerifyActivity(BusinessMainActivity.class);
            }
        }
        BaseApplication.setTagUtils.setTags(context);
        BaseApplication.INSTANCE.finishActivity(LoginActivity.class);
    }


}
