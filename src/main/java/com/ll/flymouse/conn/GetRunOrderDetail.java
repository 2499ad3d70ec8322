/*
 * Loads one errand order from "runOrder/selectById" and flattens the reply into a single Info.
 * Top-level order fields come first, then the receiver block "shouRunOrderAddress" fills the shou_
 * fields, the sender block "faRunOrderAddress" fills the fa_ fields, and "rider" fills the rider
 * fields. Each nested block is optional, and a missing one leaves its fields null. The "image"
 * value is also wrapped as one ImgIcon in list. A false "success" returns null, while a missing
 * "obj" returns an Info holding only its defaults.
 */
package com.ll.flymouse.conn;

import com.ll.flymouse.model.ImgIcon;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.http.note.HttpInlet;

import java.util.ArrayList;

import org.json.JSONObject;

@HttpInlet(value = "runOrder/selectById")
public class GetRunOrderDetail extends BaseAsyPost<GetRunOrderDetail.Info> {

    public String id;
    /**
     * This request value starts as "0" unless the caller sets another one.
     */
    public String status="0";

    public GetRunOrderDetail(AsyCallBack<Info> cb) {
        super(cb);
    }

    @Override
    protected Info parser(JSONObject json) throws Exception {
        if (json.optBoolean("success")) {
            Info info = new Info();

            JSONObject obj = json.optJSONObject("obj");
            if (obj != null) {
                info.id = obj.optString("id");
                info.runOrderId = obj.optString("runOrderId");
                info.payType = obj.optString("payType");
                info.payTime = obj.optString("payTime");
                info.runOrderStatus = obj.optString("runOrderStatus");
                info.freightWeight = obj.optString("freightWeight");
                info.money = obj.optString("money");
                info.remarks = obj.optString("remarks");
                info.createTime = obj.optString("createTime");
                info.type = obj.optString("type");
                // The reply overwrites kilometre, so the Info default "0" survives only when "obj"
                // is missing. A missing key inside "obj" gives an empty string instead.
                info.kilometre=obj.optString("kilometre");

                JSONObject shouRunOrderAddress=obj.optJSONObject("shouRunOrderAddress");
                if(shouRunOrderAddress!=null){
                    info.shou_name=shouRunOrderAddress.optString("name");
                    info.shou_tel=shouRunOrderAddress.optString("tel");
                    info.shou_address=shouRunOrderAddress.optString("address");
                    info.shou_latitude=shouRunOrderAddress.optString("latitude");
                    info.shou_longitude=shouRunOrderAddress.optString("longitude");
                }

                JSONObject faRunOrderAddress=obj.optJSONObject("faRunOrderAddress");
                if(faRunOrderAddress!=null){
                    info.fa_name=faRunOrderAddress.optString("name");
                    info.fa_tel=faRunOrderAddress.optString("tel");
                    info.fa_address=faRunOrderAddress.optString("address");
                    info.fa_latitude=faRunOrderAddress.optString("latitude");
                    info.fa_longitude=faRunOrderAddress.optString("longitude");
                }

                JSONObject rider=obj.optJSONObject("rider");
                if(rider!=null){
                    info.riderId=rider.optString("id");
                    info.img=rider.optString("img");
                    info.nickName=rider.optString("nickName");
                    info.qs_tel=rider.optString("tel");
                }

                // optString returns an empty string for a missing key, so image is never null here
                // and the equals check below cannot throw.
                info.image=obj.optString("image");
                // Only a non-empty image becomes a list entry, so list holds zero or one ImgIcon,
                // and that entry has an empty title.
                if(!info.image.equals("")) {
                    ImgIcon imgIcon=new ImgIcon();
                    imgIcon.img=info.image;
                    imgIcon.title="";
                    info.list.add(imgIcon);
                }

                // overTime falls back to 0 and category to an empty string when their keys are
                // missing.
                info.overTime=obj.optInt("overTime",0);
                info.category=obj.optString("category","");
                // estimate takes optString's own fallback, which is also an empty string for a
                // missing key, so the field default "" is kept in effect.
                info.estimate=obj.optString("estimate");
            }
            return info;
        }
        return null;
    }

    public class Info {
        public String id;//用户跑腿订单
        public String runOrderId;//跑腿订单ID
        public String payType;//支付方式
        public String payTime;//支付时间
        public String runOrderStatus;//订单状态
        public String freightWeight;//物品重量
        public String money;//总价
        public String remarks;//备注信息
        public String createTime;//创建跑腿订单时间
        public String type;//配送时间类型
        public String fa_name;//发货人名称
        public String fa_tel;//发货人电话
        public String fa_address;//发货人地址
        public String fa_latitude;//发货人纬度
        public String fa_longitude;//发货人经度
        public String shou_name;//收货人名称
        public String shou_tel;//收货人电话
        public String shou_address;//收货人地址
        public String shou_latitude;//收货人纬度
        public String shou_longitude;//收货人经度
        public String riderId;//骑手id
        public String img;//骑手头像
        public String nickName;//骑手昵称
        public String qs_tel;//骑手电话
        public String image;//图片
        public int overTime;//超时时间
        public String category;//商品类别
        public ArrayList<ImgIcon> list=new ArrayList<>();
        public String estimate="";//评论内容
        public String kilometre="0";
    }
}
