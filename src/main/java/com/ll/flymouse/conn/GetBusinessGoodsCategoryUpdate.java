/*
 * Handles the businessGoodsCategory/update response for the category named by id, which carries
 * the same businessId, categoryName and categoryContent fields as the insert request. The msg is
 * kept in TOAST before the success check, so it survives a failure, and the parser returns an
 * empty string on success and null otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("businessGoodsCategory/update")
public class GetBusinessGoodsCategoryUpdate extends BaseAsyPost<Object> {

    /*商品分类id*/
    public String id;

    /*商家id参数名*/
    public String businessId;
    /*分类名称参数名*/
    public String categoryName;
    /*分类内容参数名*/
    public String categoryContent;


    public GetBusinessGoodsCategoryUpdate(AsyCallBack<Object> back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject o) throws Exception {
        TOAST = o.optString("msg");
        if(o.optBoolean("success")){
            return "";
        }else{
            return null;
        }
    }
}
