/*
 * Category with name, content, an image that starts empty and an int background resource, plus
 * count, selection and its ShopGoodsItem list.
 */
package com.ll.flymouse.model;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoTypeItem {
    public String id;
    public String categoryName;
    public String categoryContent;
    public String img = "";
    public int bgResouse;
    public int count = 0;
    public boolean isSelect = false;
    public List<ShopGoodsItem> list = new ArrayList<>();
}
