/*
 * Posts a login to "user/login" and maps a successful reply into Info: "data" becomes hxUid, and
 * the nested "obj" supplies uid and pwd. The reply's "msg" is copied to TOAST before the success
 * check, so it is set on failures too. A failed login returns null.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(value = "user/login")
public class GetLogin extends BaseAsySercetPost<GetLogin.Info> {

    public String username;
    public String code;
    public String onlySign;


    public GetLogin(AsyCallBack<GetLogin.Info> cb) {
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
            }

            return info;
        }
        return null;
    }

    static public class Info {
        public String uid;
        public String hxUid;
        public String pwd;
    }
}
