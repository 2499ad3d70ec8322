/*
 * Posts a user id and a business id to "cartOrder/selectAddressAndGoods". It reads the cart totals
 * plus the nested "obj", which holds the business name and the goods list. Each goods entry
 * becomes a ShopGoodsItem whose id comes from "goodsId" and whose count comes from "num". A false
 * "success" returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车商品
 */
@HttpInlet(value = "cartOrder/selectAddressAndGoods")
public class GetSelectAddressAndGoods extends BaseAsyPost<GetSelectAddressAndGoods.Info> {

    public String userId;
    public String businessId;

    public GetSelectAddressAndGoods(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();
            // With no fallback, a missing or non-numeric "money" gives NaN, which replaces the 0.0
            // default. number, by contrast, falls back to 0.
            info.money=json.optDouble("money");
            info.number=json.optInt("number",0);
            JSONObject obj=json.optJSONObject("obj");
            if(obj!=null){
                info.businessName=obj.optString("businessName");

                JSONArray list=obj.optJSONArray("list");
                if(list!=null){
                    for(int i=0;i<list.length();i++){
                        JSONObject item=list.optJSONObject(i);

                        ShopGoodsItem shopGoodsItem=new ShopGoodsItem();
                        shopGoodsItem.id=item.optString("goodsId");
                        shopGoodsItem.count=item.optInt("num",0);
                        // The same rule applies to each price: optDouble without a fallback yields
                        // NaN when "price" is missing.
                        shopGoodsItem.goodsPrice=item.optDouble("price");
                        shopGoodsItem.goodsName=item.optString("name");
                        shopGoodsItem.goodsImage=item.optString("img");

                        info.list.add(shopGoodsItem);
                    }
                }
            }
            return info;
        }
        return null;
    }

    public class Info {
        public double money=0.0;
        public int number=0;

        public String businessName;
        public List<ShopGoodsItem> list=new ArrayList<>();
    }
}
