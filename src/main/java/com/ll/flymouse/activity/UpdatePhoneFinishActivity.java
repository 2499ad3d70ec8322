/*
 * Confirmation screen with no data to load or send. initView hooks the title bar's back action and
 * recolors the new-phone and complete step markers with the main color. In onClick, the
 * update_complete_tv view closes the screen.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;

public class UpdatePhoneFinishActivity extends BaseActivity  implements View.OnClickListener {

    @BoundView(R.id.updatePhone_titleBar)
    private BaseTitleBar updatePhoneTitleBar;
    @BoundView(R.id.now_phone_tv)
    private TextView nowPhoneTv;

    @BoundView(R.id.new_phone_iv)
    private ImageView newPhoneIv;
    @BoundView(R.id.new_phone_tv)
    private TextView newPhoneTv;
    @BoundView(R.id.complete_iv)
    private ImageView completeIv;
    @BoundView(R.id.complete_tv)
    private TextView completeTv;
    @BoundView(value = R.id.update_complete_tv,isClick = true)
    private TextView updateCompleteTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_finish);

        initView();

    }

    private void initView(){

        updatePhoneTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Highlights the second and last step icons and labels with the main color so both show as
        // reached.
        newPhoneIv.setImageResource(R.mipmap.shou_icon01);
        newPhoneTv.setTextColor(getResources().getColor(R.color.mainColor));

        completeIv.setImageResource(R.mipmap.shou_icon04);
        completeTv.setTextColor(getResources().getColor(R.color.mainColor));



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only this id is handled; clicks on any other view do nothing.
            case R.id.update_complete_tv:
                finish();
                break;
        }
    }

}
