/*
 * Stand-in for the sign-in SDK (jd.wjlogin_sdk): signs in against the stand-in server
 * (stubs/server, /stub/* under ApiConstants.API_BASE_URL), which knows the accounts.
 */
package jd.wjlogin_sdk.model;

/** The page and token to open it with: the same pair as a JumpResult. */
public class ReqJumpTokenResp extends JumpResult {

    public ReqJumpTokenResp(String url, String token) {
        super(url, token);
    }
}
