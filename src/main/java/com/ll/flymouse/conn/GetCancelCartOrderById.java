/*
 * Cancels a cart order by id with a reason. parser stores the reply's "msg" in TOAST before
 * testing "success", and returns "" on success and null on failure.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//取消单
@HttpInlet("cartOrder/cancelCartOrderById")
public class GetCancelCartOrderById extends BaseAsyPost<Object> {
    //订单id
    public String id;
    //取消原因
    public String cancel;
    public GetCancelCartOrderById(AsyCallBack<Object> back) {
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
