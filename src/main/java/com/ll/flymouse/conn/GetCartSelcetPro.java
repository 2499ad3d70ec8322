/*
 * Loads a user's cart at one business. The reply's top-level "money" and "number" give the cart
 * totals, and each "data" entry becomes a ShopGoodsItem. parser returns null unless "success" is
 * true, so a null result means the cart reply was not successful rather than that the cart is
 * empty.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ShopGoodsItem;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//购物车商品
@HttpInlet("Cart/selcetByBusinessId")
public class GetCartSelcetPro extends BaseAsyPost<GetCartSelcetPro.CartSelcetInfo> {
    //商家id
    public String businessId;
    //用户id
    public String userId;

    public GetCartSelcetPro(AsyCallBack<CartSelcetInfo> back) {
        super(back);
    }

    @Override
    protected CartSelcetInfo parser(JSONObject t) throws Exception {
        CartSelcetInfo info = null;
        if (t.optBoolean("success")) {
            info = new CartSelcetInfo();
            // 总钱数和总数量
            info.money = t.optDouble("money");
            info.num = t.optInt("number", 0);
            JSONArray array = t.optJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tt = array.optJSONObject(i);
                    ShopGoodsItem item = new ShopGoodsItem();
                    //商品id
                    item.id = tt.optString("goodsId");
                    //商品数量
                    item.count = tt.optInt("num", 0);
                    //商品价格
                    item.goodsPrice = tt.optDouble("price");
                    //商品名字
                    item.goodsName = tt.optString("name");
                    //商品图片
                    item.goodsImage = tt.optString("img");
                    info.list.add(item);
                }
            }
        }
        return info;
    }

    public class CartSelcetInfo {
        //商品总个数
        public int num = 0;
        //商品总钱数
        public double money = 0;
        //商品
        public List<ShopGoodsItem> list = new ArrayList<ShopGoodsItem>();
    }
}
