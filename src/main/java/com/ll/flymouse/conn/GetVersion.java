/*
 * Request with no parameters to version/getVersion that returns an Info with the data, url and
 * content strings, or null when success is not true.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 获取最新版本
 */
@HttpInlet(value = "version/getVersion")
public class GetVersion extends BaseAsyGet<GetVersion.Info> {

    public GetVersion(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject dataJson) throws Exception {
        // Unlike the POST requests this parser never sets TOAST, and absent keys come back as
        // empty strings from optString.
        if (dataJson.optBoolean("success")) {
            Info result = new Info();
            result.data = dataJson.optString("data");
            result.url = dataJson.optString("url");
            result.content = dataJson.optString("content");
            return result;
        } else {
            return null;
        }

    }

    public class Info {
        public String data;
        public String url;
        public String content;
    }

}
