/*
 * Parses one page of the business/selectByLocation results into an Info with paging numbers and a
 * list of TakeOutItem businesses, each carrying its listed goods as ShopGoodsItem previews. Every
 * business field, including money, length and startingFee, is kept as a string. A response without
 * a true success flag yields null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ShopGoodsItem;
import com.ll.flymouse.model.TakeOutItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("business/selectByLocation")
public class GetBusinessSelectByLocation extends BaseAsyPost<GetBusinessSelectByLocation.Info> {

	/*经度*/
	public String longitude;
	/*纬度*/
	public String latitude;
	/*一级分类*/
	public String oneId;
	/*二级分类*/
	public String twoId;
	public String content;

	public int pageNo;

	public GetBusinessSelectByLocation(AsyCallBack<Info> back) {
		super(back);
	}

	@Override
	protected Info parser(JSONObject o) throws Exception {
		if (o.optBoolean("success")) {
			Info item = new Info();

			item.current_page = o.optInt("pageNum");
			item.total = o.optInt("total");
			item.per_page = o.optInt("pageSize");
			// Page count is a ceiling division. Total 25 with pageSize 10 gives 24 / 10 + 1 = 3,
			// and total 20 gives 2. Total 0 gives -1 / 10 + 1 = 1, because integer division
			// truncates toward zero.
			item.total_page = (item.total - 1) / item.per_page + 1;

			JSONArray data = o.optJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.optJSONObject(i);
					TakeOutItem takeOutItem = new TakeOutItem();
					takeOutItem.id = obj.optString("id");	//商家id
					takeOutItem.businessName = obj.optString("businessName");	//商家名称
					takeOutItem.doorPhoto = obj.optString("doorPhoto");	//商家门头照
					takeOutItem.head_portrait = obj.optString("headPortrait");	//商家头像
					takeOutItem.number = obj.optString("number");	//商家月销量
					takeOutItem.money = obj.optString("money");
					takeOutItem.length = obj.optString("length");
					takeOutItem.startingFee = obj.optString("startingFee");	//起送费用
					takeOutItem.isXinxuan = obj.optString("isXinxuan");
					JSONArray goods = obj.optJSONArray("goods");
					if (goods != null) {
						for (int j = 0; j < goods.length(); j++) {
							JSONObject jGood = goods.optJSONObject(j);
							ShopGoodsItem goodItem = new ShopGoodsItem();
							// Only image, name and price are copied for each preview good, and the
							// price stays a string.
							goodItem.img = jGood.optString("goodsImage");
							goodItem.title = jGood.optString("goodsName");
							goodItem.price = jGood.optString("goodsPrice");
							takeOutItem.list.add(goodItem);
						}
					}
					item.list.add(takeOutItem);
				}
			}
			return item;
		} else {
			return null;
		}
	}

	public class Info {
		public int
				current_page,
				total_page,
				total,
				per_page;

		public List<TakeOutItem> list = new ArrayList<>();
	}
}
