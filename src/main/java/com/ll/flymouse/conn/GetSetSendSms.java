/*
 * Keeps the response's msg in TOAST on every outcome and signals success with an empty string,
 * failure with null. state and phoneNumbers are not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("user/sms")
public class GetSetSendSms extends BaseAsyPost<Object>{
 
	public GetSetSendSms(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String state;
    public String phoneNumbers;
    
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
