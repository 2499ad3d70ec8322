package com.ll.flymouse.model;

import com.zcx.helper.adapter.AppRecyclerAdapter;

public class AddressItem extends AppRecyclerAdapter.Item {
    public String id;
    public String name;// 姓名
    public String tel;// 联系方式
    public String address;// 详细地址
    /**
     * province and city start as empty strings, unlike area, so joining them before they are set
     * gives no "null" text.
     */
    public String province = "";// 省
    public String city = "";// 市
    public String area;// 区
    public String latitude;//纬度
    public String longitude;//经度
    public int accordWith = 0;// 是否通过（0：经常使用 1：备注地址）
    public boolean isSelect = false;

}
