/*
 * Adds a goods item to a user's cart at a business. parser stores "msg" in TOAST whatever the
 * outcome and returns "" only when "success" is true, null otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//添加购物车
@HttpInlet("Cart/add")
public class GetCartAdd extends BaseAsyPost<Object> {
    //用户id
    public String userId;
    //商品id
    public String goodsId;
    public String status;
    //商家id
    public String businessId;
    public GetCartAdd(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("msg");
        if (t.optBoolean("success")) {
            return "";
        }
        return null;
    }
}
