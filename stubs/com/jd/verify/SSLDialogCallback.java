/*
 * Stand-in for the captcha SDK (com.jd.verify): the check passes at once; the stand-in server
 * (stubs/server, /stub/verify) turns a captcha sid it issued into the vt that sign-in needs.
 */
package com.jd.verify;

import com.jd.verify.model.IninVerifyInfo;

public interface SSLDialogCallback {
    void onSuccess(IninVerifyInfo verifyInfo);

    void onFail(String message);

    void onSSLError();

    void showButton(int mode);

    void invalidSessiongId();
}
