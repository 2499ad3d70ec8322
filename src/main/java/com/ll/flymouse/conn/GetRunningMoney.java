/*
 * Asks "runningMoney/selectMoney" for the errand price between a receiver address id and a sender
 * address id. money, kgNumber and kgMomey are read as integers that default to 0, so a fractional
 * value is truncated, e.g. 12.8 becomes 12. number, kmNumber and kmMomey are kept as strings. A
 * false "success" returns null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value="runningMoney/selectMoney")
public class GetRunningMoney extends BaseAsyPost<GetRunningMoney.Info>{

    public String shouAddressId;
    public String faAddressId;

    public GetRunningMoney(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();
            info.money=json.optInt("money",0);
            info.kgNumber=json.optInt("kgNumber",0);
            info.kgMomey=json.optInt("kgMomey",0);
            info.number=json.optString("number");
            info.kmNumber=json.optString("kmNumber");
            info.kmMomey=json.optString("kmMomey");
            return info;
        }
        return null;
    }

    public class Info{
        public int money;
        public int kgNumber;
        public int kgMomey;
        public String number;
        public String kmNumber;
        public String kmMomey;
    }
}
