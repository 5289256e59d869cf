/*
 * Stand-in for the sign-in SDK (jd.wjlogin_sdk): signs in against the stand-in server
 * (stubs/server, /stub/* under ApiConstants.API_BASE_URL), which knows the accounts.
 */
package jd.wjlogin_sdk.model;

/** A refusal from the sign-in service: its code, message, a jump page and a value (a captcha sid). */
public class FailResult {
    private final int replyCode;
    private final String message;
    private final String strVal;
    private final JumpResult jumpResult;

    public FailResult(int replyCode, String message, String strVal, JumpResult jumpResult) {
        this.replyCode = replyCode;
        this.message = message;
        this.strVal = strVal;
        this.jumpResult = jumpResult;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }

    public String getStrVal() {
        return strVal;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }

    @Override
    public String toString() {
        return "FailResult{replyCode=" + replyCode + ", message=" + message + "}";
    }
}
