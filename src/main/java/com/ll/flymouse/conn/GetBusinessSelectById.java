/*
 * Parses the business/selectById response into an Info that combines two sources. The business
 * profile is read from the nested obj object, while today's and yesterday's turnover, order count
 * and per-customer figures, plus a reminder, are read from the top level. The top-level values are
 * filled even when obj is missing, so an Info can carry statistics with a null profile and an
 * empty photo list. Without a true success flag the result is null.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ShopPicItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@HttpInlet("business/selectById")
public class GetBusinessSelectById extends BaseAsyPost<GetBusinessSelectById.Info> {

	/*主键id*/
	public String id;

	public GetBusinessSelectById(AsyCallBack<Info> back) {
		super(back);
	}

	@Override
	protected Info parser(JSONObject o) throws Exception {
		if(o.optBoolean("success")){
			Info item = new Info();
			JSONObject obj = o.optJSONObject("obj");
			if(obj != null){
				item.businessName = obj.optString("businessName");
				item.businessStatus = obj.optString("businessStatus");
				item.businessPhone = obj.optString("businessPhone");
				item.businessTime = obj.optString("businessTime");
				item.province = obj.optString("province");
				item.city = obj.optString("city");
				item.area = obj.optString("area");
				item.businessAddress = obj.optString("businessAddress");
				item.oneContent = obj.optString("oneContent");
				item.twoContent = obj.optString("twoContent");
				item.businessLicense = obj.optString("businessLicense");
				item.doorPhoto = obj.optString("doorPhoto");
				// environmentPhoto is a comma-separated string split into one ShopPicItem per
				// piece. For "a.jpg,b.jpg" the list gets two entries in that order, and an empty
				// value adds none. String.split drops trailing empty pieces, so "a.jpg," yields
				// one entry.
				if(!obj.optString("environmentPhoto").equals("")){
					String[] environmentPhotos = obj.optString("environmentPhoto").split(",");
					if(environmentPhotos != null){
						for(int i = 0; i < environmentPhotos.length; i++){
							ShopPicItem picItem = new ShopPicItem();
							picItem.img = environmentPhotos[i];
							item.list.add(picItem);
						}
					}else{
						ShopPicItem picItem = new ShopPicItem();
						picItem.img = obj.optString("environmentPhoto");
						item.list.add(picItem);
					}
				}
				// A missing or non-numeric startingFee falls back to 0.0.
				item.startingFee = obj.optDouble("startingFee", 0.00);
				item.noticeContent = obj.optString("noticeContent");
				item.serviceContent = obj.optString("serviceContent");
				item.isXinxuan = obj.optString("isXinxuan");
				item.headPortrait = obj.optString("headPortrait");
				item.businessSecurity = obj.optString("businessSecurity");
				item.number = obj.optString("number");
			}
			// These statistics are kept as the raw strings from the response; a missing key gives
			// an empty string, not zero.
			item.todayTurnover = o.optString("todayTurnover");
			item.yesterdayTurnover = o.optString("yesterdayTurnover");
			item.todayOrderNumber = o.optString("todayOrderNumber");
			item.yesterdayOrderNumber = o.optString("yesterdayOrderNumber");
			item.todayPerCustomerTransaction = o.optString("todayPerCustomerTransaction");
			item.yesterdayPerCustomerTransaction = o.optString("yesterdayPerCustomerTransaction");

			item.reminder = o.optString("reminder");
			return item;
		}else{
			return null;
		}
	}

	/**
	 * Only list is pre-filled, so the profile String fields stay null when obj was absent;
	 * otherwise optString gives each of them a non-null value.
	 */
	public class Info {
		public String businessStatus;			//营业状态
		public String reminder;

		public String todayTurnover;
		public String yesterdayTurnover;
		public String todayOrderNumber;
		public String yesterdayOrderNumber;
		public String todayPerCustomerTransaction;
		public String yesterdayPerCustomerTransaction;

		public String businessName;				//商家名称
		public String number;     				//成交量
		public String businessPhone;     		//商家电话
		public String businessTime;				//经营时间
		public String province;					//省
		public String city;						//市
		public String area;						//区县
		public String businessAddress;			//经营详细地址

		public String oneContent;				//主营类目
		public String twoContent;				//主营类目
		public String headPortrait;				//商家头像
		public String doorPhoto;				//门头照
		public double startingFee = 0.0;        //起送费用（需要大于该费用才能配送）
		public List<ShopPicItem> list = new ArrayList<>();	//环境照片（多张）
		public String noticeContent;
		public String serviceContent;


		public String isXinxuan;
		public String businessLicense;
		public String businessSecurity;
	}
}
