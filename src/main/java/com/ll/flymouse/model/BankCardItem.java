package com.ll.flymouse.model;

/**
 * Unlike the recycler list models here, this does not extend AppRecyclerAdapter.Item.
 */
public class BankCardItem {
    public String id;
    public String name;//姓名
    public String tel;//联系电话
    public String bankType;//开户行
    public String bankNumber;//银行卡号
    public String documentType;//证件类型
    public String documentNumber;//证件号码
    public String img;//相关证件
    public boolean isSelect = false;
}
