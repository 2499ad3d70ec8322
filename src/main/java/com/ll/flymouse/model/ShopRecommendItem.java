/*
 * Goods entry with the same product fields as ShopGoodsItem but without its shop fields or
 * selection state.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class ShopRecommendItem extends AppRecyclerAdapter.Item {
    public String id;
    public String goodsName;// 商品名
    public String goodsImage;// 商品图
    public String goodsDescribe;// 描述
    public String totalNumber;// 销量
    public int count = 0;
    public double goodsPrice = 0;//产品价格
}
