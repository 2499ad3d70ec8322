/*
 * Copies the response's msg into TOAST, then returns an empty string on success and null on
 * failure. id is not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("cartOrder/updateIsDeleted")
public class GetUpdateIsDeleted extends BaseAsyPost<Object>{
 
	public GetUpdateIsDeleted(AsyCallBack<Object> back) {
		super(back);
	}

    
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
