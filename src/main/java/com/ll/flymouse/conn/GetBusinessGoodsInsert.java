/*
 * Handles the businessGoods/insert response for a goods record whose name, price, image,
 * description, flavor, weight and stock are all held as strings. The server's msg is stored in
 * TOAST before the success check, and the parser returns an empty string on success and null
 * otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("businessGoods/insert")
public class GetBusinessGoodsInsert extends BaseAsyPost<Object> {

	/*商家id*/
	public String businessId;
	/*分类id*/
	public String categoryId;
	/*商品名称*/
	public String goodsName;
	/*商品价格*/
	public String goodsPrice;
	/*商品图片*/
	public String goodsImage;
	/*商品描述*/
	public String goodsDescribe;
	/*商品口味*/
	public String goodsFlavor;
	/*商品重量*/
	public String goodsWeight;
	/*商品库存*/
	public String stock;
	/*商品id*/
	public String id;

	public GetBusinessGoodsInsert(AsyCallBack<Object> back) {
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
