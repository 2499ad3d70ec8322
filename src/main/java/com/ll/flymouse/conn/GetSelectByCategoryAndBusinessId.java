/*
 * Fetches the goods of one business and category, turning each element of the response's "data"
 * array into a BusinessGoodsItem in Info.list, in array order. parser returns null unless
 * "success" is true; a successful response without "data" gives an Info with an empty list.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.BusinessGoodsItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("businessGoods/selectByCategoryAndBusinessId")
public class GetSelectByCategoryAndBusinessId extends BaseAsyPost<GetSelectByCategoryAndBusinessId.Info>{
 
	public GetSelectByCategoryAndBusinessId(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public List<BusinessGoodsItem> list=new ArrayList<>();   
    }
    
    /**
     * categoryId, businessId and goodsStatus are not read by parser.
     */
    public String categoryId;
    public String businessId;    
    public String goodsStatus;
    
	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			JSONArray array=json.optJSONArray("data");
			if(array!=null){
				for(int i=0;i<array.length();i++){
					JSONObject obj=array.optJSONObject(i);
					BusinessGoodsItem item=new BusinessGoodsItem();
					item.id=obj.optString("id");
					item.goodsName=obj.optString("goodsName");
					item.goodsImage=obj.optString("goodsImage");
					// A missing goodsPrice becomes 0, and the item's count is taken from the key
					// stock.
					item.goodsPrice=obj.optDouble("goodsPrice",0);
					item.goodsStatus=obj.optString("goodsStatus");
					item.count=obj.optInt("stock");
					info.list.add(item);
				}
			}
		}
		return info;
	}
	
}
