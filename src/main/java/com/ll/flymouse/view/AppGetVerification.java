/*
 * A text view that acts as a resend button through a CountDownTimer. startCountDown() saves the
 * idle text and color, disables the view and rewrites its label every second. When the countdown
 * finishes or the view is detached, the saved text, color and enabled state come back.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 获取短信验证码按钮：startCountDown() 后 60 秒倒计时，期间不可点，结束后恢复文字、颜色并重新可点
 */
public class AppGetVerification extends AppCompatTextView {

    private CountDownTimer timer;
    private CharSequence normalText;
    private int normalColor;

    public AppGetVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // The idle text and color are saved only when no countdown is running. A restart
        // mid-countdown cancels the old timer instead, so the countdown label is never saved as
        // the idle text.
        if (timer == null) {
            normalText = getText();
            normalColor = getCurrentTextColor();
        } else {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds, e.g. 59,400 ms gives
                // (59,400+999)/1000 = 60, shown as "60s后重新获取".
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing the field first means the next startCountDown() saves the restored text
                // afresh.
                timer = null;
                setText(normalText);
                setTextColor(normalColor);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a running timer so it cannot change a detached view, then restores the idle
        // state.
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(normalText);
            setTextColor(normalColor);
            setEnabled(true);
        }
    }
}
