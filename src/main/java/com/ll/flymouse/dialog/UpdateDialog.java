/*
 * Bottom-anchored, full-width dialog with left, right and cancel buttons, whose left and right
 * taps go to the subclass hooks onLeft and onRight. The constructor sizes the window, shows the
 * dialog at once and only then looks up the views. The setters act only after construction, and
 * each one skips silently if its view was not found in the layout. The inType field decides
 * whether a tap closes the dialog.
 */
package com.ll.flymouse.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ll.flymouse.R;

public abstract class UpdateDialog extends BaseDialog1 implements View.OnClickListener {
    private Context context;
    private TextView dialog_left_tv,dialog_right_tv,dialog_cancel;
    private TextView dialog_title;
    //inType=0 时点击任一按钮后关闭对话框
    private int inType=0;
    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // The dialog is already visible when the constructor returns, so callers do not need to
        // call show themselves.
        this.show();
        initView();
    }


    private void initView() {
        dialog_left_tv = (TextView)findViewById(R.id.dialog_left_tv);
        dialog_left_tv.setOnClickListener(this);
        dialog_right_tv =(TextView) findViewById(R.id.dialog_right_tv);
        dialog_right_tv.setOnClickListener(this);
        dialog_cancel =(TextView) findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(this);
        dialog_title=(TextView)findViewById(R.id.dialog_empty_title);
    }

    public void setTitle(String title){
        if(dialog_title != null){
            dialog_title.setText(title);
        }
    }

    public void setLeftColor(int color){
        if (dialog_left_tv !=null){
            // The color argument is a colour resource id resolved through the context's resources,
            // not an ARGB value.
            dialog_left_tv.setTextColor(context.getResources().getColor(color));
        }
    }

    public void setLeftText(String text){
        if (dialog_left_tv!=null){
            dialog_left_tv.setText(text);
        }
    }

    public void setRightText(String text){
        if (dialog_right_tv!=null){
            dialog_right_tv.setText(text);
        }
    }

    /**
     * Any value other than 0 keeps the dialog open after every button tap, including cancel, which
     * then does nothing.
     */
    public void setType(int type){
        inType = type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_cancel:
                if (inType==0){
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
        // Runs after the switch for all three buttons, so with inType 0 the left and right hooks
        // run before the dialog closes.
        if (inType==0) {
            dismiss();
        }
    }

    protected abstract void onLeft();

    protected abstract void onRight();
}
