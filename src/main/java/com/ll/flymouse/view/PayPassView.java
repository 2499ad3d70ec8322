/*
 * Builds a payment-password panel entirely in code: a title bar with a close button, six password
 * boxes, a forgot-password link and a 4×3 number pad. Key taps go through onKey, which edits the
 * StringBuilder of digits and then calls showPass to fill the boxes with dots. On the sixth digit,
 * onKey passes the whole string to the listener's onPassFinish. The close and forgot views call
 * the listener directly, and each listener call is skipped while no listener is set. cleanAllTv
 * empties the digits so the panel can take a new entry.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;

/**
 * 支付密码输入：6 个密码格 + 数字键盘。输满 6 位回调 onPassFinish，
 * 关闭回调 onPayClose，忘记密码回调 onPayForget。
 * 尺寸是设计稿 px，由对话框的缩放统一换算
 */
public class PayPassView extends LinearLayout {

    private static final int PASS_LENGTH = 6;
    /**
     * The keys are laid out row by row at index row*3+col, so the bottom row is a blank cell, 0
     * and the delete key.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    private final TextView[] passTvs = new TextView[PASS_LENGTH];
    private final StringBuilder pass = new StringBuilder();
    private OnPayClickListener listener;

    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int textColor = getResources().getColor(R.color.black333);

        //标题栏：关闭 + 标题
        RelativeLayout top = new RelativeLayout(context);
        TextView closeTv = text(context, "✕", 34, textColor);
        closeTv.setPadding(30, 0, 30, 0);
        closeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayClose();
                }
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        top.addView(closeTv, closeParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(text(context, "请输入支付密码", 32, textColor), titleParams);
        // A fixed 90 px title bar, followed by a 1 px divider line.
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, 90));
        addView(line(context), new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        //密码格
        LinearLayout passLl = new LinearLayout(context);
        passLl.setGravity(Gravity.CENTER);
        for (int i = 0; i < PASS_LENGTH; i++) {
            // The boxes are kept in passTvs so that showPass can refill them after each key.
            passTvs[i] = text(context, "", 40, textColor);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(2, Color.parseColor("#cccccc"));
            passTvs[i].setBackground(box);
            LayoutParams params = new LayoutParams(80, 80);
            // The first box has no left margin, so six 80 px boxes with 10 px gaps span 480 + 50 =
            // 530 px, centred by the row's gravity.
            params.leftMargin = i == 0 ? 0 : 10;
            passLl.addView(passTvs[i], params);
        }
        LayoutParams passParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        passParams.topMargin = 50;
        addView(passLl, passParams);

        //忘记密码
        TextView forgetTv = text(context, "忘记密码？", 26, getResources().getColor(R.color.mainColor));
        forgetTv.setPadding(30, 20, 70, 20);
        forgetTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayForget();
                }
            }
        });
        LayoutParams forgetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        forgetParams.gravity = Gravity.RIGHT;
        forgetParams.bottomMargin = 30;
        addView(forgetTv, forgetParams);

        //数字键盘
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setOrientation(VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The 1 px top padding and the 1 px margins between keys and rows let the grey keyboard
        // background show through as divider lines.
        keyboard.setPadding(0, 1, 0, 0);
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLl = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final String key = KEYS[row * 3 + col];
                TextView keyTv = text(context, key, 40, textColor);
                // The blank cell gets a darker background and, below, no click listener, so
                // tapping it does nothing.
                keyTv.setBackgroundColor(key.equals("") ? Color.parseColor("#f2f2f2") : Color.WHITE);
                if (key.equals("删除")) {
                    keyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
                }
                if (!key.equals("")) {
                    keyTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key);
                        }
                    });
                }
                // Width 0 with weight 1 splits each row into three equal keys, each 100 px tall.
                LayoutParams keyParams = new LayoutParams(0, 100, 1);
                keyParams.leftMargin = col == 0 ? 0 : 1;
                rowLl.addView(keyTv, keyParams);
            }
            LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = row == 3 ? 0 : 1;
            keyboard.addView(rowLl, rowParams);
        }
        addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(Context context, String s, int size, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private View line(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#e5e5e5"));
        return view;
    }

    /**
     * Delete removes the last digit and does nothing when no digits are entered. A digit is
     * appended only while fewer than six are present, so taps after the sixth change nothing until
     * a delete or cleanAllTv. On the sixth digit the boxes are refreshed before the callback, so
     * all six dots show while it runs; the early return skips the second refresh.
     */
    private void onKey(String key) {
        if (key.equals("删除")) {
            if (pass.length() > 0) {
                pass.deleteCharAt(pass.length() - 1);
            }
        } else if (pass.length() < PASS_LENGTH) {
            pass.append(key);
            if (pass.length() == PASS_LENGTH) {
                showPass();
                if (listener != null) {
                    listener.onPassFinish(pass.toString());
                }
                return;
            }
        }
        showPass();
    }

    private void showPass() {
        for (int i = 0; i < PASS_LENGTH; i++) {
            // The first pass.length() boxes get a dot and the rest are cleared; with 3 digits
            // entered, three dots are followed by three empty boxes.
            passTvs[i].setText(i < pass.length() ? "●" : "");
        }
    }

    public void setPayClickListener(OnPayClickListener listener) {
        this.listener = listener;
    }

    /**
     * 清空已输入的密码
     */
    public void cleanAllTv() {
        // setLength(0) clears the digits in place, and the boxes are then redrawn empty.
        pass.setLength(0);
        showPass();
    }

    /**
     * onPassFinish receives the six digits as typed; onPayClose and onPayForget fire from the
     * close and forgot views.
     */
    public interface OnPayClickListener {
        void onPassFinish(String passContent);

        void onPayClose();

        void onPayForget();
    }
}
