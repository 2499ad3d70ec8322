// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.bound;

import android.view.View;

import java.lang.reflect.Field;

/** Binds the @BoundView fields of an owner (activity, fragment, view holder) to the views under root. */
public final class BoundViewHelper {

    private BoundViewHelper() {
    }

    public static void bind(Object owner, View root) {
        for (Class<?> c = owner.getClass(); c != null && !c.getName().startsWith("android") && !c.getName().startsWith("com.zcx.helper."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BoundView bound = field.getAnnotation(BoundView.class);
                if (bound == null || bound.value().length == 0) {
                    continue;
                }
                View view = root.findViewById(bound.value()[0]);
                try {
                    field.setAccessible(true);
                    field.set(owner, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("@BoundView " + c.getName() + "." + field.getName() + ": " + e.getMessage(), e);
                }
                if (bound.isClick() && view != null && owner instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) owner);
                }
            }
        }
    }
}
