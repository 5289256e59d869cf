/*
 * One fan record of seven read-only strings. Values such as fansNumExt and personalCommission stay
 * as text, and inviteTime is not parsed. Any value the data leaves out comes back as null.
 */
package com.jd.jr.nj.android.bean;

public class Fan {
    private String fansNumExt;
    private String identity;
    private String inviteTime;
    private String inviter;
    private String nickname;
    private String personalCommission;
    private String profile;

    public String getFansNumExt() {
        return fansNumExt;
    }

    public String getIdentity() {
        return identity;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public String getInviter() {
        return inviter;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPersonalCommission() {
        return personalCommission;
    }

    public String getProfile() {
        return profile;
    }
}
