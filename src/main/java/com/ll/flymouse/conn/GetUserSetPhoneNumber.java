/*
 * Request for user/setPhoneNumber with id, code, phoneNumber and status, one field more than the
 * user/phoneNumber request; msg goes to TOAST, success to an empty string, failure to null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("user/setPhoneNumber")
public class GetUserSetPhoneNumber extends BaseAsyPost<Object> {

	public GetUserSetPhoneNumber(AsyCallBack<Object> back) {
		super(back);
	}

	public String id;
	public String code;
	public String phoneNumber;
	public String status;

	@Override
	protected Object parser(JSONObject dataJson) throws Exception {
		TOAST = dataJson.optString("msg");
		if (dataJson.optBoolean("success")) {
			return "";
		} else {
			return null;
		}
	}

}
