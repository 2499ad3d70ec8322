/*
 * Loads one cart order in detail by id and flattens the reply's "obj" object into a single Info:
 * goods lines, totals and times, shop contact and location, delivery address and rider. Goods come
 * from "dbCartOrderGoods", shop fields from "dbBusiness" and address fields from
 * "dbCartOrderAddress", and each nested part is read only if present. parser returns null unless
 * "success" is true, and returns an Info holding only its initial values when "obj" is absent.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//订单详情
@HttpInlet("cartOrder/selectById")
public class GetCartOrderSelectById extends BaseAsyPost<GetCartOrderSelectById.Info> {
    //详细订单id
    public String id;
    public GetCartOrderSelectById(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optBoolean("success")) {
            info = new Info();
            JSONObject object = t.optJSONObject("obj");
            if (object != null) {
                JSONArray array = object.optJSONArray("dbCartOrderGoods");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tt = array.optJSONObject(i);
                        ShopGoodsItem item = new ShopGoodsItem();
                        //商品id
                        item.id = tt.optString("goodsId");
                        //商品数量
                        item.count = tt.optInt("goodsNum", 0);
                        //选择的数量
                        item.selectCount = tt.optInt("goodsNum", 0);
                        //商品价格
                        item.goodsPrice = tt.optDouble("goodsPrice");
                        //商品名字
                        item.goodsName = tt.optString("goodsName");
                        //商品图片
                        item.goodsImage = tt.optString("goodsImg");
                        //规格状态
                        item.status = tt.optInt("status",0);
                        //默认不选中
                        item.isSelect = false;
                        info.list.add(item);
                    }
                }
                //订单号
                info.orderNumber = object.optString("orderNumber");
                //订单id
                info.cartOrderId = object.optString("cartOrderId");
                //订单状态
                info.cartOrderStatus = object.optString("cartOrderStatus");
                //总钱数
                info.money = object.optString("money");
                //总价格
                info.total = object.optDouble("money",0);
                //退款价格
                info.refundMoney = object.optString("refundMoney");
                //数量
                info.number = object.optInt("number",0);
                //备注
                info.remarks = object.optString("remarks");
                //创建时间
                info.createTime = object.optString("createTime");
                //预估送达
                info.estimate = object.optString("estimate");
                //下单超时
                info.overTime = object.optInt("overTime",0);
                //配送费
                info.userFee = object.optDouble("userFee",0);
                //支付方式
                info.payType = object.optString("payType");
                //取消原因
                info.cancel = object.optString("cancel");
                JSONObject business = object.optJSONObject("dbBusiness");
                if(business!=null){
                    //商家名字
                    info.businessName = business.optString("businessName");
                    //商家电话
                    info.businessPhone = business.optString("businessPhone");
                    //商家纬度
                    info.shop_latitude = business.optString("latitude");
                    //商家经度
                    info.shop_longitude = business.optString("longitude");
                }
                JSONObject address = object.optJSONObject("dbCartOrderAddress");
                if(address!=null){
                    //用户名字
                    info.name = address.optString("name");
                    //用户电话
                    info.tel = address.optString("tel");
                    //用户地址
                    info.address = address.optString("city")+address.optString("area")+address.optString("address");
                    //地址经度
                    info.longitude = address.optString("longitude");
                    //地址纬度
                    info.latitude = address.optString("latitude");
                }
                //骑手id
                info.riderId = object.optString("riderId","");
                //骑手电话
                info.riderTel = object.optString("riderTel");
                //骑手名字
                info.riderName = object.optString("riderName");
            }
        }
        return info;
    }

    /**
     * Fields that parser does not reach keep their initial values: riderId, riderName and cancel
     * start as empty strings, userFee, total and overTime start as 0, and the other object fields
     * start as null.
     */
    public class Info {
        //商品
        public List<ShopGoodsItem> list = new ArrayList<ShopGoodsItem>();
        //订单号
        public String orderNumber;
        //订单id
        public String cartOrderId;
        //订单状态
        public String cartOrderStatus;
        //总钱数
        public String money;
        //退款价格
        public String refundMoney;
        //数量
        public int number;
        //备注
        public String remarks;
        //创建时间
        public String createTime;
        //预估送达时间
        public String estimate;
        public String address;
        //名字
        public String name;
        //电话
        public String tel;
        //店名
        public String businessName;
        //店电话
        public String businessPhone;
        //纬度
        public String latitude;
        //经度
        public String longitude;
        //骑手id
        public String riderId = "";
        //骑手姓名
        public String riderName = "";
        //骑手电话
        public String riderTel;
        //商家id
        public String businessId;
        //配送费
        public double userFee = 0;
        //商品总价
        public double total = 0;
        //超时时间
        public int overTime = 0;
        //支付方式
        public String payType;
        //取消原因
        public String cancel = "";
        //商家经度
        public String shop_longitude;
        //商家纬度
        public String shop_latitude;
    }
}
