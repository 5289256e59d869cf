/*
 * Describes one invited friend: nickname, profile, a time string and two flags, registered and
 * talent. The flags are primitive booleans, so an absent value reads as false.
 */
package com.jd.jr.nj.android.bean;

public class InvitedFriend {
    private String nickname;
    private String profile;
    private String timeExt;
    private boolean registered;
    private boolean talent;

    public String getNickname() {
        return nickname;
    }

    public String getProfile() {
        return profile;
    }

    public String getTimeExt() {
        return timeExt;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isTalent() {
        return talent;
    }
}
