/*
 * Changes the login password. Each of the three password fields has a tap target that switches its
 * text between masked and plain and swaps its eye icon. Per-field flags remember the state for the
 * next tap. Confirm validates the old, new and repeated passwords locally, then sends the old and
 * new passwords with the stored UID. A successful response closes the screen.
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
import com.ll.flymouse.conn.GetUpdatePwd;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;
    @BoundView(R.id.title_tv)
    private TextView titleTv;
    @BoundView(R.id.update_old_password_et)
    private EditText updateOldPasswordEt;
    @BoundView(isClick = true,value = R.id.update_old_pwd_right_ll)
    private LinearLayout updateOldPwdRightLl;
    @BoundView(R.id.update_old_pwd_img)
    private ImageView updateOldPwdImg;//眼睛
    @BoundView(R.id.update_new_password_et)
    private EditText updateNewPasswordEt;
    @BoundView(isClick = true,value = R.id.update_new_pwd_right_ll)
    private LinearLayout updateNewPwdRightLl;
    @BoundView(R.id.update_new_pwd_img)
    private ImageView updateNewPwdImg;//眼睛
    @BoundView(R.id.update_again_password_et)
    private EditText updateAgainPasswordEt;
    @BoundView(isClick = true,value = R.id.update_again_pwd_right_ll)
    private LinearLayout updateAgainPwdRightLl;
    @BoundView(R.id.update_again_pwd_img)
    private ImageView updateAgainPwdImg;//眼睛
    @BoundView(isClick = true,value = R.id.confrim_tv)
    private TextView confrimTv;

    /**
     * Each flag is true when the next tap should reveal the field's text and false when it should
     * mask it again; all start true.
     */
    private boolean oldisChecked = true;
    private boolean newisChecked = true;
    private boolean againisChecked = true;
    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;

    /**
     * Success closes the screen; onEnd shows the toast text the request ended with.
     */
    private GetUpdatePwd getUpdatePwd = new GetUpdatePwd(new AsyCallBack<Object>(){
        @Override
        public void onSuccess(String toast, int what, Object model) throws Exception {
            super.onSuccess(toast, what, model);
            finish();
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        initView();
    }

    private void initView() {
        titleTv.setText("修改登录密码");
        // Sizes the title-bar spacer view to the status bar height, so the title sits below the
        // status bar.
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine,0, BaseApplication.getstatusBarHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_ll:
                finish();
                break;
            case R.id.update_old_pwd_right_ll:
                // The flag is passed by value, so the type number tells isShow which field's flag
                // to flip.
                isShow(oldisChecked,updateOldPasswordEt,updateOldPwdImg,1);
                break;
            case R.id.update_new_pwd_right_ll:
                isShow(newisChecked,updateNewPasswordEt,updateNewPwdImg,2);
                break;
            case R.id.update_again_pwd_right_ll:
                isShow(againisChecked,updateAgainPasswordEt,updateAgainPwdImg,3);
                break;
            case R.id.confrim_tv:
                // All three inputs are trimmed before checking, so a value of spaces alone counts
                // as empty.
                String oldePasswordText = updateOldPasswordEt.getText().toString().trim();
                String newePasswordText = updateNewPasswordEt.getText().toString().trim();
                String agenPasswordText = updateAgainPasswordEt.getText().toString().trim();
                if (oldePasswordText.equals("")){
                    UtilToast.show(getResources().getString(R.string.old_pwd_hint));
                    return;
                }
                // An empty new password gets its own hint before the length rule is applied.
                if (newePasswordText.length() == 0){
                    UtilToast.show(getResources().getString(R.string.update_new_pwd_hint));
                    return;
                }
                // Length is counted after trimming: "abc12" (5) and a 17-character value are
                // rejected, and "abc123" (6) through 16 characters pass.
                if (newePasswordText.length()<6||newePasswordText.length()>16){
                    UtilToast.show("密码长度为6-16位");
                    return;
                }
                // The repeated password must match exactly after trimming; the old password is not
                // compared with the new one.
                if (!newePasswordText.equals(agenPasswordText)){
                    UtilToast.show("密码不一致，请确认密码");
                    return;
                }
                getUpdatePwd.oldPwd = oldePasswordText;
                // The user id comes from stored preferences rather than from the screen.
                getUpdatePwd.userId = BaseApplication.BasePreferences.readUID();
                getUpdatePwd.newPwd = newePasswordText;
                getUpdatePwd.execute();
                break;
        }
    }

    // type: 1 old_password, 2 new_password, 3 again_password
    private void isShow(boolean isChecked,EditText et,ImageView img,int type) {
        // If the flag is true, the field is switched to plain text and its flag is cleared;
        // otherwise it is masked and the flag is set. The next tap on the same field therefore
        // reverses the change.
        if (isChecked) {
            if (type == 1){
                oldisChecked = false;
            }else if (type == 2){
                newisChecked = false;
            }else if (type == 3){
                againisChecked = false;
            }
            // Plain-text mode pairs with the mima_xs icon, and the masked branch below pairs with
            // mima_bxs.
            et.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            img.setImageResource(R.mipmap.mima_xs);
        } else {
            if (type == 1){
                oldisChecked = true;
            }else if (type == 2){
                newisChecked = true;
            }else if (type == 3){
                againisChecked = true;
            }
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.mima_bxs);
        }
        // Places the cursor after the last character, so typing continues at the end after the
        // display mode changes.
        et.setSelection(et.getText().length());
    }

}
