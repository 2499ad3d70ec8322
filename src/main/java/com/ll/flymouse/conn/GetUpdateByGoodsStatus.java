/*
 * Stores the response's msg in TOAST whatever the outcome and returns an empty string only when
 * "success" is true, null otherwise. id and goodsStatus are not read by parser.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("businessGoods/updateByGoodsStatus")
public class GetUpdateByGoodsStatus extends BaseAsyPost<Object>{
 
	public GetUpdateByGoodsStatus(AsyCallBack<Object> back) {
		super(back);
	}

    
    public String id;
    public String goodsStatus;
    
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
