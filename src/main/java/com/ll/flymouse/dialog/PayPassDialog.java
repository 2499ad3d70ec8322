/*
 * Builds a full-width dialog anchored to the bottom that holds a PayPassView. Creating it also
 * shows it, and the view is looked up afterwards, so the getter returns it once the constructor
 * ends.
 */
package com.ll.flymouse.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ll.flymouse.R;
import com.ll.flymouse.view.PayPassView;

//支付密码的底部dialog
public class PayPassDialog extends BaseDialog1 {

    private PayPassView payPassView;

    /**
     * Shows itself on construction, pinned full width to the bottom.
     */
    public PayPassDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay_pass);
        // Taps outside do not close it, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // The window attributes are changed after setContentView and applied before show.
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);
        this.show();
        payPassView = findViewById(R.id.pay_pass_view);
    }

    public PayPassView getPayViewPass() {
        return payPassView;
    }
}
