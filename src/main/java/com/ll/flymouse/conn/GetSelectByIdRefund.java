/*
 * Loads refund details for one cart order: parser copies refundTime, refundMoney, refund, refuse
 * and cartOrderStatus from the response's "obj" object into Info, then builds one ShopGoodsItem
 * per entry of obj's "dbCartOrderGoods" array. A failed response yields null; a successful one
 * without "obj" yields an Info whose strings are null and whose list is empty.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("cartOrder/selectByIdRefund")
public class GetSelectByIdRefund extends BaseAsyPost<GetSelectByIdRefund.Info>{
 
	public GetSelectByIdRefund(AsyCallBack<Info> back) {
		super(back);
	}

	public class Info{
        public String refundTime;
        public String refundMoney;
        public String refund;
        public String refuse;
        public String cartOrderStatus;
        public List<ShopGoodsItem> list=new ArrayList<>();
    }    
    /**
     * id is not read by parser.
     */
    public String id;
    
	@Override
	protected Info parser(JSONObject json) throws Exception {
		Info info=null;
		if(json.optBoolean("success")){
			info=new Info();
			JSONObject obj=json.optJSONObject("obj");
			if(obj!=null){
				info.refundTime=obj.optString("refundTime");        
				// refundMoney stays the string sent by the server; nothing here turns it into a
				// number.
				info.refundMoney=obj.optString("refundMoney");       
				info.refund=obj.optString("refund");
				info.refuse=obj.optString("refuse");     
				info.cartOrderStatus=obj.optString("cartOrderStatus");
			
			    JSONArray array=obj.optJSONArray("dbCartOrderGoods");
			    if(array!=null){
				   for(int i=0;i<array.length();i++){
					JSONObject itemJson=array.optJSONObject(i);   
					ShopGoodsItem item=new ShopGoodsItem();
					item.id=itemJson.optString("id");
					item.count=itemJson.optInt("goodsNum",0);
					// No default is given, so a missing goodsPrice becomes NaN, whereas a missing
					// goodsNum falls back to 0.
					item.goodsPrice=itemJson.optDouble("goodsPrice");
					item.goodsName=itemJson.optString("goodsName");
					// The image comes from the key goodsImg, not goodsImage.
					item.goodsImage=itemJson.optString("goodsImg");
					info.list.add(item);
				  }	
			   }
			}
		}
		return info;
	}
	
}
