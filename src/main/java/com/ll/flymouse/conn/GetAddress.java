/*
 * Fetches the address list and turns each element of the reply's data array into an AddressItem,
 * kept in server order in one AddressInfo. A failed reply gives null. A successful reply with no
 * data array still gives an AddressInfo, with nothing added.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.AddressInfo;
import com.ll.flymouse.model.AddressItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(Conn.ADDRESS_GETALL)
public class GetAddress extends BaseAsyPost<AddressInfo> {

    /**
     * Never set by this class; the caller fills it before the request runs.
     */
    public String userId;

    public GetAddress(AsyCallBack<AddressInfo> back) {
        super(back);
    }

    @Override
    protected AddressInfo parser(JSONObject object) throws Exception {
        // A missing success key counts as failure, since optBoolean falls back to false.
        if (object.optBoolean("success")){
            AddressInfo info = new AddressInfo();
            JSONArray array = object.optJSONArray("data");
            if (array != null){
                for (int i = 0;i < array.length();i++){
                    JSONObject o = array.optJSONObject(i);
                    AddressItem item = new AddressItem();
                    item.id = o.optString("id");
                    item.province = o.optString("province");
                    item.city = o.optString("city");
                    item.area = o.optString("area");
                    item.address = o.optString("address");
                    item.name = o.optString("name");
                    item.tel = o.optString("tel");
                    item.longitude = o.optString("longitude");
                    item.latitude = o.optString("latitude");
                    // Every parsed item starts with accordWith 0, as in GetAddressInsert.
                    item.accordWith = 0;
                    info.list.add(item);
                }
            }
            return info;
        }else {
            return null;
        }
    }
}
