/*
 * Posts a business id and a content string to "businessGoods/selectByBusinessId" and maps each
 * element of "data" into a BusinessGoodsItem. A missing "data" array gives an empty list, and a
 * false "success" returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.BusinessGoodsItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "businessGoods/selectByBusinessId")
public class GetSearchBusinessGoods extends BaseAsyPost<GetSearchBusinessGoods.Info> {

    public String businessId;
    public String content;

    public GetSearchBusinessGoods(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    BusinessGoodsItem item = new BusinessGoodsItem();
                    item.id = obj.optString("id");
                    item.goodsName = obj.optString("goodsName");
                    item.goodsImage = obj.optString("goodsImage");
                    // The price falls back to 0.0 when it is missing or not numeric.
                    item.goodsPrice = obj.optDouble("goodsPrice",0.0);
                    item.goodsStatus = obj.optString("goodsStatus");
                    // count holds the element's "stock" value and defaults to 0 when that key is
                    // absent.
                    item.count = obj.optInt("stock");

                    info.list.add(item);
                }
            }
            return info;
        }
        return null;
    }

    public class Info {
        public List<BusinessGoodsItem> list = new ArrayList<>();
    }
}
