/*
 * Handles the business/perfect response for the business-profile fields set on this request, from
 * name, phone and ID photos to address, hours, categories, photos and notice. The server's msg
 * goes to TOAST before the success check. On success the Info carries only the id read from obj,
 * which stays null if obj is absent; on failure the parser returns null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("business/perfect")
public class GetBusinessPerfect extends BaseAsyPost<GetBusinessPerfect.Info> {

	/*主键id*/
	public String id;
	/*商家名称*/
	public String businessName;
	/*法人*/
	public String name;
	/*电话*/
	public String businessPhone;
	/*主体证件号码*/
	public String businessSecurity;
	/*身份证证（正面）*/
	public String zhengIdcard;
	/*身份证证（负面）*/
	public String fanIdcard;
	/*营业执照*/
	public String businessLicense;
	/*省*/
	public String province;
	/*市*/
	public String city;
	/*区域*/
	public String area;
	/*详细地址*/
	public String businessAddress;
	/*经营时间*/
	public String businessTime;
	/*一级分类id*/
	public String oneId;
	/*二级分类id*/
	public String twoId;
	/*经营类目*/
	public String oneContent;
	/*经营类目*/
	public String twoContent;
	/*门头照*/
	public String doorPhoto;
	/*环境照片*/
	public String environmentPhoto;
	/*公告*/
	public String noticeContent;

	public GetBusinessPerfect(AsyCallBack<GetBusinessPerfect.Info> back) {
		super(back);
	}

	@Override
	protected GetBusinessPerfect.Info parser(JSONObject o) throws Exception {
		TOAST = o.optString("msg");
		if (o.optBoolean("success")) {
			GetBusinessPerfect.Info item = new GetBusinessPerfect.Info();
			JSONObject obj = o.optJSONObject("obj");
			if (obj != null) {
				item.id = obj.optString("id");
			}
			return item;
		} else {
			return null;
		}
	}

	public class Info {
		public String id;
	}
}
