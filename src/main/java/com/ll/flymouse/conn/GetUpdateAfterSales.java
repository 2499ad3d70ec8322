/*
 * Copies the response's msg into TOAST before looking at success, then returns an empty string on
 * success or null on failure. id, refund, refundMoney and content are not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("cartOrder/updateAfterSales")
public class GetUpdateAfterSales extends BaseAsyPost<Object>{
 
	public GetUpdateAfterSales(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String id;
    public String refund;
    public String refundMoney;
    public String content;
    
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
