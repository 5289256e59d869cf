/*
 * Parcelable account data holding avatar, identity, pin, inviteCode and inviteCodeName, a
 * switch-button flag, and menu entries kept as a list of lists. Each inner list is one group of
 * Menu items, and each item has a title, a picture and a target link.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class UserInfo extends GsonParcelable {
    private String avatarUrl;
    private String identity;
    private String inviteCode;
    private String inviteCodeName;
    private List<List<Menu>> menu;
    private String pin;
    private boolean showSwitchButton;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIdentity() {
        return identity;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteCodeName() {
        return inviteCodeName;
    }

    public List<List<Menu>> getMenu() {
        return menu;
    }

    public String getPin() {
        return pin;
    }

    public boolean isShowSwitchButton() {
        return showSwitchButton;
    }

    /**
     * Android rebuilds a parceled UserInfo through this CREATOR, which comes from the superclass
     * helper.
     */
    public static final Creator<UserInfo> CREATOR = creator(UserInfo.class);

    /**
     * Static nested, so Menu entries exist without an enclosing UserInfo.
     */
    public static class Menu {
        private String showTitle;
        private String picUrl;
        private String bizUrl;

        public String getShowTitle() {
            return showTitle;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getBizUrl() {
            return bizUrl;
        }
    }
}
