/*
 * Asks for one page of a business's wallet entries and turns a successful reply into an Info
 * holding paging numbers and one BusinessWalletItem per entry of the "data" array. parser builds
 * an Info only when "success" is true and returns null otherwise, so a caller must treat null as a
 * page that was not delivered.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.BusinessWalletItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//商家钱包明细
@HttpInlet("business/selectBybusinessId")
public class GetBusinessSelectBybusinessId extends BaseAsyPost<GetBusinessSelectBybusinessId.Info> {

    //类型
    public String type;
    //页数
    public int pageNo;
    //商家id
    public String businessId;

    public GetBusinessSelectBybusinessId(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optBoolean("success")) {
            info = new Info();
            info.current_page = t.optInt("pageNum");
            info.total = t.optInt("total");
            info.per_page = t.optInt("pageSize");
            // Page count is rounded up with integer division: total 25 and pageSize 10 give 24/10
            // + 1 = 3, and total 0 gives 0 + 1 = 1. pageSize must be nonzero here, since a missing
            // one reads as 0 and the division would then throw.
            info.total_page = (info.total - 1) / info.per_page + 1;
            JSONArray array = t.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tt = array.optJSONObject(i);
                    BusinessWalletItem item = new BusinessWalletItem();
                    item.orderWaterNum = tt.optString("orderWaterNum");
                    item.orderId = tt.optString("orderId");
                    item.type = tt.optString("type");
                    item.remarks = tt.optString("remarks");
                    item.createTime = tt.optString("createTime");
                    item.money = tt.optString("money");
                    info.list.add(item);
                }
            }
        }
        return info;
    }

    public class Info {
        //总页数
        public int total_page;
        //总条数
        public int total;
        //每页条数
        public int per_page;
        //当前页数
        public int current_page;
        public List<BusinessWalletItem> list = new ArrayList<BusinessWalletItem>();
    }
}
