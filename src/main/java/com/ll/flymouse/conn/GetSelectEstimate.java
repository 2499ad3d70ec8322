/*
 * Reads an estimate string and a userFee amount straight from the top level of a successful
 * response, not from a nested object. A failed response yields null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("cartOrder/selectEstimate")
public class GetSelectEstimate extends BaseAsyPost<GetSelectEstimate.Info>{
 
	public GetSelectEstimate(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public String estimate;
        public double userFee;
    }    
    public String addressId;
    public String businessId;
    
	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			info.estimate=json.optString("estimate");
			// A missing userFee becomes 0.
			info.userFee=json.optDouble("userFee",0);
		}
		return info;
	}
	
}
