package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class RunOrderItem extends AppRecyclerAdapter.Item {
    public String id;
    public String fa_name;// 发货人姓名
    public String fa_tel;// 发货人电话
    public String fa_address;// 发货详细地址
    public String shou_name;// 收货人姓名
    public String shou_tel;// 收货人电话
    public String shou_address;// 收货详细地址
    public String createTime;// 时间
    /**
     * category defaults to an empty string rather than null; codes run "1" to "9".
     */
    public String category = "";// 物品类型 1：电子产品2：文件3：药品 4：零食 5：化妆品,6：服装首饰；7：鲜花蛋糕8:生鲜；9：其他
    public String freightWeight;// 重量
    public String remarks;// 备注：
    public String payType;// （1余额支付 2微信支付 3支付宝支付）
    /**
     * runOrderStatus is a string code, e.g. "125" delivering; compare with equals.
     */
    public String runOrderStatus;// （订单状态 （101,待付款，102已取消 103已付款 121待上门取件 122待接单 125 配送中 126:已取件 131已完成）
    public int overTime;// 上门取件时间
    public String runOrderId;// 订单ID
    public String money;
    public String payTime;//订单支付时间
    public String type;// 1:实施单 2:预约单
}
