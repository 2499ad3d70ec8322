/*
 * Parses the businessGoods/selectAll response into the data for a shop page: a starting fee, the
 * business name, a recommended-goods list from content, and the categories from data, each holding
 * its goods. Category rows get selection and background state by position. Each goods row records
 * its category's index and whether it is the last in that category, so a two-column category and
 * goods view can be driven from typeList. A response without a true success flag yields null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.R;
import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.ll.flymouse.model.ShopRecommendItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("businessGoods/selectAll")
public class GetBusinessGoodsSelectAll extends BaseAsyPost<GetBusinessGoodsSelectAll.Info> {

    /*商家id*/
    public String businessId;
    public String userId;

    public GetBusinessGoodsSelectAll(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject o) throws Exception {
        if (o.optBoolean("success")) {
            Info item = new Info();
            // The starting fee is read from the obj key with no fallback, so a missing or
            // non-numeric value becomes NaN rather than 0.
            item.startingFee = o.optDouble("obj");
            item.businessName = o.optString("businessName");
            JSONArray content = o.optJSONArray("content");
            if (content != null) {
                for (int i = 0; i < content.length(); i++) {
                    JSONObject obj = content.optJSONObject(i);
                    ShopRecommendItem recommendItem = new ShopRecommendItem();
                    recommendItem.id = obj.optString("id");
                    recommendItem.goodsName = obj.optString("goodsName");
                    recommendItem.goodsImage = obj.optString("goodsImage");
                    recommendItem.goodsDescribe = obj.optString("goodsDescribe");
                    recommendItem.goodsPrice = obj.optDouble("goodsPrice", 0.00);

                    // Recommended goods start with a count of 0, whereas goods under a category
                    // take theirs from num.
                    recommendItem.count = 0;
                    item.recommendList.add(recommendItem);
                }
            }
            JSONArray data = o.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    ShopInfoTypeItem infoItem = new ShopInfoTypeItem();
                    infoItem.id = obj.optString("id");
                    infoItem.categoryName = obj.optString("categoryName");
                    infoItem.categoryContent = obj.optString("categoryContent");
                    infoItem.img = obj.optString("img", "");
                    // Background depends on position: index 0 is selected with bg_white, index 1
                    // gets bg_circle5_right_top_grayf2, and every later index gets bg_grayf2. With
                    // three categories that gives white, then the rounded gray, then plain gray.
                    if (i == 0) {
                        infoItem.isSelect = true;
                        infoItem.bgResouse = R.drawable.bg_white;
                    } else {
                        infoItem.isSelect = false;
                        if (i == 1) {
                            infoItem.bgResouse = R.drawable.bg_circle5_right_top_grayf2;
                        } else {
                            infoItem.bgResouse = R.drawable.bg_grayf2;
                        }
                    }
                    // count sums num over the category's goods. For nums 2, 0 and 1 the category
                    // count is 3, and a category without goods keeps 0.
                    int count = 0;
                    JSONArray goods = obj.optJSONArray("goods");
                    if (goods != null) {
                        for (int j = 0; j < goods.length(); j++) {
                            JSONObject good = goods.optJSONObject(j);
                            ShopGoodsItem gItem = new ShopGoodsItem();
                            gItem.id = good.optString("id");
                            gItem.goodsName = good.optString("goodsName");
                            gItem.goodsImage = good.optString("goodsImage");
                            gItem.goodsDescribe = good.optString("goodsDescribe");
                            gItem.goodsPrice = good.optDouble("goodsPrice", 0.00);
                            gItem.totalNumber = good.optString("totalNumber");
                            gItem.count = good.optInt("num", 0);
                            count += gItem.count;
                            // leftIndex ties the goods row back to its category's position in
                            // typeList.
                            gItem.leftIndex = i;
                            // Only the last goods entry of each category is marked isBottom; a
                            // category with one good marks that single entry.
                            if (j == goods.length() - 1) {
                                gItem.isBottom = true;
                            } else {
                                gItem.isBottom = false;
                            }
                            infoItem.list.add(gItem);
                        }
                    }
                    infoItem.count = count;
                    item.typeList.add(infoItem);
                }
            }
            return item;
        } else {
            return null;
        }
    }

    /**
     * Info is an inner class, so each instance is created from and tied to this request object.
     */
    public class Info {
        public double startingFee = 0; //几元起送费用
        public List<ShopRecommendItem> recommendList = new ArrayList<>();   //推荐
        public List<ShopInfoTypeItem> typeList = new ArrayList<>();     //热销，主食...多种类别， 里面包含了商品信息

        public List<Map<String, String>> lm = new ArrayList<>();
        public String businessName;//商家名称
    }
}
