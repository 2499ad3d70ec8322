/*
 * Loads one page of a business's cart orders for a given status and time, and maps each order into
 * a BusinessOrderItem with customer address, shop name, rider details and goods. The reply's
 * paging fields fill Info. Each order's nested "dbCartOrderAddress", "dbBusiness" and
 * "dbCartOrderGoods" values are read only when present. parser returns null unless "success" is
 * true.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.BusinessGoodsItem;
import com.ll.flymouse.model.BusinessOrderItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//按状态查订单
@HttpInlet("cartOrder/selectByBusinessId")
public class GetCartOrderSelectByBusinessId extends BaseAsyPost<GetCartOrderSelectByBusinessId.Info> {
    //页数
    public int pageNo;
    //商家id
    public String businessId;
    //订单状态
    public String cartOrderStatus;
    //时间
    public String createTime;
    public GetCartOrderSelectByBusinessId(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optBoolean("success")) {
            info = new Info();
            info.current_page = t.optInt("pageNum");
            info.total = t.optInt("total");
            info.per_page = t.optInt("pageSize");
            // Rounded-up page count: total 30 with pageSize 10 gives 29/10 + 1 = 3, and total 31
            // gives 4. pageSize must not be 0, which is also what a missing value reads as.
            info.total_page = (info.total - 1) / info.per_page + 1;
            JSONArray array = t.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tt = array.optJSONObject(i);
                    BusinessOrderItem item = new BusinessOrderItem();
                    //订单id
                    item.id = tt.optString("id");
                    //详细订单id
                    item.cartOrderId = tt.optString("cartOrderId");
                    //订单号
                    item.orderNumber = tt.optString("orderNumber");
                    //订单状态
                    item.cartOrderStatus = tt.optString("cartOrderStatus");
                    //总价
                    item.money = tt.optString("money");
                    //备注
                    item.remarks = tt.optString("remarks");
                    //创建时间
                    item.createTime = tt.optString("createTime");
                    //商品数量
                    item.number = tt.optInt("number", 0);
                    //服务费
                    item.userFee = tt.optString("userFee");
                    //默认关闭
                    item.isOpen = false;
                    //骑手id
                    item.riderId = tt.optString("riderId");
                    JSONObject address = tt.optJSONObject("dbCartOrderAddress");
                    // When dbCartOrderAddress is absent, name, tel and address are left as
                    // BusinessOrderItem sets them.
                    if (address != null) {
                        //用户名字
                        item.name = address.optString("name");
                        //用户电话
                        item.tel = address.optString("tel");
                        //地址
                        item.address = address.optString("city")+address.optString("area")+address.optString("address");
                    }
                    JSONObject business = tt.optJSONObject("dbBusiness");
                    if (business != null) {
                        //商家名字
                        item.businessName = business.optString("businessName");
                    }

                    JSONArray arrayGoods = tt.optJSONArray("dbCartOrderGoods");
                    if (arrayGoods != null) {
                        for (int j = 0; j < arrayGoods.length(); j++) {
                            JSONObject ttGoods = arrayGoods.optJSONObject(j);
                            BusinessGoodsItem itemGoods = new BusinessGoodsItem();
                            //商品名
                            itemGoods.goodsName = ttGoods.optString("goodsName");
                            //商品价格
                            itemGoods.goodsPrice = ttGoods.optDouble("goodsPrice", 0);
                            //商品数量
                            itemGoods.count = ttGoods.optInt("goodsNum", 0);
                            itemGoods.status = ttGoods.optString("status");
                            item.list.add(itemGoods);
                        }
                    }
                    // listTwo gets the first two goods only when there are more than two. With
                    // five goods it gets items 0 and 1; with one or two goods nothing is added to
                    // it.
                    if(item.list.size()>2){
                        item.listTwo.add(item.list.get(0));
                        item.listTwo.add(item.list.get(1));
                    }
                    //骑手电话
                    item.riderTel = tt.optString("riderTel");
                    //骑手名字
                    item.riderName = tt.optString("riderName");
                    info.list.add(item);
                }
            }
        }
        return info;
    }

    public class Info {
        //总页数
        public int total_page;
        //总条数
        public int total;
        //每页条数
        public int per_page;
        //当前页数
        public int current_page;
        public List<BusinessOrderItem> list = new ArrayList<BusinessOrderItem>();
    }
}
