/*
 * Creates an errand order through "runOrder/insert" from the values the caller sets: sender and
 * receiver address ids, weight, category, distance and the separate price parts. It then reads the
 * new runOrderId and money back from "obj". "msg" is copied to TOAST before the success check.
 * Failure returns null, and a missing "obj" leaves both fields null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "runOrder/insert")
public class GetRunOrderInsert extends BaseAsyPost<GetRunOrderInsert.Info> {

    public String userId;
    public String type;
    public String remarks;
    public String money;
    public String freightWeight;
    public String faAddressId;
    public String shouAddressId;
    public String kgMoney;
    public String kmMoney;
    public String runMoney;
    public String category;
    public String kilometre;

    public GetRunOrderInsert(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        TOAST = json.optString("msg");
        if (json.optBoolean("success")) {
            Info info = new Info();

            JSONObject obj = json.optJSONObject("obj");
            if (obj != null) {
                info.runOrderId = obj.optString("runOrderId");
                info.money = obj.optString("money");
            }
            return info;
        }
        return null;
    }

    public class Info {
        public String runOrderId;
        public String money;
    }
}
