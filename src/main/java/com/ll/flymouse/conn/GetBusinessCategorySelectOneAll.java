/*
 * Parses the businessCategory/selectOneAll response into a two-level category tree for a picker.
 * Each first-level entry becomes a CategoryParentsItem holding its second-level SuspensionTypeItem
 * children. The second-level titles are also collected into options2Items, with one inner list per
 * first-level entry. A response without a true success flag yields null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.CategoryParentsItem;
import com.ll.flymouse.model.SuspensionTypeItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("businessCategory/selectOneAll")
public class GetBusinessCategorySelectOneAll extends BaseAsyGet<GetBusinessCategorySelectOneAll.Info> {

    public GetBusinessCategorySelectOneAll(AsyCallBack<GetBusinessCategorySelectOneAll.Info> back) {
        super(back);
    }

    @Override
    protected GetBusinessCategorySelectOneAll.Info parser(JSONObject o) throws Exception {
        if (o.optBoolean("success")) {
            GetBusinessCategorySelectOneAll.Info item = new GetBusinessCategorySelectOneAll.Info();
            JSONArray data = o.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    CategoryParentsItem cItem = new CategoryParentsItem();
                    cItem.id = obj.optString("id");
                    cItem.title = obj.optString("oneContent");

                    // A title list is built for every first-level entry, even one without
                    // businessCategories, so options2Items.get(i) always lines up with
                    // list.get(i). For example, a parent with no children still adds an empty list
                    // at its index.
                    ArrayList<String> options2Items = new ArrayList<>();
                    JSONArray jCategories = obj.optJSONArray("businessCategories");
                    if (jCategories != null) {
                        for (int j = 0; j < jCategories.length(); j++) {
                            JSONObject jCategory = jCategories.optJSONObject(j);
                            SuspensionTypeItem categoryItem = new SuspensionTypeItem();
                            categoryItem.twoId = jCategory.optString("twoId");
                            categoryItem.twoContent = jCategory.optString("twoContent");
                            options2Items.add(jCategory.optString("twoContent"));
                            cItem.list.add(categoryItem);
                        }
                    }
                    item.options2Items.add(options2Items);
                    item.list.add(cItem);
                }
            }
            return item;

        } else {
            return null;
        }
    }

    public class Info {
        public List<CategoryParentsItem> list = new ArrayList<>();
        /**
         * Inner list i holds the twoContent strings of list.get(i), in the same order as that
         * entry's SuspensionTypeItem children.
         */
        public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    }
}
