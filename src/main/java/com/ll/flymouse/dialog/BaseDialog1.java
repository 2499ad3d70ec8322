/*
 * Dialog base using the BaseDialog1 style. After each layout-resource setContentView, it passes
 * the whole decor view to the scale-screen helper for proportional scaling.
 */
package com.ll.flymouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.ll.flymouse.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

//基础dialog 按比例缩放
public class BaseDialog1 extends Dialog {
    public BaseDialog1(Context context) {
        super(context, R.style.BaseDialog1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) getWindow().getDecorView());
    }

}
