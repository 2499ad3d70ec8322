/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.ll.flymouse;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ll.flymouse.permission.JPUSH_MESSAGE";
    }
}
