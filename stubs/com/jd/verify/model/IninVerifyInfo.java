/*
 * Stand-in for the captcha SDK (com.jd.verify): the check passes at once; the stand-in server
 * (stubs/server, /stub/verify) turns a captcha sid it issued into the vt that sign-in needs.
 */
package com.jd.verify.model;

/** The result of a passed check. */
public class IninVerifyInfo {
    private final String vt;

    public IninVerifyInfo(String vt) {
        this.vt = vt;
    }

    public String getVt() {
        return vt;
    }

    @Override
    public String toString() {
        return "IninVerifyInfo{vt=" + vt + "}";
    }
}
