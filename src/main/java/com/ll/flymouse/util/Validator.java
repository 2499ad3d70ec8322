/*
 * Formats the current time with the given SimpleDateFormat pattern in the default locale, using a
 * new formatter on each call.
 */
package com.ll.flymouse.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Validator {

    /**
     * 按格式取当前时间，例如 "HH" 得到 "09"
     */
    public static String getNowDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
