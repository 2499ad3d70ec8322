/*
 * Fetches errand categories from "runCategory/select" and builds two lists from one reply. The
 * "data" array becomes PopGoodsType choices and the "content" array becomes RunWeightItem weight
 * options. A missing array leaves its list empty, and a false "success" flag returns null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.PopGoodsType;
import com.ll.flymouse.model.RunWeightItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "runCategory/select")
public class GetRunCategorySelect extends BaseAsyGet<GetRunCategorySelect.Info>{

    public GetRunCategorySelect(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();
            JSONArray data=json.optJSONArray("data");
            if(data!=null){
                for (int i=0;i<data.length();i++){
                    JSONObject obj=data.optJSONObject(i);

                    PopGoodsType item=new PopGoodsType();
                    // Every category starts unselected, so no choice is preselected after parsing.
                    item.isSelect=false;
                    item.id=obj.optString("id");
                    item.content=obj.optString("content");

                    info.typeList.add(item);
                }
            }

            JSONArray list=json.optJSONArray("content");
            if(list!=null){
                for (int i=0;i<list.length();i++){
                    JSONObject obj=list.optJSONObject(i);

                    RunWeightItem runWeightItem=new RunWeightItem();
                    // weight and img are kept as strings exactly as sent, and missing keys give
                    // empty strings.
                    runWeightItem.weight=obj.optString("weight");
                    runWeightItem.img=obj.optString("img");
                    // The item's title comes from each element's "content" key, while the
                    // top-level "content" key names the array itself.
                    runWeightItem.title=obj.optString("content");

                    info.list.add(runWeightItem);
                }
            }

            return info;
        }
        return null;
    }

    public class Info{
        public List<PopGoodsType> typeList=new ArrayList<>();
        public List<RunWeightItem> list=new ArrayList<>();
    }
}
