/*
 * Fetches quick input entries: each element of a successful response's "data" array becomes a
 * QuickInputItem holding its id and content, in array order. Failure returns null; success without
 * "data" gives an empty list.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.QuickInputItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("runCategory/selectQuick")
public class GetSelectQuick extends BaseAsyGet<GetSelectQuick.Info>{
 
	public GetSelectQuick(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public List<QuickInputItem> list=new ArrayList<>();   
    }    

	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			JSONArray array=json.optJSONArray("data");
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject obj=array.optJSONObject(i);
					QuickInputItem item=new QuickInputItem();
					// A missing key becomes an empty string, because org.json's optString returns
					// "" when the key is absent.
					item.id=obj.optString("id");
					item.content=obj.optString("content");
					info.list.add(item);
				}
			}
		}
		return info;
	}
	
}
