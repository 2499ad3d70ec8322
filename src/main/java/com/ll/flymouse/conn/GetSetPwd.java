/*
 * Copies the response's msg into TOAST first, then returns an empty string on success or null on
 * failure. phoneNumbers, pwd and code are not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("user/setPwd")
public class GetSetPwd extends BaseAsyPost<Object>{
 
	public GetSetPwd(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String phoneNumbers;
    public String pwd;
    public String code;
    
	@Override
	protected Object parser(JSONObject json) throws Exception {
		TOAST=json.optString("msg");
		Object info=null;
		if(json.optBoolean("success")){
			info="";    
		}
		return info;
	}
	
}
