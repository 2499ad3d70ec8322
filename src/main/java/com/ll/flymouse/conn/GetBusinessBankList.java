/*
 * Parses the businessBank/selectByBusinessId response into an Info holding the account balance, a
 * bank-card bound flag, a content string and the bank cards from data. An Info is built only when
 * the success flag is true; otherwise the parser returns null, so a null result marks failure. The
 * businessId field is never read within this class.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.BankCardItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("businessBank/selectByBusinessId")
public class GetBusinessBankList extends BaseAsyPost<GetBusinessBankList.Info> {

    /*商家id*/
    public String businessId;

    public GetBusinessBankList(AsyCallBack<GetBusinessBankList.Info> back) {
        super(back);
    }

    @Override
    protected GetBusinessBankList.Info parser(JSONObject o) throws Exception {
        if (o.optBoolean("success")) {
            GetBusinessBankList.Info item = new GetBusinessBankList.Info();
            // money falls back to 0 when the key is missing or not numeric.
            item.money = o.optDouble("money", 00.00);
            // bind is false only when str is exactly "0"; any other value, including a missing key
            // that optString turns into an empty string, sets it to true.
            if(o.optString("str").equals("0")){
                item.bind = false;
            }else{
                item.bind = true;
            }
            item.content = o.optString("content");
            JSONArray data = o.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    BankCardItem bankItem = new BankCardItem();
                    bankItem.id = obj.optString("id");
                    bankItem.bankNumber = obj.optString("bankNumber");
                    bankItem.bankType = obj.optString("bankType");
                    bankItem.name = obj.optString("name");
                    bankItem.documentType = obj.optString("documentType");
                    bankItem.documentNumber = obj.optString("documentNumber");
                    bankItem.tel = obj.optString("tel");
                    bankItem.isSelect = false;
                    item.list.add(bankItem);
                }
            }
            return item;
        } else {
            return null;
        }
    }

    public class Info {
        public double money = 00.00;//账户余额
        public List<BankCardItem> list = new ArrayList<>(); //银行卡列表

        public boolean bind;            //是否绑定银行卡
        public String content;
    }
}
