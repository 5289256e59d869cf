/*
 * A role and a sub-role string, readable through getters only.
 */
package com.jd.jr.nj.android.bean;

public class UserRole {
    private String role;
    private String subRole;

    public String getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }
}
