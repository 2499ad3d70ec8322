// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Table name and the key columns of its operations (insert_filter: one row per value; update_field: the row to update). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SQLiteTableInit {
    String name();

    String delete_field() default "";

    String insert_filter() default "";

    String update_field() default "";

    String query_field() default "";
}
