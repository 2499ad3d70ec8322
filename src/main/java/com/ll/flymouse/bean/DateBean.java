package com.ll.flymouse.bean;

/**
 * 日历中的一天
 */
public class DateBean {
    /** 年、月、日 */
    public int[] solar;
    /** 0 上个月，1 本月，2 下个月 */
    public int type;
}
