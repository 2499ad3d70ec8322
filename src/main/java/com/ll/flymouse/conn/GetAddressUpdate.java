/*
 * Saves edits to the address with the given id; a non-null empty-string result means success and
 * null means failure, with the message kept in TOAST.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.ADDRESS_UPDATE)
public class GetAddressUpdate extends BaseAsyPost<Object> {

    public String id;
    public String province;
    public String city;
    public String area;
    public String address;
    public String name;
    public String tel;
    /**
     * Sent as a String, like in GetAddressInsert.
     */
    public String defaultAddress;
    public String userId;

    public String latitude;
    public String longitude;

    public GetAddressUpdate(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject object) throws Exception {
        TOAST = object.optString("msg");

        if (object.optBoolean("success")){
            return "";
        }else {
            return null;
        }
    }
}
