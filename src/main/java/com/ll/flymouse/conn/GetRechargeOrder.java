/*
 * Posts a recharge request with a user id and price to "rechargeOrder/wxInsert". On success it
 * reads the created order id from the nested "obj". Unlike the login classes, it leaves TOAST
 * untouched.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "rechargeOrder/wxInsert")
public class GetRechargeOrder extends BaseAsyPost<GetRechargeOrder.Info>{

    public String userId;
    public String rechargePrice;

    public GetRechargeOrder(AsyCallBack<GetRechargeOrder.Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();
            JSONObject obj = json.optJSONObject("obj");
            if (obj != null) {
                // The reply key is "rechargeOrderId" but the value is stored in usedOrderId, which
                // stays null if "obj" is absent.
                info.usedOrderId=obj.optString("rechargeOrderId");
            }
            return info;
        }
        return null;
    }


    public class Info {
        public String usedOrderId;//微信支付订单返回的参数
    }
}
