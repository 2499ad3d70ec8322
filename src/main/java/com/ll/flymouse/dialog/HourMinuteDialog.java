/*
 * Bottom-anchored dialog with a title, left and right buttons, a cancel button and a close area,
 * built on the same dialog_empty layout and click rules as EmptyDialog; subclasses implement
 * onLeft and onRight. The constructor sizes the window full-width at the bottom, shows it and
 * binds the views before returning. inType, set through setType, controls closing: 0 closes on
 * every click, and any other value keeps the dialog open except for the close area.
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

//左右两个按钮的底部dialog
public abstract class HourMinuteDialog extends BaseDialog1 implements View.OnClickListener {
    private Context context;
    private TextView dialog_cancel;
    /** 0:点击后关闭dialog；其他值:点击后不关闭（关闭按钮除外）*/
    private int inType = 0;

    public HourMinuteDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_empty);//要去的layout
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        //必须在setContentView()之后调用
        //设置Dialog大小
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        win.setAttributes(params);
        this.show();
        initView();
    }

    private void initView() {
        closeLl = findViewById(R.id.close_ll);
        closeLl.setOnClickListener(this);
        dialog_left_tv = findViewById(R.id.dialog_left_tv);
        dialog_left_tv.setOnClickListener(this);
        dialog_right_tv = findViewById(R.id.dialog_right_tv);
        dialog_right_tv.setOnClickListener(this);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(this);
        dialog_title = findViewById(R.id.dialog_empty_title);
    }

    //设置标题
    public void setTitle(String title) {
        if (null != dialog_title) {
            dialog_title.setText(title);
        }
    }

    /** 设置左边color*/
    public void setLeftColor(int color) {
        if (dialog_left_tv != null) {
            // color is a color resource id, resolved through the constructor's context, not a raw
            // ARGB value.
            dialog_left_tv.setTextColor(context.getResources().getColor(color));
        }
    }

    //设置左边text
    public void setLeftText(String text) {
        if (dialog_left_tv != null) {
            dialog_left_tv.setText(text);
        }
    }

    //设置右边text
    public void setRightText(String text) {
        if (dialog_right_tv != null) {
            dialog_right_tv.setText(text);
        }
    }

    /**
     * Read on each click, so a change applies from the next tap on.
     */
    public void setType(int type) {
        this.inType = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ll:
                dismiss();
                break;
            case R.id.dialog_cancel:
                // With inType 0 this dismiss is followed by the one after the switch; with any
                // other value cancel does nothing.
                if (inType == 0) {
                    dismiss();
                }
                break;
            case R.id.dialog_left_tv:
                onLeft();
                break;
            case R.id.dialog_right_tv:
                onRight();
                break;
        }
        // Example: after setType(2), tapping the left button calls onLeft and the dialog stays
        // open; with inType 0 it closes once onLeft returns.
        if (inType == 0) {
            dismiss();
        }
    }

    protected abstract void onLeft();

    protected abstract void onRight();

    private TextView dialog_title;
    private LinearLayout closeLl;
    private TextView dialog_left_tv;
    private TextView dialog_right_tv;


}
