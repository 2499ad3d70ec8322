/*
 * Request for user/updatePayPwd carrying userId, oldPayPwd and newPayPwd, answered only with
 * success or failure.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 修改支付密码
 */
@HttpInlet(value = "user/updatePayPwd")
public class GetUpdatePayPwd extends BaseAsyPost<Object> {
    public String userId;
    public String oldPayPwd;
    public String newPayPwd;

    public GetUpdatePayPwd(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject dataJson) throws Exception {
        TOAST = dataJson.optString("msg");
        // A missing success flag reads as false and yields null; the empty string is just a
        // non-null success marker.
        if (dataJson.optBoolean("success")) {
            return "";
        } else {
            return null;
        }
    }

}
