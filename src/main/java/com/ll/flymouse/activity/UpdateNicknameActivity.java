/*
 * Edits the user's nickname. onCreate takes the current name from the intent's "name" extra, puts
 * it in the field and sets up the title bar. Two entry points submit the change: the title bar's
 * save text and the update_finish_tv case in onClick. Both trim the text, reject an empty value,
 * and send it with the stored user id through getUpdateUser, which closes the screen on success.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetUpdateUser;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.ContainsEmojiEditText;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

/**
 * Function: 修改昵称
 */

public class UpdateNicknameActivity extends BaseActivity  implements View.OnClickListener{

    @BoundView(R.id.update_nickname_titleBar)
    private BaseTitleBar updateNicknameTitleBar;
    @BoundView(R.id.nickname_et)
    private ContainsEmojiEditText nicknameEt;
    @BoundView(value = R.id.update_finish_tv,isClick = true)
    private TextView updateFinishTv;



    /**
     * Starting value for the field, overwritten from the intent in onCreate.
     */
    private String name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nickname);

        name=getIntent().getStringExtra("name");

        //标题栏
        updateNicknameTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateNicknameTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        updateNicknameTitleBar.setLeftImageResource(R.mipmap.back_b,17,27);
        updateNicknameTitleBar.setTitleColor(getResources().getColor(R.color.white));
        updateNicknameTitleBar.setRightText("保存");
        updateNicknameTitleBar.setRightTextColor(getResources().getColor(R.color.white));
        updateNicknameTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same check and request as the update_finish_tv case in onClick, so any change to
                // the validation has to be made in both places.
                String n=nicknameEt.getText().toString().trim();
                if(n.equals("")){
                    UtilToast.show("请输入姓名");
                }else {
                    getUpdateUser.id=BaseApplication.BasePreferences.readUID();
                    getUpdateUser.name=n;
                    getUpdateUser.execute();
                }
            }
        });

        //基础数据
        nicknameEt.setText(name);
        // Places the cursor after the last character of the prefilled name, e.g. at index 4 for a
        // four-character name.
        nicknameEt.setSelection(name.length());

    }

    /**
     * Created as a field initializer. Its id and name are set right before every execute, so each
     * submit sends the latest text. onSuccess ends the activity, and onEnd toasts the message t.
     */
    private GetUpdateUser getUpdateUser = new GetUpdateUser(new AsyCallBack<Object>() {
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

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back action: closes the screen without sending anything.
            case R.id.left_ll:   //返回
                finish();
                break;
            case R.id.update_finish_tv:   //完成
                String n=nicknameEt.getText().toString().trim();
                if(n.equals("")){
                    UtilToast.show("请输入姓名");
                }else {
                    getUpdateUser.id=BaseApplication.BasePreferences.readUID();
                    getUpdateUser.name=n;
                    getUpdateUser.execute();
                }
                break;
            default:
                break;
        }
    }
}
