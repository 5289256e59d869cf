package com.jd.jrapp.library.common.user;

import android.content.Context;

/**
 * 基础用户服务
 */
public interface UserService {
    //1为normal
    //2为quick
    //3为刷脸登录
    //8为auto
    void setLoginMode(int loginMode);

    //获取当前登录的用户id
    String getUserId();

    //获取当前用户PIN
    String getPin();

    //获取当前用户昵称
    String getNickname();

    //是否打开了刷脸登录
    boolean isFaceLoginEnabled();

    //当前是否已经登录
    boolean isLogin();

    /**
     * 设置是否自动登录
     * @param autoLogin
     */
    void setAutoLogin(boolean autoLogin);

    //跳转登录界面
    void startLogin(Context context);

    //检测是否登录，未登录，则直接切换登录实现界面
    void login(Context context, LoginCallback callback);

    //获取当前的登录token
    String getToken();

}
