/*
 * Payment request fields, all strings, with no logic of their own.
 */
package com.ll.flymouse.model;

public class WeiXinInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timeStamp;
    public String packages;
    public String sign;
}
