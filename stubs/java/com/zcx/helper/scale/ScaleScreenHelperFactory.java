// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.scale;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zcx.helper.app.AppApplication;
import com.zcx.helper.app.AppInit;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales sizes given in px of the design width (@AppInit width, 720 by default) to the screen width.
 * Each view is scaled at most once, so repeated calls on a tree only reach views added since.
 */
public class ScaleScreenHelperFactory {

    private static final ScaleScreenHelperFactory INSTANCE = new ScaleScreenHelperFactory();

    private final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static ScaleScreenHelperFactory getInstance() {
        return INSTANCE;
    }

    private float factor() {
        int width = 720;
        for (Class<?> c = AppApplication.INSTANCE.getClass(); c != null; c = c.getSuperclass()) {
            AppInit init = c.getAnnotation(AppInit.class);
            if (init != null) {
                width = init.width();
                break;
            }
        }
        return AppApplication.INSTANCE.getResources().getDisplayMetrics().widthPixels / (float) width;
    }

    public int getWidthHeight(int designPx) {
        return Math.round(designPx * factor());
    }

    /** Scales the tree: positive sizes, margins, paddings and text sizes. Lists keep their rows. */
    public View loadViewGroup(ViewGroup group) {
        scale(group, factor());
        return group;
    }

    private void scale(View view, float f) {
        if (scaled.add(view)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width > 0) {
                    params.width = Math.round(params.width * f);
                }
                if (params.height > 0) {
                    params.height = Math.round(params.height * f);
                }
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
                    m.setMargins(Math.round(m.leftMargin * f), Math.round(m.topMargin * f),
                            Math.round(m.rightMargin * f), Math.round(m.bottomMargin * f));
                }
                view.setLayoutParams(params);
            }
            view.setPadding(Math.round(view.getPaddingLeft() * f), Math.round(view.getPaddingTop() * f),
                    Math.round(view.getPaddingRight() * f), Math.round(view.getPaddingBottom() * f));
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * f);
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView) && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), f);
            }
        }
    }

    public void loadViewMargin(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            m.setMargins(getWidthHeight(left), getWidthHeight(top), getWidthHeight(right), getWidthHeight(bottom));
            view.setLayoutParams(m);
        }
    }

    /** A width or height of 0 or less leaves that dimension as it is. */
    public void loadViewWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (width > 0) {
                params.width = getWidthHeight(width);
            }
            if (height > 0) {
                params.height = getWidthHeight(height);
            }
            view.setLayoutParams(params);
        }
    }

    public void loadViewSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * factor());
    }

    /** Caps the view's height: once laid out taller than the scaled maximum, its height is fixed to it. */
    public void loadViewMaxHeight(View view, int maxHeight) {
        final int max = getWidthHeight(maxHeight);
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            if (params != null && b - t > max && params.height != max) {
                params.height = max;
                v.setLayoutParams(params);
            }
        });
    }
}
