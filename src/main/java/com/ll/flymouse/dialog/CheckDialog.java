/*
 * Bottom-anchored dialog with two stacked option rows and a cancel button; subclasses supply
 * TopButton and BottomButton. The constructor inflates the layout, stretches the window to full
 * width at the bottom and shows the dialog at once. It then wires the three click targets to
 * onClick, which runs the matching hook and closes the dialog.
 */
package com.ll.flymouse.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.R;

//上下两个选项的底部dialog
public abstract class CheckDialog extends BaseDialog1 implements View.OnClickListener {
    private LinearLayout dialog_bottom_layout;
    private LinearLayout dialog_top_layout;
    private TextView btn_cancel;
    private TextView dialog_top_tv;
    private TextView dialog_bottom_tv;

    public CheckDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_check);//要去的layout
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        //必须在setContentView()之后调用
        //设置Dialog大小
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;//使Dialog处于底部
        win.setAttributes(params);
        // Building the dialog already displays it, so callers do not call show; the text setters
        // can still be used afterwards.
        this.show();

        dialog_top_layout = (LinearLayout) findViewById(R.id.dialog_top_layout);
        dialog_bottom_layout = (LinearLayout) findViewById(R.id.dialog_bottom_layout);
        dialog_top_tv = (TextView) findViewById(R.id.dialog_top_tv);
        dialog_bottom_tv = (TextView) findViewById(R.id.dialog_bottom_tv);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        dialog_top_layout.setOnClickListener(this);
        dialog_bottom_layout.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    //设置顶部按钮文字
    public void setTopText(String text) {
        if (dialog_top_tv != null) {
            dialog_top_tv.setText(text);
        }
    }

    //设置底部按钮文字
    public void setBottomText(String text) {
        if (dialog_bottom_tv != null) {
            dialog_bottom_tv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_top_layout:
                TopButton();
                break;
            case R.id.dialog_bottom_layout:
                BottomButton();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
        // Every click ends here, so the dialog closes after either hook returns; cancel also
        // reaches this line after its own dismiss.
        dismiss();
    }

    /**
     * Runs on a tap of the top row, before the dialog closes.
     */
    protected abstract void TopButton();

    protected abstract void BottomButton();
}
