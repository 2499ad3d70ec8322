/*
 * Stores the signed-in user's profile, shop, location and app flags as named key-value pairs
 * through the AppPreferences base class. Each save writes one fixed key with putString, putBoolean
 * or putInt, and the matching read returns that key or a default. The defaults are "" for most
 * strings, "0" for companyState and balance, false for every boolean, 1 for loginType and 0 for
 * count. saveUserName and saveUsersName write the same "username" key, so readUserName and
 * readUsersName return one shared value and the later save wins.
 */
package com.ll.flymouse;

import com.zcx.helper.app.AppPreferences;

/**
 * <p>
 * 描述: 轻量级数据存储，SharedPreferences封装
 */
public class BasePreferences extends AppPreferences {

    /**
     * appName is passed to the base class unchanged; BaseApplication uses "fmouse".
     */
    public BasePreferences(String appName) {
        super(appName);
    }

    public void saveIsGuide(boolean isGuide) {
        putBoolean("isGuide", isGuide);
    }

    /**
     * 读取键值对
     *
     * @return
     */
    public boolean readIsGuide() {
        // An absent key reads false, so the guide flag counts as unset until saveIsGuide(true)
        // runs.
        return getBoolean("isGuide", false);
    }


    /**
     * 用户UID
     */
    public void saveUID(String uid) {
        putString("UID", uid);
    }

    /**
     * 用户UID
     */
    public String readUID() {
        // An empty result means no UID has been saved. initHx uses this value as the key of the
        // current user's chat row.
        return getString("UID", "");
    }

    /**
     * 环信用户ID
     */
    public void saveHxUID(String uid) {
        putString("HxUID", uid);
    }

    /**
     * 环信用户ID
     */
    public String readHxUID() {
        // Kept under its own key, separate from UID, so the two ids can differ.
        return getString("HxUID", "");
    }


    /**
     * 被推荐人ID
     */
    public void saveAgencyId(String AgencyId) {
        putString("AgencyId", AgencyId);
    }

    /**
     * 被推荐人ID
     */
    public String readAgencyId() {
        return getString("AgencyId", "");
    }

    /**
     * 店铺头像
     */
    public void saveShopAva(String shopAva) {
        putString("ShopAva", shopAva);
    }

    /**
     * 店铺头像
     */
    public String readShopAva() {
        return getString("ShopAva", "");
    }

    /**
     * 店铺名称
     */
    public void saveShopName(String shopName) {
        putString("ShopName", shopName);
    }

    /**
     * 店铺名称
     */
    public String readShopName() {
        return getString("ShopName", "");
    }


    /**
     * 店铺ID
     */
    public void saveShopId(String ShopId) {
        putString("ShopId", ShopId);
    }

    /**
     * 店铺ID
     */
    public String readShopId() {
        return getString("ShopId", "");
    }


    /**
     * 登录密码
     */
    public void savePwd(String pwd) {
        putString("pwd", pwd);
    }

    /**
     * 登录密码
     */
    public String readPwd() {
        return getString("pwd", "");
    }


    /**
     * 用户姓名
     */
    public void saveUserName(String userName) {
        // Writes the same "username" key as saveUsersName below.
        putString("username", userName);
    }

    /**
     * 用户手机号
     */
    public void saveMobile(String mobile) {
        putString("mobile", mobile);
    }

    public String readMobile() {
        return getString("mobile", "");
    }

    /**
     * 用户姓名
     */
    public String readUserName() {
        return getString("username", "");
    }


    /**
     * 用户地址
     */
    public void saveProvince(String province) {
        putString("province", province);
    }

    /**
     * 用户地址
     */
    public String readProvince() {
        return getString("province", "");
    }


    /**
     * 用户地址
     */
    public void saveCity(String city) {
        // The key is "City" with a capital C, while province and area use lowercase keys, so any
        // reader must match the case.
        putString("City", city);
    }

    /**
     * 用户地址
     */
    public String readCity() {
        return getString("City", "");
    }

    /**
     * 用户地址
     */
    public void saveArea(String area) {
        putString("area", area);
    }

    /**
     * 用户地址
     */
    public String readArea() {
        return getString("area", "");
    }

    /**
     * 用户地址
     */
    public void saveStreet(String street) {
        putString("street", street);
    }

    /**
     * 用户地址
     */
    public String readStreet() {
        return getString("street", "");
    }

    /**
     * 用户地址
     */
    public void saveAddress(String address) {
        // "address" and "userAddress" are separate keys, so saveAddress and saveUserAddress do not
        // overwrite each other.
        putString("address", address);
    }

    /**
     * 用户地址
     */
    public String readAddress() {
        return getString("address", "");
    }

    /**
     * 提现密码
     */
    public void savePayPwd(String PayPwd) {
        putString("PayPwd", PayPwd);
    }

    /**
     * 提现密码
     */
    public String readPayPwd() {
        return getString("PayPwd", "");
    }

