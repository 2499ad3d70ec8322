/*
 * Posts a user id to "rechargeOrder/selectByBalance" and returns the account balance from the
 * nested "obj". The balance stays 0.0 when "obj" is missing or its "balance" key is absent or
 * non-numeric. A false "success" returns null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "rechargeOrder/selectByBalance")
public class GetSelectByBalance extends BaseAsyPost<GetSelectByBalance.Info>{

    public String userId;

    public GetSelectByBalance(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();
            JSONObject obj = json.optJSONObject("obj");
            if (obj != null) {
                info.balance=obj.optDouble("balance",0.0);
            }
            return info;
        }
        return null;
    }

    public class Info {
        public double balance=0.0;
    }
}
