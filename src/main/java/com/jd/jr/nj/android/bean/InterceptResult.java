/*
 * Carries an image URL, info text, a numeric result code, a role and a sub role; res_code is an
 * int, so an absent code reads as 0.
 */
package com.jd.jr.nj.android.bean;

public class InterceptResult {
    private String image_url;
    private String info;
    private int res_code;
    private String role;
    private String subRole;

    public String getImage_url() {
        return image_url;
    }

    public String getInfo() {
        return info;
    }

    public int getRes_code() {
        return res_code;
    }

    public String getRole() {
        return role;
    }

    public String getSubRole() {
        return subRole;
    }
}
