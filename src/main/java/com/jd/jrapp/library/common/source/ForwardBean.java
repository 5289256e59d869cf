/*
 * Describes one navigation action: a jump type and URL, share settings, a product id, an optional
 * scheme URL and an optional ExtendForwardParamter. It is converted to and from an Android Bundle.
 * asBundle nests the parameter object as a child bundle, and the Bundle constructor rebuilds it
 * through ExtendForwardParamter's own Bundle constructor. Only the six string fields and param are
 * read back, so isForResult, requestCode and wakeUpUri return to their defaults after a round
 * trip.
 */
package com.jd.jrapp.library.common.source;

import android.net.Uri;
import android.os.Bundle;

import com.jd.jrapp.library.common.bean.export.Bundleable;

import java.io.Serializable;

/**
 * 跳转实体
 */
public class ForwardBean implements Serializable, Bundleable {
    /**
     * Fixed so that Java-serialized instances stay readable while the class layout stays
     * compatible.
     */
    private static final long serialVersionUID = 6408058107634085986L;
    //跳转方式
    public String jumpType = "-1";
    //跳转地址
    public String jumpUrl = "-1";
    //分享方式
    public String jumpShare = "0";
    //分享ID
    public String shareId = "-1";
    public String productId = "";

    public String schemeUrl = "";

    //扩展参数
    public ExtendForwardParamter param;
    /**
     * Not serialized into the bundle as a Uri. asBundle writes its string form, or "" when it is
     * null.
     */
    public Uri wakeUpUri = null;
    public boolean isForResult = false;   // 是否使用forResult
    public int requestCode = 0;  // startActivityforResult的请求码

    /**
     * Each convenience constructor sets only its listed fields, and all other fields keep their
     * declared defaults.
     */
    public ForwardBean() {
    }

    public ForwardBean(String jumpType, String jumpUrl) {
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
    }

    public ForwardBean(String jumpType, String jumpUrl, String productId) {
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.productId = productId;
    }

    public ForwardBean(String jumpType, String jumpUrl, String jumpShare, String shareId, String productId, ExtendForwardParamter param) {
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.jumpShare = jumpShare;
        this.shareId = shareId;
        this.productId = productId;
        this.param = param;
    }

    public ForwardBean(String jumpType, String jumpUrl, String productId, ExtendForwardParamter param) {
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.productId = productId;
        this.param = param;
    }

    /**
     * Sets only schemeUrl, so jumpType and jumpUrl stay "-1" and param stays null.
     */
    public ForwardBean(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public ForwardBean(String jumpType, String jumpUrl, String productId, ExtendForwardParamter param, String schemeUrl) {
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.productId = productId;
        this.param = param;
        this.schemeUrl = schemeUrl;
    }

    /**
     * A null bundle leaves the defaults. Otherwise missing string keys become null rather than the
     * "-1" or "" defaults.
     */
    public ForwardBean(Bundle bundle) {
        if (null == bundle)
            return;
        jumpType = bundle.getString("jumpType");
        jumpUrl = bundle.getString("jumpUrl");
        jumpShare = bundle.getString("jumpShare");
        shareId = bundle.getString("shareId");
        productId = bundle.getString("productId");
        schemeUrl = bundle.getString("schemeUrl");
        // param is rebuilt only when a child "param" bundle exists, and stays null otherwise.
        Bundle tempParam = bundle.getBundle("param");
        if (null != tempParam) {
            param = new ExtendForwardParamter(tempParam);
        }
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("jumpType", jumpType);
        bundle.putString("jumpUrl", jumpUrl);
        bundle.putString("jumpShare", jumpShare);
        bundle.putString("shareId", shareId);
        bundle.putString("productId", productId);
        // isForResult is stored under the key "isForForward", which is not the field's name. Any
        // reader must use that key.
        bundle.putBoolean("isForForward", isForResult);
        bundle.putInt("requestCode", requestCode);
        bundle.putString("schemeUrl", schemeUrl);
        // Writes "" instead of null so that the key is always present with a string value.
        bundle.putString("wakeUpUri", wakeUpUri != null ? wakeUpUri.toString() : "");
        // The parameter object is nested through its own asBundle, so its keys (including its own
        // "requestCode") cannot clash with this bundle's keys.
        if (param != null) {
            bundle.putBundle("param", param.asBundle());
        }
        return bundle;
    }




}
