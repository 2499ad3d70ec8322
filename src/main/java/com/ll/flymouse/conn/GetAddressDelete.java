/*
 * Deletes one address by id and reports only whether the server accepted the call.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.ADDRESS_DELETE)
public class GetAddressDelete extends BaseAsyPost<Object> {

    public String id;

    public GetAddressDelete(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        // Read before the success check, so the server message is kept on both success and
        // failure.
        TOAST = object.optString("msg");
        if (object.optBoolean("success")){
            // Any non-null result marks success; the empty string carries no data.
            return "";
        }else {
            return null;
        }
    }
}
