/*
 * Loads one page of a user's cart orders for an order status and turns a successful reply into an
 * Info with paging numbers and a TakeoutOrderItem per order. Each order's nested "dbBusiness"
 * object supplies the shop name, and its "dbCartOrderGoods" array becomes ShopGoodsItem entries in
 * that order's own list. A reply whose "success" is not true yields null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.model.TakeoutOrderItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//全部订单
@HttpInlet("cartOrder/selectAllByUserId")
public class GetCartOrder extends BaseAsyPost<GetCartOrder.Info> {
    //用户id
    public String userId;
    //订单状态
    public String cartOrderStatus;
    //页数
    public int pageNo;
    public GetCartOrder(AsyCallBack<Info> back) {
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
            // Rounded-up page count: total 21 with pageSize 10 gives 20/10 + 1 = 3, and total 0
            // gives 1. A pageSize of 0, which is also what a missing value reads as, would make
            // this division throw.
            info.total_page = (info.total - 1) / info.per_page + 1;
            JSONArray array = t.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tt = array.optJSONObject(i);
                    TakeoutOrderItem item = new TakeoutOrderItem();
                    item.id = tt.optString("id");
                    item.cartOrderId = tt.optString("cartOrderId");
                    item.cartOrderStatus = tt.optString("cartOrderStatus");
                    item.payType = tt.optString("payType");
                    item.payTime = tt.optString("payTime");
                    item.money = tt.optString("money");
                    item.businessId = tt.optString("businessId");
                    // number and overTime default to 0 when missing, while the string fields read
                    // as empty strings.
                    item.number = tt.optInt("number", 0);
                    item.overTime = tt.optInt("overTime", 0);
                    JSONObject business = tt.optJSONObject("dbBusiness");
                    // Orders without a dbBusiness object keep whatever businessName
                    // TakeoutOrderItem starts with.
                    if (business != null) {
                        //商家名字
                        item.businessName = business.optString("businessName");
                    }

                    JSONArray arrayGoods = tt.optJSONArray("dbCartOrderGoods");
                    if (arrayGoods != null) {
                        for (int j = 0; j < arrayGoods.length(); j++) {
                            JSONObject ttGoods = arrayGoods.optJSONObject(j);
                            ShopGoodsItem itemGoods = new ShopGoodsItem();
                            //id
                            itemGoods.id = ttGoods.optString("id");
                            //商品名
                            itemGoods.goodsName = ttGoods.optString("goodsName");
                            //商品图片
                            itemGoods.goodsImage = ttGoods.optString("goodsImg");
                            //商品价格
                            itemGoods.goodsPrice = ttGoods.optDouble("goodsPrice", 0);
                            //商品数量
                            itemGoods.count = ttGoods.optInt("goodsNum", 1);
                            item.list.add(itemGoods);
                        }
                    }
                    // The order is added only after all its goods are attached, so list order
                    // follows the reply's "data" order.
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
        public List<TakeoutOrderItem> list = new ArrayList<TakeoutOrderItem>();
    }
}
