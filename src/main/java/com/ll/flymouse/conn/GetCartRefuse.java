/*
 * Fetches complaint and blacklist reasons as plain strings and turns each into a DialogItem with
 * an empty id. parser returns null unless "success" is true.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.DialogItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//投诉拉黑原因
@HttpInlet("basedata/cartRefuse")
public class GetCartRefuse extends BaseAsyGet<GetCartRefuse.Info> {
    public GetCartRefuse(AsyCallBack<Info> back) {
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
                    DialogItem item = new DialogItem();
                    item.id = "";
                    item.title = array.optString(i);
                    // Unlike the cancel and refuse reason lists, no entry here starts selected, so
                    // nothing is chosen until isSelect is changed elsewhere.
                    item.isSelect = false;
                    info.list.add(item);
                }
            }
        }
        return info;
    }

    public class Info {
        //投诉原因
        public List<DialogItem> list = new ArrayList<DialogItem>();
    }
}
