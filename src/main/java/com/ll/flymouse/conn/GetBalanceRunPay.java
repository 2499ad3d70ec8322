/*
 * Pays a run order from the balance with the pay password, using the RSA-wrapped POST base and the
 * same reply handling as GetBalanceCartPay.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet(Conn.BALANCERUNPAY)
public class GetBalanceRunPay extends BaseAsySercetPost<GetBalanceRunPay.Info> {

    public String orderNum;//订单id
    public String payPwd;//支付密码
    public String totalFee;//支付金额

    public GetBalanceRunPay(AsyCallBack<Info> back) {
        super(back);
    }

    @Override
    protected Info parser(JSONObject jobj) throws Exception {
        TOAST = jobj.optString("msg");
        if (jobj.optBoolean("success")) {
            Info info = new Info();
            // A missing or non-boolean obj reads as false even when success is true.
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
