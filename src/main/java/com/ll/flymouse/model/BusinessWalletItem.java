/*
 * Serializable wallet record whose amounts, times and type are all kept as strings, so type is a
 * text code such as "1", "2" or "3".
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.io.Serializable;

public class BusinessWalletItem extends AppRecyclerAdapter.Item implements Serializable {
    public String orderId;// 订单编号
    public String money;// 金额
    public String createTime;// 创建时间（完成时间）
    public String remarks;// 备注（商品名）
    public String orderWaterNum;// 流水号
    public String type;// 类型（1：你的商品已售出2：提现 3:退款）
}
