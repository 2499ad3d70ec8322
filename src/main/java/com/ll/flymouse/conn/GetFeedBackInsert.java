/*
 * Posts a feedback message with a phone number. parser saves the reply's "msg" in TOAST whatever
 * the outcome and returns "" only when "success" is true.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

//问题反馈接口
@HttpInlet("feedback/insert")
public class GetFeedBackInsert extends BaseAsyPost<Object> {
    //电话
    public String tel;
    //内容
    public String content;
    public GetFeedBackInsert(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        TOAST = t.optString("msg");
        if (t.optBoolean("success")) {
            return "";
        }
        return null;
    }
}
