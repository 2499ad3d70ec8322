/*
 * Returns an empty string when the response reports success and null otherwise, after copying its
 * msg into TOAST whatever the outcome. userId, payPwd and code are not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("user/setPayment")
public class GetSetPayment extends BaseAsyPost<Object>{
 
	public GetSetPayment(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String userId;
    public String payPwd;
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
