/*
 * Request for weixin/cartWxPay with attach, orderNum and totalFee that parses the same seven
 * WeChat Pay fields as the recharge and runApppay requests into a WeiXinInfo, or returns null on
 * failure.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.WeiXinInfo;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

/**
 * 点餐微信支付
 */
@HttpInlet(value = "weixin/cartWxPay")
public class GetWeixinCartWxPay extends BaseAsySercetPost<WeiXinInfo> {
    public String attach;
    public String orderNum;
    public String totalFee;

    public GetWeixinCartWxPay(AsyCallBack<WeiXinInfo> back) {
        super(back);
    }

    @Override
    protected WeiXinInfo parser(JSONObject dataJson) throws Exception {
        TOAST = dataJson.optString("msg");
        if (dataJson.optBoolean("success")) {
            WeiXinInfo info = new WeiXinInfo();
            info.appid = dataJson.optString("appid");
            info.prepayid = dataJson.optString("prepayid");
            info.partnerid = dataJson.optString("partnerid");
            info.packages = dataJson.optString("package");
            info.noncestr = dataJson.optString("noncestr");
            // The lowercase timestamp key fills the camel-case timeStamp field; every missing key
            // becomes an empty string rather than null.
            info.timeStamp = dataJson.optString("timestamp");
            info.sign = dataJson.optString("sign");
            return info;
        } else {
            return null;
        }
    }
}
