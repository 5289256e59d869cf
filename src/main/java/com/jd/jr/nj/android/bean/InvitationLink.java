/*
 * Wraps one invitation link string, null until it is filled.
 */
package com.jd.jr.nj.android.bean;

public class InvitationLink {
    private String invitationLink;

    public String getInvitationLink() {
        return invitationLink;
    }
}