    /**
     * 是否已设置标签
     */
    public void saveIsSetTag(boolean tag) {
        putBoolean("tag", tag);
    }

    /**
     * 是否已设置标签
     */
    public boolean readTag() {
        // Reads the "tag" key that saveIsSetTag writes; the method names differ but the key is
        // shared.
        return getBoolean("tag", false);
    }

    /**
     * 当前的登录类型
     *
     * @param tag
     */
    public void saveloginType(int tag) {
        putInt("loginType", tag);
    }

    public int readloginType() {
        // With nothing saved, the login type reads as 1, not 0.
        return getInt("loginType", 1);
    }


    /**
     * 是否查看过导航
     *
     * @param tag
     */
    public void saveG(boolean tag) {
        putBoolean("G", tag);
    }

    /**
     * 是否查看过导航
     */
    public boolean readG() {
        // Reads the single-letter key "G" that saveG writes.
        return getBoolean("G", false);
    }

    /**
     * 是否是经销商
     *
     * @param isAgr
     */
    public void saveIsAgr(boolean isAgr) {
        putBoolean("IsAgr", isAgr);
    }

    public boolean readIsAgr() {
        return getBoolean("IsAgr", false);
    }


    /**
     * 是否是代理商
     *
     * @param IsAgency
     */
    public void saveIsAgency(boolean IsAgency) {
        putBoolean("IsAgency", IsAgency);
    }

    public boolean readIsAgency() {
        return getBoolean("IsAgency", false);
    }

    /**
     * 企业状态
     *
     * @param companyState
     */
    public void saveCompanyState(String companyState) {
        putString("companyState", companyState);
    }

    public String readCompanyState() {
        // The default is the string "0", not an empty string, so a state that was never saved
        // compares equal to "0".
        return getString("companyState", "0");
    }

    /**
     * 纬度
     *
     * @param Lat
     */
    public void saveLat(String Lat) {
        putString("Lat", Lat);
    }

    public String readLat() {
        return getString("Lat", "");
    }

    /**
     * 经度
     *
     * @param Lng
     */
    public void saveLng(String Lng) {
        putString("Lng", Lng);
    }

    public String readLng() {
        return getString("Lng", "");
    }


    /**
     * 纬度 代码定位
     *
     * @param Lat
     */
    public void saveAddressLat(String Lat) {
        // "AddressLat" and "AddressLng" are kept beside "Lat" and "Lng", so two coordinate pairs
        // can be stored at once.
        putString("AddressLat", Lat);
    }

    public String readAddressLat() {
        return getString("AddressLat", "");
    }

    /**
     * 经度
     *
     * @param Lng
     */
    public void saveAddressLng(String Lng) {
        putString("AddressLng", Lng);
    }

    public String readAddressLng() {
        return getString("AddressLng", "");
    }

    /**
     * 用户地址
     *
     * @param userAddress
     */
    public void saveUserAddress(String userAddress) {
        putString("userAddress", userAddress);
    }

    public String readUserAddress() {
        return getString("userAddress", "");
    }


    /**
     * 是否是第一次注册
     *
     * @param isRegisterFirst
     */
    public void saveIsRegisterFirst(boolean isRegisterFirst) {
        putBoolean("isRegisterFirst", isRegisterFirst);
    }

    public boolean readIsRegisterFirst() {
        // Both first-time flags default to false and read as not-first until they are saved as
        // true.
        return getBoolean("isRegisterFirst", false);
    }


    /**
     * 是否是第一次登录,显示遮罩
     *
     * @param isLoginFirst
     */
    public void saveIsLoginFirst(boolean isLoginFirst) {
        putBoolean("isLoginFirst", isLoginFirst);
    }

    public boolean readIsLoginFirst() {
        return getBoolean("isLoginFirst", false);
    }


    /**
     * 登录的用户名
     *
     * @param UsersName
     */
    public void saveUsersName(String UsersName) {
        putString("username", UsersName);
    }

    public String readUsersName() {
        return getString("username", "");
    }

    /**
     * 登录的用户头像
     *
     * @param UsersAva
     */
    public void saveUsersAva(String UsersAva) {
        // Stored under "avar"; initHx copies it into the current user's chat row as the avatar.
        putString("avar", UsersAva);
    }

    public String readUsersAva() {
        return getString("avar", "");
    }


    /**
     * 首页tab栏颜色
     *
     * @param count
     */
    public void saveCount(int count) {
        putInt("count", count);
    }

    public int readCount() {
        return getInt("count", 0);
    }

    /**
     * 余额
     *
     * @param balance
     */
    public void saveBalance(String balance) {
        putString("balance", balance);
    }

    public String readBalance() {
        // Defaulting to "0" keeps numeric parsing working when nothing is saved:
        // BaseApplication.changeMoneyStr("0") gives "0.00", whereas an empty string would throw.
        return getString("balance", "0");
    }

}
