/*
 * Public fields describe one home carousel banner; getters exist only for the image and the type.
 */
package com.ll.flymouse.model;

/**
 * 外卖首页轮播图
 */
public class Banner {
    public String img;
    public String id;
    public String name;
    public String linkurl;
    /** 服务端的 status，缺省为 2 */
    public int type;

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }
}
