/*
 * Pays a takeout order from the account balance through the RSA-wrapped POST base. It returns null
 * on failure and otherwise an Info whose obj flag the caller must still check.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.BALANCE_BALANCECARTPAY)
public class GetBalanceCartPay extends BaseAsySercetPost<GetBalanceCartPay.Info> {

    public String orderNum;//订单id
    public String payPwd;//支付密码
    public String totalFee;

    public GetBalanceCartPay(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject jobj) throws Exception {
        TOAST = jobj.optString("msg");
        if (jobj.optBoolean("success")) {
            Info info = new Info();
            // Success only means the call went through; obj defaults to false when absent, so a
            // non-null Info may still hold false.
            info.obj = jobj.optBoolean("obj",false);
            return info;
        } else {
            return null;
        }
    }

    public class Info{
        public boolean obj = false;
    }
}
