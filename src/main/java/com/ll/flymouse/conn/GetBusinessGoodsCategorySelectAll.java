/*
 * Parses the businessGoodsCategory/selectAll response into two parallel lists built from the same
 * data entries. ShopInfoTypeItem rows feed the category list, and DialogItem rows hold each
 * category's id and name for a chooser. A response without a true success flag yields null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.DialogItem;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("businessGoodsCategory/selectAll")
public class GetBusinessGoodsCategorySelectAll extends BaseAsyPost<GetBusinessGoodsCategorySelectAll.Info> {

    /*商家id*/
    public String businessId;

    public GetBusinessGoodsCategorySelectAll(AsyCallBack<GetBusinessGoodsCategorySelectAll.Info> back) {
        super(back);
    }

    @Override
    protected GetBusinessGoodsCategorySelectAll.Info parser(JSONObject o) throws Exception {
        if (o.optBoolean("success")) {
            GetBusinessGoodsCategorySelectAll.Info item = new GetBusinessGoodsCategorySelectAll.Info();
            JSONArray data = o.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    ShopInfoTypeItem infoItem = new ShopInfoTypeItem();
                    infoItem.id = obj.optString("id");
                    infoItem.categoryName = obj.optString("categoryName");
                    infoItem.categoryContent = obj.optString("categoryContent");
                    infoItem.img = obj.optString("img", "");
                    // Only the first category starts selected, so the list opens with index 0
                    // highlighted; an empty data array leaves nothing selected.
                    if (i == 0) {
                        infoItem.isSelect = true;
                    } else {
                        infoItem.isSelect = false;
                    }

                    DialogItem dItem = new DialogItem();
                    dItem.id = obj.optString("id");
                    dItem.title = obj.optString("categoryName");
                    // Dialog entries all start unselected, unlike the list rows. They share index
                    // i with item.list, so entry i in either list describes the same category.
                    dItem.isSelect = false;
                    item.dialogItemList.add(dItem);

                    item.list.add(infoItem);
                }
            }
            return item;
        } else {
            return null;
        }
    }

    public class Info {
        public List<ShopInfoTypeItem> list = new ArrayList<>();
        public List<DialogItem> dialogItemList = new ArrayList<>();
    }
}
