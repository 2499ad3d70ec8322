/*
 * Posts an order id to "runOrder/updateIsDeleted" and copies "msg" into TOAST. It returns an empty
 * string on success, or null when the "success" flag is false or missing.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value="runOrder/updateIsDeleted")
public class GetRunOrderDelete extends BaseAsyPost<Object>{

    public String id;

    public GetRunOrderDelete(AsyCallBack<Object> cb) {
        super(cb);
    }

    @Override
    protected Object parser(JSONObject json) throws Exception {
        TOAST = json.optString("msg");
        if(json.optBoolean("success")){
            return "";
        }
        return null;
    }
}
