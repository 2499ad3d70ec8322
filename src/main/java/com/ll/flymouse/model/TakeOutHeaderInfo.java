/*
 * Aggregate for one AppRecyclerAdapter row: Banner and CategoryParentsItem lists, two matching
 * groups of tejia and tuijian goods fields, and a ModelHomeEntrance list, with all lists starting
 * empty.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TakeOutHeaderInfo extends AppRecyclerAdapter.Item {
    public List<Banner> list = new ArrayList<>();
    public List<CategoryParentsItem> parentsItemList = new ArrayList<>();
    /**
     * Each tejia field has a matching tuijian field, and all of them are strings.
     */
    public String tejiaGoodsId;// 特价商品ID
    public String tejiaImg;// 特价商品图
    public String tejiaPrice;// 特价商品价格
    public String tejiaName;// 特价商品描述
    public String tejiaBusinessId;// 特价商品商家ID
    public String tuijianGoodsId;// 推荐商品ID
    public String tuijianImg;// 推荐商品图
    public String tuijianPrice;// 推荐商品价格
    public String tuijianName;// 推荐商品描述
    public String tuijianBusinessId;// 推荐商品商家ID
    public List<ModelHomeEntrance> homeEntrances = new ArrayList<>();
}
