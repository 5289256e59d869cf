/*
 * A static front for login state that hands work to whichever UserService was registered through
 * setService. With no service registered, every query returns "" or false and login calls do
 * nothing, so setService must run first. checkLogin either calls the callback right away when the
 * user is logged in, or switches to quick login mode, marks loginRequestState as 2 and starts the
 * given login Activity. The state fields are shared by all callers.
 */
package com.jd.jrapp.library.common.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 用户中心
 */
public class UserCenter {
    public static final String TAG = "UCenter";
    /**
     * Starts at 1, and checkLogin sets it to 2 when it routes to the login screen. Nothing in this
     * class sets it back.
     */
    public static int loginRequestState = 1;
    /**
     * Static, so only one callback is held at a time. A second checkLogin call replaces the one
     * stored before it.
     */
    public static LoginCallback pendingCallback;
    /**
     * 用户信息
     */
    public static UserInfoSource userInfo;
    /**
     * 登录服务
     */
    private static UserService service;

    /**
     * 检测用户是否登录，已登录则直接回调，未登录则跳转到登录界面
     *
     * @param context        当前上下文
     * @param targetActivity 登录界面
     * @param callback       登录成功回调
     */
    public static void checkLogin(final Context context, final Class<? extends Activity> targetActivity, final LoginCallback callback) {
        // Stored before the login check, so when the user is not logged in the callback stays here
        // after the login screen is started.
        UserCenter.pendingCallback = callback;
        // Logged in: the callback runs at once and is cleared. The login screen is not opened.
        if (isLoggedIn()) {
            if (pendingCallback != null) {
                pendingCallback.onLoginSuccess();
                pendingCallback = null;
            }
        } else {
            // With no service, isLoggedIn returned false, so the flow still reaches the login
            // screen but skips setting the mode.
            if (service != null) {
                service.setLoginMode(LoginConstants.typeQuick);
            }
            loginRequestState = 2;//进入登录跳转页
            // With a null context, the state is already 2 and the callback is still stored, but no
            // screen is opened.
            if (context == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, targetActivity);
            // Marks the launch as coming from checkLogin, under the key "CheckLoginCallback".
            intent.putExtra(LoginConstants.checkLoginCallbackKey, true);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a context
            // that is not an Activity, such as an Application.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 获取登录Service
     *
     * @return
     */
    public static UserService getService() {
        return service;
    }

    /**
     * 设置登录service
     *
     * @param service
     */
    public static void setService(UserService service) {
        UserCenter.service = service;
    }

    public static void setAutoLogin(boolean autoLogin) {
        if (service == null) {
            return;
        }
        service.setAutoLogin(autoLogin);
    }

    /**
     * Like the other getters, this returns "" when no service has been set, not null.
     */
    public static String getPin() {
        if (service == null) {
            return "";
        }
        return service.getPin();
    }

    public static String getUserId() {
        if (service == null) {
            return "";
        }
        return service.getUserId();
    }

    public static String getNickname() {
        if (service == null) {
            return "";
        }
        return service.getNickname();
    }

    /**
     * Reports false when there is no service, the same as isLoggedIn.
     */
    public static boolean isFaceLogin() {
        if (service == null) {
            return false;
        }
        return service.isFaceLoginEnabled();
    }

    /**
     * 当前是否已经登录
     *
     * @return
     */
    public static boolean isLoggedIn() {
        if (service == null) {
            return false;
        }
        return service.isLogin();
    }

    /**
     * 检测是否登录，未登录，则直接切换登录实现界面
     *
     * @param context
     * @param callback
     */
    public static void login(Context context, LoginCallback callback) {
        // With no service the call does nothing, and the callback is never invoked.
        if (service == null) {
            return;
        }
        service.login(context, callback);
    }

    public static String getToken() {
        if (service == null) {
            return "";
        }
        return service.getToken();
    }

}
