/*
 * Request for cartOrder/updateRunOrderStatus11 sending one order id; the reply's msg lands in
 * TOAST and a true success flag gives an empty string, anything else null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "cartOrder/updateRunOrderStatus11")
public class GetUpdateRunOrderStatus11 extends BaseAsyPost<Object> {

    public GetUpdateRunOrderStatus11(AsyCallBack<Object> back) {
        super(back);
    }

    public String id;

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
