/*
 * Adds an address and returns the saved record from the reply's obj as an AddressItem. The message
 * goes to TOAST either way. A failed reply gives null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.AddressItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.ADDRESS_INSERT)
public class GetAddressInsert extends BaseAsyPost<AddressItem> {

    public String province;
    public String city;
    public String area;
    public String address;
    public String name;
    public String tel;
    /**
     * A String here, while GetAddressInfo reads defaultAddress back as an int.
     */
    public String defaultAddress;
    public String userId;

    public String latitude;
    public String longitude;

    public GetAddressInsert(AsyCallBack<AddressItem> back) {
        super(back);
    }

    @Override
    protected AddressItem parser(JSONObject object) throws Exception {
        // Taken before the success check, so a refusal keeps its message too.
        TOAST = object.optString("msg");
        if (object.optBoolean("success")){
            AddressItem item = new AddressItem();
            JSONObject o = object.optJSONObject("obj");
            // When obj is missing, an empty AddressItem is still returned, so a non-null result
            // does not promise an id.
            if (o != null){
                item.id = o.optString("id");
                item.province = o.optString("province");
                item.city = o.optString("city");
                item.area = o.optString("area");
                item.address = o.optString("address");
                item.name = o.optString("name");
                item.tel = o.optString("tel");
                item.longitude = o.optString("longitude");
                item.latitude = o.optString("latitude");
                item.accordWith = 0;
            }
            return item;
        }else {
            return null;
        }
    }
}
