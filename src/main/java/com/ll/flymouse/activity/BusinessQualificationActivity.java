/*
 * Shows two certificate images whose addresses arrive as string extras, each loaded with Glide
 * into its own ImageView.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ll.flymouse.R;
import com.zcx.helper.bound.BoundView;

/**
 * 商家资质：营业执照（extra "businessLicense"）和相关经营许可证（extra "businessSecurity"）。
 * 地址为空时显示占位图
 */
public class BusinessQualificationActivity extends BaseActivity {

    @BoundView(R.id.business_license_iv)
    private ImageView businessLicenseIv;
    @BoundView(R.id.business_security_iv)
    private ImageView businessSecurityIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_qualification);
        initView();
    }

    private void initView() {
        showPic(getIntent().getStringExtra("businessLicense"), businessLicenseIv);
        showPic(getIntent().getStringExtra("businessSecurity"), businessSecurityIv);
    }

    private void showPic(String url, ImageView imageView) {
        // A null extra becomes "", so a missing address ends on the placeholder image, which also
        // serves as the error image.
        Glide.with(this).load(url == null ? "" : url)
                .placeholder(R.mipmap.zwt_hz)
                .error(R.mipmap.zwt_hz)
                .into(imageView);
    }
}
