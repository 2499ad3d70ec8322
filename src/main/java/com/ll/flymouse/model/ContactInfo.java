/*
 * Plain record for one phone entry, filled and sorted by ContactUtils.getAllContacts.
 */
package com.ll.flymouse.model;

/**
 * 通讯录联系人
 */
public class ContactInfo {
    public String name;
    public String phone;
    /** 姓名拼音首字母（大写），没有时为 "#" */
    public String firstLetter;
}
