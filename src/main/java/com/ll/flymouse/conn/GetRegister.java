/*
 * Posts a registration to "user/register" and copies "msg" into TOAST. It returns an empty string
 * on success and null on failure, since the reply carries nothing else to keep.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "user/register")
public class GetRegister extends BaseAsyPost<Object> {

    public String username;
    public String code;
    public String pwd;


    public GetRegister(AsyCallBack<Object> cb) {
        super(cb);
    }

    @Override
    protected Object parser(JSONObject json) throws Exception {
        TOAST = json.optString("msg");
        if (json.optBoolean("success")) {
            return "";
        }
        return null;
    }
}
