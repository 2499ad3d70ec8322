/*
 * Runs the sign-up screen, which takes a phone number, an SMS code and a password and sends them
 * to the server as a register request. A tap on the code button checks the number and sends an SMS
 * request. Only when that request succeeds is the number saved in tel, and the submit button
 * refuses any number that differs from tel, so a code must be requested before a submit can go
 * through. The agreement line is built from HTML whose links are swapped for ClickableSpans, and
 * each one opens its page in BannerWebActivity. The first time the screen opens, it shows a tips
 * dialog that must be confirmed.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetLogin;
import com.ll.flymouse.conn.GetRegister;
import com.ll.flymouse.conn.GetSetSendSms;
import com.ll.flymouse.dialog.TipsDialog;
import com.ll.flymouse.util.AppManager;
import com.ll.flymouse.view.AppGetVerification;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.register_phone_et)
    private EditText registerPhoneEt;
    @BoundView(value = R.id.register_get_code, isClick = true)
    private AppGetVerification registerGetCode;
    @BoundView(R.id.register_code_et)
    private EditText registerCodeEt;
    @BoundView(R.id.register_password_et)
    private EditText registerPasswordEt;
    @BoundView(R.id.register_login_pwd_img)
    private ImageView registerLoginPwdImg;
    @BoundView(value = R.id.register_login_pwd_right_ll, isClick = true)
    private LinearLayout registerLoginPwdRightLl;
    @BoundView(value = R.id.register_tv,isClick = true)
    private TextView registerTv;
    @BoundView(value = R.id.xy_ll,isClick = true)
    private LinearLayout xyLl;
    @BoundView(R.id.xy_iv)
    private ImageView xyIv;
    @BoundView(R.id.xy_tv)
    private TextView xyTv;
    @BoundView(R.id.login_tbl)
    private TabLayout loginTbl;
    @BoundView(value = R.id.left_ll,isClick = true)
    private LinearLayout leftLl;

    /**
     * Starts false, so submit is refused until the user taps the agreement row; each tap on xy_ll
     * flips this flag and swaps the check icon.
     */
    private boolean isAgree=false;
    /**
     * The href values are plain labels, not addresses. setLinkClickable compares getURL() against
     * these exact strings, so an edit to an href here must match the equals checks there, or the
     * link does nothing.
     */
    private String url = "<font color='#656565'>我已阅读并同意</font>"
            + "<font color='#44af95'><a href='服务协议'>《服务协议》</a></font>"
            +"<font color='#656565'>和</font>"
            + "<font color='#44af95'><a href='隐私协议'>《隐私协议》</a></font>";

    /**
     * Stays empty until an SMS request succeeds. Submit has already rejected an empty phone number
     * by then, so before any code has been sent the match check always fails.
     */
    private String tel="";
    /**
     * Rewritten from the phone field, trimmed, on every code request and every submit. getLogin's
     * success handler saves whatever it holds when the reply arrives.
     */
    private String mobile="";
    private String pwd1="";
    /**
     * True while the password is masked. Each tap on the eye area flips it and switches both the
     * transformation method and the icon.
     */
    private boolean isChecked=true;
    /**
     * onSuccess adds nothing to the superclass, so the only visible result here is the toast text
     * passed to onEnd.
     */
    private GetRegister getRegister=new GetRegister(new AsyCallBack<Object>() {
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
    private GetSetSendSms getSetSendSms=new GetSetSendSms(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            // The countdown starts only after the server accepts the request. tel takes the number
            // the code was sent to, not what mobile holds when the reply arrives.
            registerGetCode.startCountDown();
            tel=getSetSendSms.phoneNumbers;
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    /**
     * On success, stores the returned uid and the current mobile value, sets push tags, opens
     * MainActivity and closes both LoginActivity and this screen.
     */
    private GetLogin getLogin=new GetLogin(new AsyCallBack<GetLogin.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetLogin.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            BaseApplication.BasePreferences.saveUID(info.uid);
            BaseApplication.BasePreferences.saveMobile(mobile);

            BaseApplication.setTagUtils.setTags(context);
            startVerifyActivity(MainActivity.class);
            AppManager.getAppManager().finishActivity(LoginActivity.class);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }
    private void initView(){
        // Assumes the layout's TabLayout already has at least two tabs; getTabAt returns null for
        // a missing index, and setText would then throw.
        loginTbl.getTabAt(0).setText("商家注册");
        loginTbl.getTabAt(1).setText("用户注册");
        xyTv.setText(Html.fromHtml(url));
        // LinkMovementMethod is what routes taps to the ClickableSpans in the text; without it the
        // links would still be drawn but would not respond.
        xyTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the text set just above with a copy in which each URLSpan has been swapped for
        // a ClickableSpan.
        xyTv.setText(getClickableHtml(url));
        // Only onSubmit stores true, so the dialog comes back on every visit until it is
        // confirmed, and cancelling it closes the screen.
        if (!BaseApplication.BasePreferences.readIsRegisterFirst()){
            showTipsDialog();
        }
    }
    private void showTipsDialog(){
        TipsDialog tipsDialog=new TipsDialog(context) {
            @Override
            public void onSubmit() {
                BaseApplication.BasePreferences.saveIsRegisterFirst(true);
            }
            @Override
            public void oncancel() {
                finish();
            }
        };
        tipsDialog.show();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_ll:
                finish();
                break;
            case R.id.register_get_code:
                // The trimmed number is checked first for empty and then for format, and only a
                // number that passes both is sent.
                mobile=registerPhoneEt.getText().toString().trim();

                if (mobile.equals("")){
                    UtilToast.show("请输入手机号");
                    return;
                }
                if (!BaseApplication.isMobile(mobile)){
                    UtilToast.show("请输入格式正确的手机号");
                    return;
                }
                // phoneNumbers is read back in the success callback to set tel, so tel records the
                // number that was actually sent, even if the field changes while the request is
                // running.
                getSetSendSms.phoneNumbers=mobile;
                getSetSendSms.state="register";
                getSetSendSms.execute();
                break;
            case R.id.register_login_pwd_right_ll:
                if(isChecked){
                    registerPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isChecked=false;
                    registerLoginPwdImg.setImageResource(R.mipmap.mima_xs);
                }
                else{
                    registerPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isChecked=true;
                    registerLoginPwdImg.setImageResource(R.mipmap.mima_bxs);
                }
                break;
            case R.id.register_tv:
                // Checks run in this order, and the first one to fail shows its toast and returns:
                // empty phone, bad format, empty code, number differs from tel, empty password,
                // wrong password length, agreement unchecked. For example, if a code is sent to
                // one number and the field is then edited to another, submit stops at the tel
                // check.
                mobile=registerPhoneEt.getText().toString().trim();
                String code=registerCodeEt.getText().toString().trim();
                // The password is trimmed before both the length check and sending, so surrounding
                // spaces are neither counted nor sent; "  abc12  " counts as 5 and is refused.
                pwd1=registerPasswordEt.getText().toString().trim();
                if (mobile.equals("")){
                    UtilToast.show("请输入手机号");
                    return;
                }
                if (!BaseApplication.isMobile(mobile)){
                    UtilToast.show("请输入格式正确的手机号");
                    return;
                }
                if (code.equals("")){
                    UtilToast.show("请输入验证码");
                    return;
                }
                if (!tel.equals(mobile)){
                    UtilToast.show("输入手机号与验证码不匹配");
                    return;
                }
                if (pwd1.length()==0){
                    UtilToast.show("请输入密码");
                    return;
                }
                // Both ends are inclusive: 6 and 16 characters pass, while 5 and 17 are refused.
                if (pwd1.length()<6||pwd1.length()>16){
                    UtilToast.show("密码长度为6-16位");
                    return;
                }
                if (!isAgree){
                    UtilToast.show("请仔细阅读使用条款和隐私协议");
                    return;
                }

                // The request reads these fields when execute runs, so they must be set first.
                getRegister.username=mobile;
                getRegister.pwd=pwd1;
                getRegister.code=code;
                getRegister.execute();
                break;
            case R.id.xy_ll:
                if (isAgree){
                    isAgree=false;
                    xyIv.setImageResource(R.mipmap.xy_wx);
                }else {
                    isAgree=true;
                    xyIv.setImageResource(R.mipmap.xy_yx);
                }
                break;
        }
    }
    /**
     * Puts a ClickableSpan in place of the given URLSpan, over the same range and with the same
     * flags. Clicks are handled by matching the href text.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,final URLSpan urlSpan) {
        // Range and flags are read before the URLSpan is removed, because once it is removed they
        // can no longer be looked up for it.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // Returns the href exactly as written in the HTML. An href matching neither label
                // builds the intent but starts nothing.
                String url = urlSpan.getURL();

                System.out.println(url);
                Intent intent=new Intent(context, BannerWebActivity.class);
                if (url.equals("服务协议")) {
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/fuwuxieyi.html");
                    intent.putExtra("title", "服务协议");
                    context.startActivity(intent);
                }
                else if (url.equals("隐私协议")) {
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/xieyi.html");
                    intent.putExtra("title", "隐私协议");
                    context.startActivity(intent);
                }
            }
            // Draws the link text in orange without the usual underline, replacing the default
            // link styling.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#ed711a"));
                ds.setUnderlineText(false);
            }
        };
        // Reusing the original flags keeps the new span's behaviour at its edges the same as the
        // URLSpan's.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }
    /**
     * Html.fromHtml gives an immutable Spanned, so it is copied into a SpannableStringBuilder
     * before spans are swapped. getSpans returns an array, so removing spans inside the loop does
     * not disturb the iteration.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
}
