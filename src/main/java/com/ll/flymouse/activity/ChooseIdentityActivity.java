/*
 * Lets the user choose between two identities and then opens the login screen with that choice.
 * Tapping either card records its number and restyles both cards through clearColor, and confirm
 * passes the recorded number as the "identityType" extra.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

public class ChooseIdentityActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;

    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;

    @BoundView(R.id.left_img)
    private ImageView leftImg;

    @BoundView(R.id.titlebar_line_tv)
    private TextView titlebarLineTv;

    @BoundView(R.id.titlebar_rl)
    private RelativeLayout titlebarRl;

    @BoundView(R.id.choose_yh_iv)
    private ImageView chooseYhIv;

    @BoundView(R.id.identity_yh_tv)
    private TextView identityYhTv;

    @BoundView(R.id.choose_sj_iv)
    private ImageView chooseSjIv;

    @BoundView(R.id.identity_sj_tv)
    private TextView identitySjTv;

    @BoundView(isClick = true, value = R.id.identity_confrim_tv)
    private TextView identityConfrimTv;

    @BoundView(isClick = true, value = R.id.identity_yh_rl)
    private RelativeLayout identityYhRl;

    @BoundView(isClick = true, value = R.id.identity_sj_rl)
    private RelativeLayout identitySjRl;

    /**
     * 1 for the card bound to identity_yh_rl, 2 for identity_sj_rl; it starts at 1, so confirming
     * without any tap sends 1.
     */
    private int identityType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_identity);
        // Both title bar layers get the touming color and the title text is hidden, leaving only
        // the back image styled here.
        titlebarLine.setBackgroundColor(getResources().getColor(R.color.touming));
        titlebarRl.setBackgroundColor(getResources().getColor(R.color.touming));
        leftImg.setImageResource(R.mipmap.role_top_button);
        ScaleScreenHelperFactory.getInstance().loadViewMargin(leftImg, 30, 0, 30, 0);
        titlebarLineTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.identity_yh_rl:
                clearColor(1);
                break;
            case R.id.identity_sj_rl:
                clearColor(2);
                break;
            case R.id.identity_confrim_tv:
                // finish is not called, so this screen stays behind the login screen and back
                // returns to it.
                startActivity(new Intent(this, LoginActivity.class).putExtra("identityType", identityType));
                break;
        }
    }

    private void clearColor(int tag) {
        // Stored before restyling; onClick passes only 1 or 2, and any other tag would change the
        // number without restyling.
        identityType = tag;
        // Each branch sets both cards, so one card has the main-color background, text and
        // role_left_lan icon while the other shows the plain background, black333 text and
        // role_left_hui icon.
        if (tag == 1) {
            identityYhRl.setBackgroundResource(R.drawable.bg_circle5_white_maincolor);
            identitySjRl.setBackgroundResource(R.drawable.bg_circle5_white_40);
            identityYhTv.setTextColor(getResources().getColor(R.color.mainColor));
            identitySjTv.setTextColor(getResources().getColor(R.color.black333));
            chooseYhIv.setImageResource(R.mipmap.role_left_lan);
            chooseSjIv.setImageResource(R.mipmap.role_left_hui);
        } else if (tag == 2) {
            identityYhRl.setBackgroundResource(R.drawable.bg_circle5_white_40);
            identitySjRl.setBackgroundResource(R.drawable.bg_circle5_white_maincolor);
            identityYhTv.setTextColor(getResources().getColor(R.color.black333));
            identitySjTv.setTextColor(getResources().getColor(R.color.mainColor));
            chooseYhIv.setImageResource(R.mipmap.role_left_hui);
            chooseSjIv.setImageResource(R.mipmap.role_left_lan);
        }
    }
}
