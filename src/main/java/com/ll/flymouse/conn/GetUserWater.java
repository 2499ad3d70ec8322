/*
 * Fetches one page of records from userWater/selectByUserId by userId, pageNo and type, and parses
 * the reply into an Info holding paging numbers and a list of IncomeDetailsItem rows. A false or
 * missing success flag yields null, and unlike the update requests this parser leaves TOAST unset.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.IncomeDetailsItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "userWater/selectByUserId")
public class GetUserWater extends BaseAsyPost<GetUserWater.Info> {

    public GetUserWater(AsyCallBack<Info> back) {
        super(back);
    }

    public String userId;
    public int pageNo;
    public String type;

    @Override
    protected Info parser(JSONObject dataJson) throws Exception {
        if (dataJson.optBoolean("success")) {
            Info result = new Info();
            result.current_page = dataJson.optInt("pageNum");
            result.total = dataJson.optInt("total");
            result.per_page = dataJson.optInt("pageSize");
            // Pages are counted by ceiling division: total 25 with pageSize 10 gives 24/10+1 = 3;
            // total 0 gives -1/10+1 = 1 because Java integer division truncates toward zero.
            result.total_page = (result.total - 1) / result.per_page + 1;
            JSONArray itemsJson = dataJson.optJSONArray("data");
            // A reply without a data array still returns an Info, just with an empty list.
            if (itemsJson != null) {
                for (int i = 0; i < itemsJson.length(); i++) {
                    JSONObject itemJson = itemsJson.optJSONObject(i);
                    IncomeDetailsItem item = new IncomeDetailsItem();
                    item.id = itemJson.optString("id");
                    item.orderWaterNum = itemJson.optString("orderWaterNum");
                    item.type = itemJson.optString("type");
                    item.remarks = itemJson.optString("remarks");
                    item.createTime = itemJson.optString("createTime");
                    // The JSON key money fills the item's price field.
                    item.price = itemJson.optString("money");
                    item.usedOrderId = itemJson.optString("usedOrderId");
                    result.list.add(item);
                }
            }
            return result;
        } else {
            return null;
        }
    }

    public class Info {
        public List<IncomeDetailsItem> list = new ArrayList<IncomeDetailsItem>();
        public int current_page;
        public int per_page;
        public int total;
        public int total_page;
    }
}
