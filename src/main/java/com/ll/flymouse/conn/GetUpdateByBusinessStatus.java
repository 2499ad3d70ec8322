/*
 * Stores the response's msg in TOAST whatever the outcome and returns an empty string only when
 * "success" is true, null otherwise. id and businessStatus are not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("business/updateByBusinessStatus")
public class GetUpdateByBusinessStatus extends BaseAsyPost<Object>{
 
	public GetUpdateByBusinessStatus(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String id;
    public String businessStatus;
    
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
