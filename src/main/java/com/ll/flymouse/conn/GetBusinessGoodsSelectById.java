/*
 * Parses the businessGoods/selectById response into an Info describing one goods record, read from
 * the obj object. When success is true but obj is missing, an Info is still returned with null
 * strings, a price of 0.0 and a stock of 0. Without a true success flag the result is null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("businessGoods/selectById")
public class GetBusinessGoodsSelectById extends BaseAsyPost<GetBusinessGoodsSelectById.Info> {

	/*商品id*/
	public String id;

	public GetBusinessGoodsSelectById(AsyCallBack<Info> back) {
		super(back);
	}

	@Override
	protected Info parser(JSONObject o) throws Exception {
		if(o.optBoolean("success")){
			Info item = new Info();
			JSONObject obj = o.optJSONObject("obj");
			if (obj != null) {
				item.goodsName = obj.optString("goodsName");
				item.goodsPrice = obj.optDouble("goodsPrice", 0.00);
				item.goodsImage = obj.optString("goodsImage");
				item.totalNumber = obj.optString("totalNumber");
				item.goodsDescribe = obj.optString("goodsDescribe");
				// goodsCategory and categoryName are both filled from the categoryName key, so
				// after a successful read they hold the same text.
				item.goodsCategory = obj.optString("categoryName");
				item.goodsFlavor = obj.optString("goodsFlavor");
				item.goodsWeight = obj.optString("goodsWeight");
				item.stock = obj.optInt("stock", 0);
				item.categoryName = obj.optString("categoryName");
				item.categoryId = obj.optString("categoryId");
			}
			return item;
		}else {
			return null;
		}
	}

	public class Info {
		public String goodsName;	//商品名称
		public double goodsPrice =  0.0;	//商品价格
		public String goodsImage;	//商品图片
		public String totalNumber;	//商品总数
		public String goodsDescribe;//商品描述
		public String goodsCategory;//商品分类
		public String goodsFlavor;	//商品口味
		public String goodsWeight;	//商品重量
		public int stock = 0;	//商品库存

		public String categoryId;
		public String categoryName;
	}

}
