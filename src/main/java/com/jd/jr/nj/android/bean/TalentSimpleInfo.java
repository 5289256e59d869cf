/*
 * Short profile holding description, identity with its colour string, nickname and profile, plus
 * two flags for showing the switch and title buttons. Both flags default to false when never set,
 * and all fields are read-only through getters.
 */
package com.jd.jr.nj.android.bean;

public class TalentSimpleInfo {
    private String description;
    private String identity;
    private String identityColor;
    private String nickname;
    private String profile;
    private boolean showSwitchButton;
    private boolean showTitleButton;

    public String getDescription() {
        return description;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIdentityColor() {
        return identityColor;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public boolean isShowSwitchButton() {
        return showSwitchButton;
    }

    public boolean isShowTitleButton() {
        return showTitleButton;
    }
}
