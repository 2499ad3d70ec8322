/*
 * Lists a user's saved addresses for checkout at a business. Each entry of the reply's array
 * becomes an AddressItem added to an AddressInfo. parser returns null unless "success" is true,
 * and it returns an AddressInfo with no new items when the array is absent.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.AddressInfo;
import com.ll.flymouse.model.AddressItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONArray;
import org.json.JSONObject;

//确认支付地址接口
@HttpInlet("cartOrder/selectAddress")
public class GetCartOrderSelectAddress extends BaseAsyPost<AddressInfo> {
    //用户id
    public String userId;
    //商家id
    public String businessId;

    public GetCartOrderSelectAddress(AsyCallBack<AddressInfo> back) {
        super(back);
    }

    @Override
    protected AddressInfo parser(JSONObject t) throws Exception {
        AddressInfo info = null;
        if (t.optBoolean("success")) {
            info = new AddressInfo();
            // Here the list is read from "obj", not from "data" as in the paged list endpoints.
            JSONArray array = t.optJSONArray("obj");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tt = array.optJSONObject(i);
                    AddressItem item = new AddressItem();
                    //地址id
                    item.id = tt.optString("id");
                    //省
                    item.province = tt.optString("province");
                    //市
                    item.city = tt.optString("city");
                    //区域
                    item.area = tt.optString("area");
                    //详细地址
                    item.address = tt.optString("address");
                    //收货人
                    item.name = tt.optString("name");
                    //电话
                    item.tel = tt.optString("tel");
                    //经度
                    item.longitude = tt.optString("longitude");
                    //纬度
                    item.latitude = tt.optString("latitude");
                  //判断是否可选
                    item.accordWith = tt.optInt("accordWith",0);
                    info.list.add(item);
                }
            }
        }
        return info;
    }
}
