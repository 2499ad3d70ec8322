/*
 * Launches WeChat Pay from order parameters that the server has already signed. A caller fills
 * WXPayBuilder with the server's fields, calls build(), then calls toWXPayNotSign(). That method
 * registers the app id with the WeChat SDK and sends a PayReq. Nothing is signed or checked
 * locally, and when sendReq returns false the user sees a toast.
 */
package com.ll.flymouse.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zcx.helper.util.UtilToast;

/**
 * 微信支付。结果由 wxapi.WXPayEntryActivity 接收
 */
public class WXPayUtils {

    /** 本次支付的微信appid，每次支付前由服务端返回的值覆盖 */
    public static String APP_ID = "";

    /**
     * Holds the field values read by toWXPayNotSign().
     */
    private WXPayBuilder builder;

    private WXPayUtils(WXPayBuilder builder) {
        this.builder = builder;
    }

    /**
     * 服务端已经签好名（sign 由服务端返回），直接调起微信支付
     */
    public void toWXPayNotSign(Context context, String appId) {
        // The appId argument creates and registers the API object, while the request itself
        // carries builder.appId, set separately.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = builder.appId;
        request.partnerId = builder.partnerId;
        request.prepayId = builder.prepayId;
        request.packageValue = builder.packageValue;
        request.nonceStr = builder.nonceStr;
        request.timeStamp = builder.timeStamp;
        // The sign comes from the server unchanged; the other fields must be exactly the values it
        // signed, or WeChat rejects the payment.
        request.sign = builder.sign;
        // sendReq returns false when the request cannot be handed to WeChat; the result of a sent
        // request arrives later in WXPayEntryActivity.
        if (!iwxapi.sendReq(request)) {
            UtilToast.show("无法调起微信支付，请确认已安装微信");
        }
    }

    /**
     * Collects the prepay fields through chained setters; any field left unset stays null and is
     * copied into PayReq as null.
     */
    public static class WXPayBuilder {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public WXPayUtils build() {
            return new WXPayUtils(this);
        }

        public WXPayBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            this.sign = sign;
            return this;
        }
    }
}
