/*
 * Stand-in for the sign-in SDK (jd.wjlogin_sdk): signs in against the stand-in server
 * (stubs/server, /stub/* under ApiConstants.API_BASE_URL), which knows the accounts.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** One handler per kind of sign-in refusal; OnLoginCallback picks it by the reply code. */
public interface LoginFailProcessor {
    void onSendMsg(FailResult failResult);

    void onSendMsgWithoutDialog(FailResult failResult);

    void accountNotExist(FailResult failResult);

    void handle0x6a(FailResult failResult);

    void handle0x8(FailResult failResult);

    void handle0x64(FailResult failResult);

    void getBackPassword(FailResult failResult);

    void onCommonHandler(FailResult failResult);

    void handleBetween0x7bAnd0x7e(FailResult failResult);

    void handleBetween0x77And0x7a(FailResult failResult);
}
