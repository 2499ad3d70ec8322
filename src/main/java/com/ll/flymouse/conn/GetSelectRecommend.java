/*
 * Fetches recommendation texts: parser keeps only the "content" string of each "data" element, so
 * Info.list is a plain list of strings in response order. A failed response returns null, and a
 * successful one without "data" gives an empty list.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("basedata/selectRecommend")
public class GetSelectRecommend extends BaseAsyGet<GetSelectRecommend.Info>{
 
	public GetSelectRecommend(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public List<String> list=new ArrayList<>();   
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
					// Every other key of the element is dropped.
					info.list.add(obj.optString("content"));
				}
			}
		}
		return info;
	}
	
}
