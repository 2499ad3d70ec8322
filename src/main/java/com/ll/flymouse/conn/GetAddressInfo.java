/*
 * Loads one address by id from the reply's obj object into the inner AddressInfo, or returns null
 * when success is not true.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.SELECTADDRESS)
public class GetAddressInfo extends BaseAsyPost<GetAddressInfo.AddressInfo> {

    public String id;

    public GetAddressInfo(AsyCallBack<AddressInfo> back) {
        super(back);
    }

    @Override
    protected AddressInfo parser(JSONObject object) throws Exception {
        if (object.optBoolean("success")){
            AddressInfo info = new AddressInfo();
            JSONObject o = object.optJSONObject("obj");
            info.id = o.optString("id");
            info.province = o.optString("province");
            info.city = o.optString("city");
            info.area = o.optString("area");
            info.address = o.optString("address");
            info.name = o.optString("name");
            info.tel = o.optString("tel");
            info.latitude = o.optString("latitude");
            info.longitude = o.optString("longitude");
            // Falls back to 0 when defaultAddress is missing or not a number.
            info.defaultAddress = o.optInt("defaultAddress",0);
            return info;
        }else {
            return null;
        }
    }

    /**
     * Not the same type as com.ll.flymouse.model.AddressInfo used by GetAddress. As a non-static
     * inner class, each instance needs an enclosing GetAddressInfo, which parser has.
     */
    public class AddressInfo{
        public String id;
        public String province = "";
        public String city = "";
        public String area;
        public String address;
        public String name;
        public String tel;

        public String latitude = "";
        public String longitude = "";

        public int defaultAddress = 0;
    }

}
