/*
 * Clears a user's cart at one business. parser copies "msg" into TOAST before testing "success",
 * then returns "" on success and null otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//清空购物车
@HttpInlet("Cart/clear")
public class GetDelCart extends BaseAsyPost<Object> {
    //用户id
    public String userId;
    //商家id
    public String businessId;

    public GetDelCart(AsyCallBack<Object> back) {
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
