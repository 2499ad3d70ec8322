// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.bound;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A view field filled with the view of id value[0] once the owner's layout exists; with isClick the
 * owner (a View.OnClickListener) becomes the view's click listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BoundView {
    int[] value();

    boolean isClick() default false;
}
