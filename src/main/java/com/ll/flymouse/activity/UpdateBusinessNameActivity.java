/*
 * Lets the shop owner edit the store name. onCreate reads the current name from the launching
 * intent's "name" extra, then initView styles the title bar, fills the field and wires the back
 * and save actions. Saving trims the input, checks it, and sends it with the stored shop id
 * through getUpdateNameAndImg, whose success callback closes the screen.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetUpdateNameAndImg;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

//修改店铺名称
public class UpdateBusinessNameActivity extends BaseActivity {

    @BoundView(R.id.set_store_name_titleBar)
    private BaseTitleBar setStoreNameTitleBar;
    @BoundView(R.id.set_store_name_et)
    private EditText setStoreNameEt;


    /**
     * Holds the name passed in by the caller; onCreate replaces it with the intent extra before
     * initView reads it.
     */
    private String businessName=""; //店铺名称


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_business_name);

        businessName=getIntent().getStringExtra("name");
        initView();

    }



    /**
     * Built as a field initializer, so it exists before onCreate runs; its id and businessName are
     * filled just before each execute call. Only onSuccess closes the activity, while onEnd toasts
     * the message t it is given.
     */
    private GetUpdateNameAndImg getUpdateNameAndImg = new GetUpdateNameAndImg(new AsyCallBack<Object>() {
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


    private void initView(){

        setStoreNameTitleBar.setBottomLineVisibility(View.GONE);
        setStoreNameTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        setStoreNameTitleBar.setTitleColor(getResources().getColor(R.color.white));
        setStoreNameTitleBar.setRightText("保存");
        setStoreNameTitleBar.setRightTextColor(getResources().getColor(R.color.white));
        setStoreNameTitleBar.setLeftImageResource(R.mipmap.back_b,17,27);
        setStoreNameTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setStoreNameTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s=setStoreNameEt.getText().toString().trim();
                // The input is trimmed first, so a run of spaces counts as empty; a single
                // character such as "A" passes this check but fails the next one, which needs at
                // least two characters.
                if(s.equals("")){
                    UtilToast.show(getResources().getString(R.string.set_store_name_hint));
                }else if (s.length() < 2) {
                    UtilToast.show(getResources().getString(R.string.set_store_name_tip));
                }else {
                    getUpdateNameAndImg.id= BaseApplication.BasePreferences.readShopId();
                    getUpdateNameAndImg.businessName=s;
                    getUpdateNameAndImg.execute();
                }
            }
        });

        // The cursor is moved to the end of the prefilled name, and only when there is text to
        // move past.
        setStoreNameEt.setText(businessName);
        if(!businessName.equals("")) {
            setStoreNameEt.setSelection(businessName.length());
        }

    }

}
