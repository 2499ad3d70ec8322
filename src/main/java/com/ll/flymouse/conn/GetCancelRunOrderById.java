/*
 * Cancels a run order by id with a reason. parser keeps the reply's "msg" in TOAST before testing
 * "success", returning "" on success and null otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//取消单接口
@HttpInlet("runOrder/cancelRunOrderById")
public class GetCancelRunOrderById extends BaseAsyPost<Object> {
    //订单id
    public String id;
    //取消原因
    public String cancel;

    public GetCancelRunOrderById(AsyCallBack<Object> back) {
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
