/*
 * Serializable goods line with name, image, price and quantity, usable as an AppRecyclerAdapter
 * item; the status and spec fields are kept as text.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.io.Serializable;

public class BusinessGoodsItem extends AppRecyclerAdapter.Item implements Serializable {
    public String id;
    public String goodsName;// 商品名
    public String goodsImage;// 商品图
    public String status;//文字整蛊(是否是标签 ("1"是) ("2"不是))
    public String goodsStatus;// 规格
    public int count = 0;
    public double goodsPrice = 0;//产品价格
}
