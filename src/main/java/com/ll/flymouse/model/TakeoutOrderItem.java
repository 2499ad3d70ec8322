/*
 * Takeout order with shop, amount, payment and status fields plus the ordered ShopGoodsItem list,
 * where status and pay type are string codes.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TakeoutOrderItem extends AppRecyclerAdapter.Item {
    public String id;
    public String businessId;//商家ID
    public String businessName;//商家名字
    /**
     * The count is an int while money stays text.
     */
    public int number;// 数量
    public String money;// 总价格
    public String cartOrderId;// 订单ID
    public String payTime;
    /**
     * overTime is an int while payTime is a string.
     */
    public int overTime;
    public String payType;
    public String cartOrderStatus;//（订单状态（100,待确认提交，101,待付款，102已取消，103已接单，104已取餐，105配送中，106已送达，107联系客服，108退款中，109已撤回，110已拒绝，111已退款）
    public List<ShopGoodsItem> list = new ArrayList<>();
}
