/*
 * Fetches a user profile from the response's "obj" object. Failure returns null; success without
 * "obj" leaves every field null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("user/selectUser")
public class GetSelectUser extends BaseAsyPost<GetSelectUser.Info>{
 
	public GetSelectUser(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public String tel,username,img;    
    }    
    public String id;
    
	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			JSONObject obj=json.optJSONObject("obj");
			if(obj!=null){
				info.img=obj.optString("img");
				// Mind the key mapping: tel is read from username, and username from name.
				info.tel=obj.optString("username");
				info.username=obj.optString("name");
			}
		}
		return info;
	}
	
}
