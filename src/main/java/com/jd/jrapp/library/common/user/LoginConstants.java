/*
 * Intent and bundle keys and login-type codes for the login flow. UserCenter uses
 * checkLoginCallbackKey and typeQuick when it opens a login screen.
 */
package com.jd.jrapp.library.common.user;

/**
 * 登录相关常量
 */
public interface LoginConstants {
    String targetContextKey = "target_contxt";
    String checkLoginCallbackKey = "CheckLoginCallback";
    //登录类型的key
    String loginTypeKey = "login_type";
    //login_type的类型
    int typeNormal = 1;
    int typeQuick = 2;
    int typeFace = 3;
    int typeAuto = 8;

    //发起登录请求的key
    String pwdKey = "pwd";
    String faceKey = "face";
    String tokenKey = "token";
    String loginFromPayKey = "login_from_pay";
    String fromKey = "from";
    String forceKey = "force";
}
