/*
 * Single image string wrapped as an AppRecyclerAdapter item.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class ShopPicItem extends  AppRecyclerAdapter.Item{
    public String img;
}
