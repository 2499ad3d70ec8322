/*
 * Handles the businessGoods/delete response. The msg is copied into TOAST whatever the outcome,
 * and the parser returns an empty string on success and null on failure.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("businessGoods/delete")
public class GetBusinessGoodsDelete extends BaseAsyPost<Object> {

	/*商品id*/
	public String id;

	public GetBusinessGoodsDelete(AsyCallBack<Object> back) {
		super(back);
	}

	@Override
	protected Object parser(JSONObject o) throws Exception {
		TOAST = o.optString("msg");
		if(o.optBoolean("success")){
			return "";
		}else{
			return null;
		}
	}
}
