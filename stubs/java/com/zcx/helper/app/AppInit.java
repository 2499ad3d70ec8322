// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Settings of the Application class; width is the design width (px) that the screen scaling maps to the screen. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppInit {
    boolean log() default false;

    String name() default "";

    int width() default 720;

    boolean initialize() default false;
}
