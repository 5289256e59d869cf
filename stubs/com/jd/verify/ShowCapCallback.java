/*
 * Stand-in for the captcha SDK (com.jd.verify): the check passes at once; the stand-in server
 * (stubs/server, /stub/verify) turns a captcha sid it issued into the vt that sign-in needs.
 */
package com.jd.verify;

public interface ShowCapCallback extends SSLDialogCallback {
    void showCap();

    void loadFail();
}
