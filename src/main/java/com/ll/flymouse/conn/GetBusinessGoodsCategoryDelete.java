/*
 * Handles the businessGoodsCategory/delete response. The msg is stored in TOAST before the success
 * check, so it is kept on failure too, and the result is an empty string on success and null
 * otherwise.
 */
package com.ll.flymouse.conn;

import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

@HttpInlet("businessGoodsCategory/delete")
public class GetBusinessGoodsCategoryDelete extends BaseAsyPost<Object> {

    /*商品分类id*/
    public String id;

    public GetBusinessGoodsCategoryDelete(AsyCallBack<Object> back) {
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
