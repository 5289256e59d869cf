/*
 * Holds a user's names, mobile, pin, avatar and several yes/no account flags, and converts them to
 * and from a Bundle; a private constructor also rebuilds them from a Parcel. asBundle and the
 * Bundle constructor share keys named after the fields, except jdRealName, which is stored under
 * "mJDRealName" on both sides. The Parcel constructor reads strings and flags in a fixed
 * interleaved order, with each flag as a byte.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;
import android.os.Parcel;

/**
 * 描述：用户信息
 */
public class UserInfo2 implements Bundleable {
    public String nickName;
    public String realName;
    public String mobile;
    public String jdPin;
    public String avatar;

    /**
     * Flags default to false, which is also what getBoolean returns for a missing key, so an unset
     * flag round-trips as false.
     */
    public boolean hasActivateXJK = false;

    public boolean hasRealName = false;
    public boolean hasJDRealName = false;// 是否京东实名认证
    /**
     * The empty-string default holds only for the no-argument constructor; the Bundle constructor
     * replaces it with null when "mJDRealName" is absent.
     */
    public String jdRealName = "";// 京东实名认证用户名
    public boolean hasPayPwd = false;// 是否设置支付密码

    public String getAvatar() {
        return this.avatar;
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("nickName", this.nickName);
        bundle.putString("realName", this.realName);
        bundle.putString("mobile", this.mobile);
        bundle.putString("jdPin", this.jdPin);
        bundle.putString("avatar", this.avatar);
        bundle.putBoolean("hasActivateXJK", this.hasActivateXJK);
        bundle.putBoolean("hasRealName", this.hasRealName);
        bundle.putBoolean("hasJDRealName", this.hasJDRealName);
        // This key differs from the field name; the Bundle constructor must read this same key or
        // the value is lost.
        bundle.putString("mJDRealName", this.jdRealName);
        bundle.putBoolean("hasPayPwd", this.hasPayPwd);
        return bundle;
    }

    public String getJdPin() {
        return this.jdPin;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getRealName() {
        return this.realName;
    }

    public String getJdRealName() {
        return this.jdRealName;
    }

    public boolean isHasActivateXJK() {
        return this.hasActivateXJK;
    }

    public boolean isHasJDRealName() {
        return this.hasJDRealName;
    }

    public boolean isHasPayPwd() {
        return this.hasPayPwd;
    }

    public boolean isHasRealName() {
        return this.hasRealName;
    }

    public void setAvatar(String p) {
        this.avatar = p;
    }

    public void setJdPin(String p) {
        this.jdPin = p;
    }

    public void setMobile(String p) {
        this.mobile = p;
    }

    public void setNickName(String p) {
        this.nickName = p;
    }

    public void setRealName(String p) {
        this.realName = p;
    }

    public void setJdRealName(String p) {
        this.jdRealName = p;
    }

    public void setHasActivateXJK(boolean p) {
        this.hasActivateXJK = p;
    }

    public void setHasJDRealName(boolean p) {
        this.hasJDRealName = p;
    }

    public void setHasPayPwd(boolean p) {
        this.hasPayPwd = p;
    }

    public void setHasRealName(boolean p) {
        this.hasRealName = p;
    }

    public UserInfo2() {
    }

    /**
     * Field initializers run before this body, so every field read here overrides its default,
     * including jdRealName.
     */
    public UserInfo2(Bundle bundle) {
        this.nickName = bundle.getString("nickName");
        this.realName = bundle.getString("realName");
        this.mobile = bundle.getString("mobile");
        this.jdPin = bundle.getString("jdPin");
        this.avatar = bundle.getString("avatar");
        this.hasActivateXJK = bundle.getBoolean("hasActivateXJK");
        this.hasRealName = bundle.getBoolean("hasRealName");
        this.hasJDRealName = bundle.getBoolean("hasJDRealName");
        this.jdRealName = bundle.getString("mJDRealName");
        this.hasPayPwd = bundle.getBoolean("hasPayPwd");
    }

    /**
     * Reads five strings, three flag bytes, jdRealName, then the last flag byte, and a writer must
     * emit exactly this order. Only a byte of 1 counts as true, so 0 or 2 both give false.
     */
    private UserInfo2(Parcel in) {
        this.nickName = in.readString();
        this.realName = in.readString();
        this.mobile = in.readString();
        this.jdPin = in.readString();
        this.avatar = in.readString();
        this.hasActivateXJK = in.readByte() == 1;
        this.hasRealName = in.readByte() == 1;
        this.hasJDRealName = in.readByte() == 1;
        this.jdRealName = in.readString();
        this.hasPayPwd = in.readByte() == 1;
    }
}
