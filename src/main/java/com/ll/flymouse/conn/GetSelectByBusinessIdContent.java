/*
 * Loads one page of a business's cart orders from "cartOrder/selectByBusinessIdContent" for a
 * business id and a content string. Each element of "data" becomes a BusinessOrderItem. Its values
 * come from the element's own fields, its "dbCartOrderAddress", its "dbBusiness" name and its
 * "dbCartOrderGoods" list. Paging values are read the same way as in GetSelectAllRun, and a false
 * "success" returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.BusinessGoodsItem;
import com.ll.flymouse.model.BusinessOrderItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 */
@HttpInlet(value = "cartOrder/selectByBusinessIdContent")
public class GetSelectByBusinessIdContent extends BaseAsyPost<GetSelectByBusinessIdContent.Info>{

    public int pageNo;
    public String businessId;
    public String content;

    public GetSelectByBusinessIdContent(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();

            info.current_page = json.optInt("pageNum");
            info.total = json.optInt("total");
            info.per_page = json.optInt("pageSize");
            // The page count rounds up: total 21 and pageSize 10 give 20/10+1 = 3 pages.
            info.total_page = (info.total - 1) / info.per_page + 1;

            JSONArray data=json.optJSONArray("data");
            if(data!=null){
                for (int i=0;i<data.length();i++){
                    JSONObject obj=data.optJSONObject(i);

                    BusinessOrderItem item=new BusinessOrderItem();
                    item.id=obj.optString("id");
                    item.cartOrderId=obj.optString("cartOrderId");
                    item.orderNumber=obj.optString("orderNumber");
                    item.cartOrderStatus=obj.optString("cartOrderStatus");
                    item.money=obj.optString("money");
                    item.remarks=obj.optString("remarks");
                    item.createTime=obj.optString("createTime");
                    item.number=obj.optInt("number",0);
                    item.userFee=obj.optString("userFee");
                    item.isOpen=false;
                    item.riderId=obj.optString("riderId");

                    JSONObject address=obj.optJSONObject("dbCartOrderAddress");
                    if(address!=null){
                        item.name=address.optString("name");
                        item.tel=address.optString("tel");
                        // The address joins city, area and address with no separator, e.g.
                        // "A"+"B"+"12 Road" gives "AB12 Road". A missing part contributes an empty
                        // string.
                        item.address=address.optString("city")+address.optString("area")+address.optString("address");
                    }

                    JSONObject business=obj.optJSONObject("dbBusiness");
                    if(business!=null){
                        item.businessName=business.optString("businessName");
                    }

                    JSONArray list=obj.optJSONArray("dbCartOrderGoods");
                    if(list!=null){
                        for (int j=0;j<list.length();j++){
                            JSONObject goods=list.optJSONObject(j);

                            BusinessGoodsItem goodsItem=new BusinessGoodsItem();
                            goodsItem.goodsName=goods.optString("goodsName");
                            goodsItem.goodsPrice=goods.optDouble("goodsPrice",0.0);
                            goodsItem.count=goods.optInt("goodsNum",0);
                            // Each goods line keeps its name, its price (0.0 if absent), its
                            // quantity from "goodsNum" (0 if absent) and its status. Goods ids and
                            // images are not read here.
                            goodsItem.status=goods.optString("status");

                            item.list.add(goodsItem);
                        }
                    }

                    // listTwo receives the first two goods only when there are more than two.
                    // Three goods give listTwo a size of 2, while one or two goods leave it empty.
                    if(item.list.size()>2){
                        item.listTwo.add(item.list.get(0));
                        item.listTwo.add(item.list.get(1));
                    }

                    // The rider's phone and name come from top-level keys of the order, not from a
                    // nested block, and are empty strings when missing.
                    item.riderTel=obj.optString("riderTel");
                    item.riderName=obj.optString("riderName");

                    info.list.add(item);
                }
            }
            return info;
        }
        return null;
    }

    public class Info{
        public int current_page;
        public int per_page;
        public int total;
        public int total_page;
        public List<BusinessOrderItem> list=new ArrayList<>();
    }
}
