/*
 * Follows the same shape as the user login, but posts to "business/login" and sends tel instead of
 * username. "data" becomes hxUid, "obj" gives uid, pwd and aboolean, "msg" goes to TOAST either
 * way, and failure returns null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "business/login")
public class GetLoginBusiness extends BaseAsySercetPost<GetLoginBusiness.Info> {

    public String tel;
    public String code;
    public String onlySign;

    public GetLoginBusiness(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        TOAST = json.optString("msg");
        if (json.optBoolean("success")) {
            Info info = new Info();
            info.hxUid = json.optString("data");

            JSONObject obj = json.optJSONObject("obj");
            if (obj != null) {
                info.uid = obj.optString("id");
                info.pwd = obj.optString("pwd");
                // aboolean stays false when "obj" or its key is missing, because both the field
                // default and the fallback given here are false.
                info.aboolean=obj.optBoolean("aboolean",false);
            }

            return info;
        }
        return null;
    }

    static public class Info {
        public String uid;
        public String hxUid;
        public String pwd;
        public boolean aboolean;
    }
}
