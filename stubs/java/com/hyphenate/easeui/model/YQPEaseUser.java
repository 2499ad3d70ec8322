// Plain stand-in for the EaseUI / Hyphenate IM chat SDK (a remote service): it keeps what the app registers, no messaging.
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.domain.EaseUser;

public class YQPEaseUser extends EaseUser {
    private String userType;
    private String shopId;

    public YQPEaseUser(String username) {
        super(username);
    }

    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public String getShopId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }
}
