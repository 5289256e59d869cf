/*
 * The five plain jump fields of ForwardBean without any extended parameters, so they can be nested
 * inside ExtendForwardParamter as jumpData or errJumpData. The object converts to and from an
 * Android Bundle using the same key names as ForwardBean. createForwarBean turns it back into a
 * full ForwardBean.
 */
package com.jd.jrapp.library.common.source;

import android.os.Bundle;

import com.jd.jrapp.library.common.bean.export.Bundleable;

import java.io.Serializable;

/**
 * 不带扩展参数的跳转实体
 */
public class ForwardBeanNotExtend implements Serializable, Bundleable{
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


    public ForwardBeanNotExtend() {
    }

    /**
     * A null bundle keeps the "-1", "0" and "" defaults. A missing key sets that field to null.
     */
    public ForwardBeanNotExtend(Bundle bundle) {
        if (null == bundle)
            return;
        shareId = bundle.getString("shareId");
        productId = bundle.getString("productId");
        jumpType = bundle.getString("jumpType");
        jumpUrl = bundle.getString("jumpUrl");
        jumpShare = bundle.getString("jumpShare");
    }

    /**
     * Copies all five fields into a new ForwardBean. The result has no param, an empty schemeUrl,
     * isForResult false and requestCode 0.
     */
    public ForwardBean createForwarBean() {
        ForwardBean bean = new ForwardBean();
        bean.shareId = shareId;
        bean.productId = productId;
        bean.jumpType = jumpType;
        bean.jumpUrl = jumpUrl;
        bean.jumpShare = jumpShare;
        return bean;
    }

    @Override
    public Bundle asBundle() {
        // Uses the same five keys the Bundle constructor reads, so a round trip keeps every field.
        Bundle bundle = new Bundle();
        bundle.putString("shareId", shareId);
        bundle.putString("productId", productId);
        bundle.putString("jumpType", jumpType);
        bundle.putString("jumpUrl", jumpUrl);
        bundle.putString("jumpShare", jumpShare);
        return bundle;
    }
}
