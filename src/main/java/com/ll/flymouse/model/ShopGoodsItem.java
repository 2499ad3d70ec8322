/*
 * Serializable goods entry for AppRecyclerAdapter lists; besides product data it carries shop
 * fields (img, price, title) and UI state such as position, selection and counts.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.io.Serializable;

public class ShopGoodsItem extends AppRecyclerAdapter.Item implements Serializable {
    public String id;
    public String goodsName;// 商品名
    public String goodsImage;// 商品图
    public String goodsDescribe;// 描述
    /**
     * Sales volume is kept as text, unlike the numeric goodsPrice.
     */
    public String totalNumber;// 销量
    public String img;// 顶部商家ICON
    public String price;// 顶部商家金额
    public String title;// 顶部商家标题
    public int count = 0;
    public double goodsPrice = 0;//产品价格
    public int leftIndex = 0;
    public boolean isBottom = false;
    public boolean isSelect = false;
    /**
     * Kept separate from count, and both start at zero.
     */
    public int selectCount = 0;
    public int status = 0;//信息完成状态(0为未完善 1为完善)
}
