/*
 * Draws a row of page-indicator dots, with the dot size and spacing taken from the screen-scale
 * helper. Setting the count triggers a re-measure and a redraw; setting the current index only
 * redraws. onMeasure sizes the view to the row plus padding. onDraw centres the row in the actual
 * width and paints the current dot in the main colour and the others in light grey.
 */
package com.ll.flymouse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ll.flymouse.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

/**
 * 页码小圆点：当前页的点高亮
 */
public class IndicatorView extends View {

    private int count = 0;
    private int current = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentIndicator(int current) {
        this.current = current;
        invalidate();
    }

    /** 点的直径 */
    private int dot() {
        // Clamped to at least 1 px, so the height and radius stay positive even if the scaled size
        // rounds to 0.
        return Math.max(1, ScaleScreenHelperFactory.getInstance().getWidthHeight(12));
    }

    /** 点的间距 */
    private int gap() {
        return ScaleScreenHelperFactory.getInstance().getWidthHeight(12);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // count dots plus count-1 gaps: 3 dots of 12 px with 12 px gaps give 36 + 24 = 60 px. A
        // count of 0 leaves only the padding.
        int width = getPaddingLeft() + getPaddingRight() + (count > 0 ? count * dot() + (count - 1) * gap() : 0);
        int height = getPaddingTop() + getPaddingBottom() + dot();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        int dot = dot();
        int gap = gap();
        float radius = dot / 2f;
        // Left offset that centres the row in the laid-out width; it goes negative when the view
        // is narrower than the row.
        float left = (getWidth() - (count * dot + (count - 1) * gap)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A current index outside 0..count-1 highlights no dot.
            paint.setColor(i == current ? getResources().getColor(R.color.mainColor) : Color.parseColor("#dddddd"));
            canvas.drawCircle(left + radius + i * (dot + gap), cy, radius, paint);
        }
    }
}
