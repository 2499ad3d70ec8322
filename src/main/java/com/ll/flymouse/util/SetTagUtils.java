/*
 * Binds the device's push registration to the signed-in account. setTags() picks the stored shop
 * id or user id as the alias, with a matching role tag. clearTag() removes the alias and all tags.
 * Each call records in preferences whether tags are currently set.
 */
package com.ll.flymouse.util;

import android.content.Context;

import com.ll.flymouse.BaseApplication;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的别名和标签：登录后按当前身份设置，退出登录时清除
 */
public class SetTagUtils {

    /** 商家身份的标签 */
    private static final String TAG_BUSINESS = "business";
    /** 用户身份的标签 */
    private static final String TAG_USER = "user";

    /**
     * Static counter, so every JPush request from any instance gets a new sequence number,
     * incremented before each use.
     */
    private static int sequence = 0;

    /**
     * 存了商家id就按商家设置（别名为商家id），否则按用户（别名为UID）；两者都没有时不设置
     */
    public void setTags(Context context) {
        String shopId = BaseApplication.BasePreferences.readShopId();
        String uid = BaseApplication.BasePreferences.readUID();
        Set<String> tags = new HashSet<>();
        String alias;
        // A stored shop id wins over a user id, so the account is tagged business even when a UID
        // is also stored.
        if (!shopId.equals("")) {
            alias = shopId;
            tags.add(TAG_BUSINESS);
        } else if (!uid.equals("")) {
            alias = uid;
            tags.add(TAG_USER);
        } else {
            return;
        }
        // Alias and tags are two separate requests with consecutive sequence numbers, e.g. 1 and 2
        // on the first call in a process.
        JPushInterface.setAlias(context, ++sequence, alias);
        JPushInterface.setTags(context, ++sequence, tags);
        BaseApplication.BasePreferences.saveIsSetTag(true);
    }

    /**
     * 退出登录：删除别名和全部标签
     */
    public void clearTag() {
        JPushInterface.deleteAlias(BaseApplication.context, ++sequence);
        JPushInterface.cleanTags(BaseApplication.context, ++sequence);
        BaseApplication.BasePreferences.saveIsSetTag(false);
    }
}
