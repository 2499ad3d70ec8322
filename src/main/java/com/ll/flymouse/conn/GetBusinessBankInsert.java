/*
 * Submits a business's bank and identity details and reports only success or failure, keeping the
 * server message in TOAST.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.BUSINESSBANK_INSERT)
public class GetBusinessBankInsert extends BaseAsyPost<Object> {

    public String businessId;//商家id
    public String documentType;//1法人，2个体店,3公司
    public String name;
    public String tel;
    public String code;//邀请code
    public String documentNumber;

    /**
     * Like the other fields, left for the caller to fill; the class never sets them itself.
     */
    public String bankNumber;
    public String bankType;




    public GetBusinessBankInsert(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject jobj) throws Exception {
        TOAST = jobj.optString("msg");
        if (jobj.optBoolean("success")) {
            // Any non-null result marks success; the empty string carries no data.
            return "";
        } else {
            return null;
        }
    }
}
