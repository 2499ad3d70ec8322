// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

/**
 * Activity base: setContentView(int) scales the layout to the design width and binds the
 * @BoundView fields (the activity is the click listener of isClick views).
 */
public class AppV4Activity extends FragmentActivity {

    protected Context context = this;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) findViewById(android.R.id.content));
        BoundViewHelper.bind(this, getWindow().getDecorView());
    }

    public void startVerifyActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
