package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessOrderItem extends AppRecyclerAdapter.Item {
    public String id;
    public int number;//订单数量
    public String money;// 总价格
    public String createTime;// 下单时间
    public String cartOrderId;// 订单ID
    /**
     * Status codes are strings, e.g. "103" means paid, so compare them with equals, not ==.
     */
    public String cartOrderStatus;// （订单状态 （101,待付款，102已取消 103已付款 121待上门取件 122待接单 123配货中 124待配送 125 配送中 126 已取件 131已完成），）
    public String name;//姓名
    public String tel;//联系电话
    public String address;// 详细地址
    public String remarks;//备注
    public String riderName;// 配送员姓名
    public String riderTel;// 配送员联系方式
    public String businessName;// 发货商家名字     （userRelation字段里商家名字 start）
    /**
     * userFee holds the shop's open state ("5" open, "6" resting), not a fee.
     */
    public String userFee;//  商家营业状态(“5”营业中) (“6”休息中)
    public String riderId;//工具投诉详情参数
    public String orderNumber;// 配送订单编号
    public boolean isOpen = false;
    /**
     * listTwo and list both start as empty lists rather than null.
     */
    public List<BusinessGoodsItem> listTwo = new ArrayList<>();
    public List<BusinessGoodsItem> list = new ArrayList<>();
}
