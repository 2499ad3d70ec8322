/*
 * Income record whose amount, time and type are all strings, so type is a text code, not a number.
 */
package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class IncomeDetailsItem extends AppRecyclerAdapter.Item {
    public String id;
    public String orderWaterNum;//流水号
    public String price;//金额
    public String createTime;//创建时间
    public String remarks;//备注
    public String usedOrderId;//用单订单编号
    public String type;//类型（5充值6提现 7抢单收入（单个）8抢单补贴）

}
