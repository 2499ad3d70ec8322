package com.ll.flymouse.bean;

/**
 * 日历中的一天
 */
public class DateBean {
}
