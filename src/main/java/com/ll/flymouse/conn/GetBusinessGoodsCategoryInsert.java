/*
 * Handles the businessGoodsCategory/insert response for a new category. The server's msg goes to
 * TOAST before the success check, so failures keep it too, and the parser returns an empty string
 * on success and null otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("businessGoodsCategory/insert")
public class GetBusinessGoodsCategoryInsert extends BaseAsyPost<Object> {

	/*商家id参数名*/
	public String businessId;
	/*分类名称参数名*/
	public String categoryName;
	/*分类内容参数名*/
	public String categoryContent;


	public GetBusinessGoodsCategoryInsert(AsyCallBack<Object> back) {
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
