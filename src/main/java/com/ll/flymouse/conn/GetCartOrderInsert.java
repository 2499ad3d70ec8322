/*
 * Creates a cart order for a user at a business from money, remarks, fee and address id. On
 * success parser returns an Info holding the new order's number and amount, read from the reply's
 * "obj" object; otherwise it returns null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//确认支付接口
@HttpInlet("cartOrder/insert")
public class GetCartOrderInsert extends BaseAsyPost<GetCartOrderInsert.Info> {
    //用户id
    public String userId;
    //商家id
    public String businessId;
    //金额
    public String money;
    //备注
    public String remarks;
    //服务费
    public String userFee;
    //地址id
    public String addressId;
    public GetCartOrderInsert(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optBoolean("success")) {
            info = new Info();
            JSONObject object = t.optJSONObject("obj");
            // If "success" is true but "obj" is absent, the caller gets an Info whose cartOrderId
            // and money are both null, not a null Info.
            if (object != null) {
                //订单号
                info.cartOrderId = object.optString("cartOrderId");
                //金额
                info.money = object.optString("money");
            }
        }
        return info;
    }

    public class Info {
        //订单号
        public String cartOrderId;
        //金额
        public String money;
    }
}
