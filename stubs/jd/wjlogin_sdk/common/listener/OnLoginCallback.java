/*
 * Stand-in for the sign-in SDK (jd.wjlogin_sdk): signs in against the stand-in server
 * (stubs/server, /stub/* under ApiConstants.API_BASE_URL), which knows the accounts.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/** Password sign-in result: beforeHandleResult first, then onSuccess, onError or a refusal handler. */
public abstract class OnLoginCallback {
    private final LoginFailProcessor processor;

    public OnLoginCallback(LoginFailProcessor processor) {
        this.processor = processor;
    }

    protected void beforeHandleResult() {
    }

    public abstract void onSuccess();

    public abstract void onError(ErrorResult errorResult);

    /** How the SDK hands a result over: beforeHandleResult, then onError, the refusal's handler or onSuccess. */
    public final void handleResult(ErrorResult error, FailResult fail) {
        beforeHandleResult();
        if (error != null) {
            onError(error);
        } else if (fail != null) {
            onFail(fail);
        } else {
            onSuccess();
        }
    }

    public void onFail(FailResult f) {
        int code = f.getReplyCode();
        if (code == 0x7) {  // no such account; a wrong password (0x6) goes to onCommonHandler
            processor.accountNotExist(f);
        } else if (code == 0x10) {  // SMS check first: a web page that hands back a token
            processor.onSendMsg(f);
        } else if (code == 0x8) {
            processor.handle0x8(f);
        } else if (code == 0x64) {
            processor.handle0x64(f);
        } else if (code == 0x6a) {
            processor.handle0x6a(f);
        } else if (code >= 0x77 && code <= 0x7a) {
            processor.handleBetween0x77And0x7a(f);
        } else if (code >= 0x7b && code <= 0x7e) {
            processor.handleBetween0x7bAnd0x7e(f);
        } else {
            processor.onCommonHandler(f);
        }
    }
}
