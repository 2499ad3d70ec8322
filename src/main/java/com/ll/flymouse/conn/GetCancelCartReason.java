/*
 * Fetches the reasons offered when cancelling a cart order. The reply gives them as plain strings,
 * and parser wraps each string as a ReasonItem with an empty id, or returns null unless "success"
 * is true.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ReasonItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//取消单原因
@HttpInlet("basedata/cancelCartReason")
public class GetCancelCartReason extends BaseAsyGet<GetCancelCartReason.Info> {
    public GetCancelCartReason(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optBoolean("success")) {
            info = new Info();
            JSONArray array = t.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ReasonItem item = new ReasonItem();
                    item.id = "";
                    item.title = array.optString(i);
                    // The first reason starts chosen and all others unchosen, so with three
                    // reasons only index 0 has isChooice true. An empty array leaves nothing
                    // chosen.
                    if(i==0){
                        item.isChooice = true;
                    }else{
                        item.isChooice = false;
                    }
                    info.list.add(item);
                }
            }
        }
        return info;
    }

    public class Info {
        //原因
        public List<ReasonItem> list = new ArrayList<ReasonItem>();
    }
}
