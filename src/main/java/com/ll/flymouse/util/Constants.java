/*
 * One writable static value shared across pages, empty until assigned.
 */
package com.ll.flymouse.util;

public class Constants {

    /**
     * 猎鹰轨迹查询的终端名（骑手id），查询前由订单详情页赋值
     */
    public static String TERMINAL_NAME = "";
}
