/*
 * Posts an amount to move out of a business wallet. parser copies the reply's "msg" into TOAST
 * whatever the outcome, then returns an empty string when "success" is true and null otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//提现接口
@HttpInlet("business/transfer2")
public class GetBusinessTransfer2 extends BaseAsyPost<Object> {
    public String id;
    //要划转的金额
    public String amount;
    public GetBusinessTransfer2(AsyCallBack<Object> back) {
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
