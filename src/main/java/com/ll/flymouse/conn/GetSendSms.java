/*
 * Handles a call whose response carries no data beyond success and a message. The msg is stored in
 * TOAST before the check, so it is kept on failure too; success returns an empty string, failure
 * null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("user/sendSms")
public class GetSendSms extends BaseAsyPost<Object>{
 
	public GetSendSms(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String status;
    public String id;
    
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
