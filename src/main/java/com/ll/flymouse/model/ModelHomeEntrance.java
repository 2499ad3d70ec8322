/*
 * Pairs a first-level id and text with a second-level id, text and image for one home entrance
 * tile. The first-level fields have setters only. The second-level id, its text and the image have
 * both setters and getters, so those three are what callers read back.
 */
package com.ll.flymouse.model;

/**
 * 外卖首页入口（二级分类）
 */
public class ModelHomeEntrance {
    private String oneId;
    private String twoId;
    private String oneContent;
    private String twoContent;
    private String img;

    public void setOneId(String oneId) {
        this.oneId = oneId;
    }

    public String getTwoId() {
        return twoId;
    }

    public void setTwoId(String twoId) {
        this.twoId = twoId;
    }

    public void setOneContent(String oneContent) {
        this.oneContent = oneContent;
    }

    public String getTwoContent() {
        return twoContent;
    }

    public void setTwoContent(String twoContent) {
        this.twoContent = twoContent;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
