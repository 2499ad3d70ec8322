/*
 * Request for user/updateUser sending id, name and img; parser copies msg to TOAST and signals
 * success with an empty string and failure, including a missing flag, with null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "user/updateUser")
public class GetUpdateUser extends BaseAsyPost<Object> {
    public GetUpdateUser(AsyCallBack<Object> back) {
        super(back);
    }

    public String id;
    public String name;
    public String img;

    @Override
    protected Object parser(JSONObject dataJson) throws Exception {
        TOAST = dataJson.optString("msg");
        if (dataJson.optBoolean("success")) {
            return "";
        } else {
            return null;
        }
    }
}
