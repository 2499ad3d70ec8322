/*
 * Loads one page of a user's errand orders from "runOrder/selectAllByUserId". The paging fields
 * come from the reply's pageNum, total and pageSize. Each element of "data" becomes a RunOrderItem
 * holding its order fields plus the receiver's and sender's names, phones and addresses. A missing
 * address block leaves those fields null, and a false "success" returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.RunOrderItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "runOrder/selectAllByUserId")
public class GetSelectAllRun extends BaseAsyPost<GetSelectAllRun.Info> {

    public String userId;
    /**
     * Page number sent with the request; the page the reply reports is read back into
     * current_page.
     */
    public int pageNo;

    public GetSelectAllRun(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();

            // optInt gives 0 for any missing paging key.
            info.current_page = json.optInt("pageNum");
            info.total = json.optInt("total");
            info.per_page = json.optInt("pageSize");
            // Integer division rounds the page count up. Total 25 with pageSize 10 gives 24/10+1 =
            // 3 pages, and total 0 gives -1/10+1 = 1, because integer division truncates toward
            // zero.
            info.total_page = (info.total - 1) / info.per_page + 1;

            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);

                    RunOrderItem item = new RunOrderItem();

                    item.id = obj.optString("id");
                    item.runOrderId = obj.optString("runOrderId");
                    item.payType = obj.optString("payType");
                    item.payTime = obj.optString("payTime");
                    item.runOrderStatus = obj.optString("runOrderStatus");
                    item.freightWeight = obj.optString("freightWeight");
                    item.money = obj.optString("money");
                    item.remarks = obj.optString("remarks");
                    item.createTime = obj.optString("createTime");
                    item.type = obj.optString("type");


                    // Unlike GetRunOrderDetail, only name, tel and address are kept for each
                    // address, without coordinates.
                    JSONObject shouRunOrderAddress=obj.optJSONObject("shouRunOrderAddress");
                    if(shouRunOrderAddress!=null){
                        item.shou_name=shouRunOrderAddress.optString("name");
                        item.shou_tel=shouRunOrderAddress.optString("tel");
                        item.shou_address=shouRunOrderAddress.optString("address");
                    }

                    JSONObject faRunOrderAddress=obj.optJSONObject("faRunOrderAddress");
                    if(faRunOrderAddress!=null){
                        item.fa_name=faRunOrderAddress.optString("name");
                        item.fa_tel=faRunOrderAddress.optString("tel");
                        item.fa_address=faRunOrderAddress.optString("address");
                    }

                    // overTime defaults to 0 and category to an empty string when their keys are
                    // absent.
                    item.overTime=obj.optInt("overTime",0);
                    item.category=obj.optString("category","");

                    info.list.add(item);
                }
            }

            return info;
        }
        return null;
    }

    public class Info {
        public List<RunOrderItem> list=new ArrayList<>();//用户跑腿订单
        public int current_page;
        public int per_page;
        public int total;
        public int total_page;
    }

}
