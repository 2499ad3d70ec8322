/*
 * Builds the three title-bar sections in code: a back area on the left, a single-line title in the
 * center and a hidden right area holding an optional image and text. Every size passed to the
 * children is a raw design pixel. The image setters convert their sizes through
 * ScaleScreenHelperFactory. The bottom divider is painted in dispatchDraw over the children rather
 * than added as a view. Setting right text or a right image also makes the right area visible.
 */
package com.ll.flymouse.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

/**
 * 通用标题栏：左边返回（默认结束当前页面），中间标题（布局里的 app:barTitle），
 * 右边文字或图标（设置后才显示），底部分割线（默认显示）。
 * 尺寸都是 720 设计稿的 px，由页面的缩放统一换算
 */
public class BaseTitleBar extends RelativeLayout {

    private LinearLayout leftLayout;
    private ImageView leftImage;
    private TextView titleView;
    private LinearLayout rightLayout;
    private ImageView rightImage;
    private TextView rightText;
    /**
     * Read in dispatchDraw; setBottomLineVisibility turns it off for any value other than VISIBLE.
     */
    private boolean showBottomLine = true;
    /**
     * Reused for every draw of the divider; its color is set at the end of init().
     */
    private final Paint linePaint = new Paint();

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Keeps a background set in XML; only a bar without one becomes white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        //左边返回
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The 30 px side padding widens the tap area around the 17 x 27 back arrow.
        leftLayout.setPadding(30, 0, 30, 0);
        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        leftImage.setImageResource(R.mipmap.back_h);
        leftLayout.addView(leftImage, new LinearLayout.LayoutParams(17, 27));
        // Same 88 px height as the title and the right area; each is vertically centered in the
        // bar.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 88);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftLayout, leftParams);
        // By default, back finishes the hosting Activity. With any other kind of context the click
        // does nothing, and setLeftLayoutClickListener replaces this listener.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        //标题
        titleView = new TextView(context);
        // A raw pixel size ignores the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34);
        titleView.setTextColor(getResources().getColor(R.color.black333));
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        // attrs is present when inflated from XML; a missing barTitle gives null, which leaves the
        // title empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleBar);
            titleView.setText(a.getString(R.styleable.BaseTitleBar_barTitle));
            a.recycle();
        }
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 88);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        //右边文字或图标
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(30, 0, 30, 0);
        // Stays hidden until setRightText or setRightImageResource shows it.
        rightLayout.setVisibility(GONE);
        //右边的 id 是 right_tv：页面没有另设监听时，点击交给页面的 onClick（如 NewAddressActivity 的删除）
        rightLayout.setId(R.id.right_tv);
        // setRightLayoutClickListener replaces this default listener.
        if (context instanceof OnClickListener) {
            rightLayout.setOnClickListener((OnClickListener) context);
        }
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rightImage.setVisibility(GONE);
        // Default 34 x 34 px image; setRightImageResource resizes it through setSize.
        rightLayout.addView(rightImage, new LinearLayout.LayoutParams(34, 34));
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        rightText.setTextColor(getResources().getColor(R.color.black333));
        rightText.setVisibility(GONE);
        rightLayout.addView(rightText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 88);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightParams);

        //底部分割线，画在底边上（不占布局）
        linePaint.setColor(Color.parseColor("#eeeeee"));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBottomLine) {
            // Thickness is 2 design px converted by the screen scaler, and never less than 1 px,
            // so a scale that maps 2 to 0 still draws a 1 px line.
            int lineHeight = Math.max(1, ScaleScreenHelperFactory.getInstance().getWidthHeight(2));
            // Drawn after the children, so the line stays on top of anything reaching the bottom
            // edge.
            canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
        }
    }

    /**
     * Replaces the default finish() listener set in init().
     */
    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    /**
     * width、height 是设计稿 px
     */
    public void setLeftImageResource(int resId, int width, int height) {
        leftImage.setImageResource(resId);
        setSize(leftImage, width, height);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        // Hiding the right area keeps its image and text, so setting it back to VISIBLE shows them
        // again.
        rightLayout.setVisibility(visibility);
    }

    /**
     * width、height 是设计稿 px；设置后右边显示
     */
    public void setRightImageResource(int resId, int width, int height) {
        rightImage.setImageResource(resId);
        setSize(rightImage, width, height);
        rightImage.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
    }

    /**
     * 设置后右边显示
     */
    public void setRightText(String text) {
        // A null text empties the label but the right area is still shown.
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBottomLineVisibility(int visibility) {
        // invalidate() is enough because only painting changes, not layout.
        showBottomLine = visibility == VISIBLE;
        invalidate();
    }

    private void setSize(View view, int width, int height) {
        // The cast holds only for the two image views, whose parents are LinearLayouts; other
        // views would throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Converts design px to device px with the same shared scaler used for the bottom line.
        params.width = ScaleScreenHelperFactory.getInstance().getWidthHeight(width);
        params.height = ScaleScreenHelperFactory.getInstance().getWidthHeight(height);
        view.setLayoutParams(params);
    }
}
