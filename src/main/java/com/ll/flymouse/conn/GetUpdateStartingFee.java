/*
 * Request for business/updateStartingFee carrying a record id and the new startingFee as a string;
 * parser saves msg in TOAST and returns an empty string on success, else null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 修改起送费
 */
@HttpInlet(value = "business/updateStartingFee")
public class GetUpdateStartingFee extends BaseAsyPost<Object> {

    public GetUpdateStartingFee(AsyCallBack<Object> back) {
        super(back);
    }

    public String id;
    public String startingFee;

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
