/*
 * Parses the business/selectBybalance response into money, yesterdayMoney and monthMoney, read
 * from the top level and kept as strings, so a missing key yields an empty string rather than
 * zero. Without a true success flag the result is null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("business/selectBybalance")
public class GetBusinessSelectBybalance extends BaseAsyPost<GetBusinessSelectBybalance.Info> {

	/*商家id*/
	public String businessId;

	public GetBusinessSelectBybalance(AsyCallBack<Info> back) {
		super(back);
	}

	@Override
	protected Info parser(JSONObject o) throws Exception {
		if(o.optBoolean("success")){
			Info item = new Info();
			item.money = o.optString("money");
			item.yesterdayMoney = o.optString("yesterdayMoney");
			item.monthMoney = o.optString("monthMoney");
			return item;
		}else{
			return null;
		}
	}

	public class Info {
		public String money;
		public String yesterdayMoney;
		public String monthMoney;
	}
}
