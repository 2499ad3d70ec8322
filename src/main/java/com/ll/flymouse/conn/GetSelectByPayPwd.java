/*
 * Reads the boolean "obj" of a successful response into Info.obj, where a missing value reads as
 * false. A failed response returns null, so a caller can tell a failed call apart from a false
 * answer.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("user/selectByPayPwd")
public class GetSelectByPayPwd extends BaseAsyPost<GetSelectByPayPwd.Info>{
 
	public GetSelectByPayPwd(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
		public boolean obj=false;
    }    
    public String userId;
    
	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			info.obj=json.optBoolean("obj");
		}
		return info;
	}
	
}
