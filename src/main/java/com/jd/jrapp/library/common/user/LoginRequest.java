/*
 * Holds the data for one login attempt: the account, whether to force the login, and an optional
 * user info source.
 */
package com.jd.jrapp.library.common.user;

/**
 * 登录请求实体
 */
public class LoginRequest {
    public String account;
    public boolean forceLogin;//是否强制登陆
    public UserInfoSource userInfo;

    /**
     * The defaults are an empty account and a forced login. userInfo stays null.
     */
    public LoginRequest() {
        account = "";
        forceLogin = true;
    }

    public LoginRequest(String account, boolean forceLogin, UserInfoSource userInfo) {
        this.account = account;
        this.forceLogin = forceLogin;
        this.userInfo = userInfo;
    }
}
