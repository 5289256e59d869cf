/*
 * Stand-in for the sign-in SDK (jd.wjlogin_sdk): signs in against the stand-in server
 * (stubs/server, /stub/* under ApiConstants.API_BASE_URL), which knows the accounts.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public abstract class OnCommonCallback {
    public abstract void onSuccess();

    public abstract void onError(ErrorResult errorResult);

    public abstract void onFail(FailResult failResult);
}
