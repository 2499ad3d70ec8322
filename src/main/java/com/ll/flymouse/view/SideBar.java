/*
 * Draws a vertical A–Z plus # index, giving each letter an equal share of the view height. While
 * the finger is down or moving, its y position is mapped to a letter slot; each change of slot
 * updates the highlight and calls the callback with the index and the letter. Lifting or
 * cancelling clears the highlight. choose is the state that onTouchEvent writes and onDraw reads.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ll.flymouse.R;

/**
 * 通讯录右侧字母索引 A-Z 和 #，按下或滑到某个字母时回调
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private ISideBarSelectCallBack callBack;
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() * 1f / LETTERS.length;
        // The text is 70% of a slot's height but never more than 60% of the view width, so the
        // letters fit both ways.
        paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? getResources().getColor(R.color.mainColor) : getResources().getColor(R.color.gray666));
            // Baseline that centres the glyph vertically in slot i: the slot's middle minus half
            // of (descent + ascent), where ascent is negative.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot under the finger: y = 500 in a 2700 px view gives 500/2700*27 = 5, the letter F. At
        // or below the bottom edge the index is 27 or more, which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The callback fires only when the slot changes, so dragging within one letter
                // does not repeat it.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (callBack != null) {
                        callBack.onSelectStr(index, LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps this view receiving the MOVE and UP events of the
                // same gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 clears the highlight and lets the next press on the same letter
                // call back again.
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }
}
