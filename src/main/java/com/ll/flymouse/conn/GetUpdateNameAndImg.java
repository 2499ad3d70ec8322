/*
 * Copies the response's msg into TOAST before checking success, then returns an empty string on
 * success and null on failure. id, businessName and headPortrait are not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("business/updateNameAndImg")
public class GetUpdateNameAndImg extends BaseAsyPost<Object>{
 
	public GetUpdateNameAndImg(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String id;
    public String businessName;
    public String headPortrait;
    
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
