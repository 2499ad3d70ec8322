/*
 * Sends a business id together with an openId to store. parser records the reply's "msg" in TOAST
 * before checking "success", so the message is kept even on failure, and signals success with a
 * non-null empty string.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//更新商家openId
@HttpInlet("business/updateOpenId")
public class GetBusinessUpdateOpenId extends BaseAsyPost<Object> {
    //商家id
    public String id;
    //微信openId
    public String openId;
    public GetBusinessUpdateOpenId(AsyCallBack<Object> back) {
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
