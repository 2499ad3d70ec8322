// Working replacement for the Android-PickerView wheel and options picker, written from the app's callers.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * 竖直滚轮：拖动或甩动后停在最近的一项，停稳后回调 onItemSelected(下标)；点按上下的行会滚到该行。
 * setCurrentItem 只改当前项，不回调。
 */
public class WheelView extends View {
    private static final int PHASE_IDLE = 0, PHASE_FLING = 1, PHASE_SNAP = 2;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int current;
    /** 相对 current 的滚动距离（像素），正值表示滚向后面的项。 */
    private float scrollPx;
    private int itemsVisible = 7;
    private float textSizePx;
    private int textColorCenter = 0xff2a2a2a;
    private int textColorOut = 0xffa8a8a8;
    private int textXOffset;
    private int dividerColor = 0xffd5d5d5;
    private int dividerWidth = 2;
    private boolean alphaGradient = true;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int phase = PHASE_IDLE;
    private float downY, lastY;
    private boolean moved;
    private final int touchSlop, minFling, maxFling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        textSizePx = 18 * getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        stop();
        current = clamp(current);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        stop();
        current = clamp(index);
        invalidate();
    }

    /** 当前项下标；没有数据时为 0。 */
    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = current + Math.round(scrollPx / itemHeight());
        return cyclic ? mod(index, count) : Math.max(0, Math.min(count - 1, index));
    }

    public void setTextColorCenter(int color) { textColorCenter = color; invalidate(); }
    public void setTextColorOut(int color) { textColorOut = color; invalidate(); }
    public void setTextXOffset(int offset) { textXOffset = offset; invalidate(); }
    public void setDividerWidth(int width) { dividerWidth = width; invalidate(); }
    public void setDividerColor(int color) { dividerColor = color; invalidate(); }
    public void setAlphaGradient(boolean gradient) { alphaGradient = gradient; invalidate(); }

    /** 文字大小，单位 sp。 */
    public void setTextSize(float size) {
        if (size > 0) {
            textSizePx = size * getResources().getDisplayMetrics().scaledDensity;
            requestLayout();
            invalidate();
        }
    }

    public void setItemsVisibleCount(int count) {
        if (count > 0) {
            itemsVisible = count % 2 == 0 ? count + 1 : count;
            requestLayout();
            invalidate();
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int mod(int index, int count) {
        return ((index % count) + count) % count;
    }

    private int clamp(int index) {
        int count = count();
        return count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
    }

    private int itemHeight() {
        return Math.max(1, Math.round(textSizePx * 2.2f));
    }

    private void stop() {
        scroller.forceFinished(true);
        phase = PHASE_IDLE;
        scrollPx = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSizePx);
        int width = 0;
        for (int i = 0; i < count(); i++) {
            width = Math.max(width, (int) textPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        width += getPaddingLeft() + getPaddingRight() + Math.abs(textXOffset) * 2 + itemHeight();
        int height = itemHeight() * itemsVisible + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int ih = itemHeight();
        float centerY = getHeight() / 2f;
        if (dividerWidth > 0) {
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerWidth);
            canvas.drawLine(0, centerY - ih / 2f, getWidth(), centerY - ih / 2f, dividerPaint);
            canvas.drawLine(0, centerY + ih / 2f, getWidth(), centerY + ih / 2f, dividerPaint);
        }
        int count = count();
        if (count == 0) {
            return;
        }
        textPaint.setTextSize(textSizePx);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int steps = (int) Math.floor(scrollPx / ih);
        float frac = scrollPx - steps * ih;
        int half = getHeight() / ih / 2 + 1;
        float x = getWidth() / 2f + textXOffset;
        for (int k = -half; k <= half + 1; k++) {
            int index = current + steps + k;
            if (cyclic) {
                index = mod(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + k * ih - frac;
            float distance = Math.abs(y - centerY);
            textPaint.setColor(distance < ih / 2f ? textColorCenter : textColorOut);
            if (alphaGradient) {
                float alpha = 1f - distance / Math.max(1f, centerY);
                textPaint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
            }
            canvas.drawText(String.valueOf(adapter.getItem(index)), x, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                phase = PHASE_IDLE;
                downY = lastY = event.getY();
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                scrollPx = clampScroll(scrollPx + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float vy = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (moved && Math.abs(vy) > minFling) {
                    phase = PHASE_FLING;
                    scroller.fling(0, Math.round(scrollPx), 0, (int) -vy, 0, 0,
                            Math.round(minScroll()), Math.round(maxScroll()));
                    postInvalidateOnAnimation();
                } else if (moved) {
                    snap(scrollPx);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    snap(scrollPx + event.getY() - getHeight() / 2f);
                }
                return true;
        }
        return true;
    }

    private float minScroll() {
        return cyclic ? -1e7f : -current * (float) itemHeight();
    }

    private float maxScroll() {
        return cyclic ? 1e7f : (count() - 1 - current) * (float) itemHeight();
    }

    private float clampScroll(float value) {
        return Math.max(minScroll(), Math.min(maxScroll(), value));
    }

    /** 滚到离 towards 最近的一项并在停稳后回调。 */
    private void snap(float towards) {
        int ih = itemHeight();
        float target = clampScroll(Math.round(towards / ih) * (float) ih);
        phase = PHASE_SNAP;
        scroller.startScroll(0, Math.round(scrollPx), 0, Math.round(target - scrollPx), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (phase == PHASE_IDLE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollPx = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (phase == PHASE_FLING) {
            snap(scrollPx);
        } else {
            int index = getCurrentItem();
            current = index;
            scrollPx = 0;
            phase = PHASE_IDLE;
            invalidate();
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }
}
