/*
 * A login listener: onLoginStart and onLoginEnd do nothing unless overridden, and subclasses must
 * implement onLoginSuccess.
 */
package com.jd.jrapp.library.common.user;

/**
 * 登录回调
 */
public abstract class LoginCallback {
    public void onLoginStart() {
    }

    public void onLoginEnd() {
    }

    public abstract void onLoginSuccess();
}
