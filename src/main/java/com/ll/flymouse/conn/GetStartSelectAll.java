/*
 * Reads a url and a second count from the "obj" object of a successful response; a failed response
 * returns null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("start/selectAll")
public class GetStartSelectAll extends BaseAsyGet<GetStartSelectAll.Info>{
 
	public GetStartSelectAll(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public String url;
        public int second;
    }    

	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			JSONObject obj=json.optJSONObject("obj");
			if(obj!=null){
				info.url=obj.optString("url");
				// second comes from the key status and is 3 when that key is absent; when "obj"
				// itself is missing, second stays 0 and url null.
				info.second=obj.optInt("status",3);
			}
		}
		return info;
	}
	
}
