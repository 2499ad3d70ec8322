/*
 * Fetches cancellation reasons from "basedata/cancelRunReason", where "data" is an array of plain
 * strings. Each string is wrapped as a ReasonItem with an empty id.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ReasonItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet(value = "basedata/cancelRunReason")
public class GetRunReason extends BaseAsyGet<GetRunReason.Info>{

    public GetRunReason(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();

            JSONArray data=json.optJSONArray("data");
            if(data!=null){
                for(int i=0;i<data.length();i++){
                    ReasonItem item=new ReasonItem();
                    item.id="";
                    // optString on an index gives the element's text form, or an empty string when
                    // nothing is there.
                    item.title=data.optString(i);
                    // Only the first reason starts chosen, so three reasons yield flags true,
                    // false, false, and an empty array leaves nothing chosen.
                    if(i==0){
                        item.isChooice=true;
                    }else {
                        item.isChooice=false;
                    }
                    info.list.add(item);
                }
            }

            return info;
        }
        return null;
    }

    public class Info{
        public List<ReasonItem> list=new ArrayList<>();
    }
}
