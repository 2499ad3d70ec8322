/*
 * Shop entry whose name, distance, fees and photos are all strings, plus a ShopGoodsItem list for
 * its goods.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TakeOutItem extends AppRecyclerAdapter.Item {
    public String id;
    public String businessName;// 商家名
    public String length;// 商家距离
    public String number;// 起始订单
    public String isXinxuan;// 是否为信用商家（“0普通商户”，“1金牌商户”）
    public String money;// 起送费
    public String doorPhoto;// 门店照片
    public String head_portrait;// 头像
    public String startingFee;
    /**
     * Starts empty, so goods can be added without a null check.
     */
    public List<ShopGoodsItem> list = new ArrayList<>();
}
