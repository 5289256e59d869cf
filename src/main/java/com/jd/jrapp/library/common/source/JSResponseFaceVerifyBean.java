/*
 * Holds the parameters for a face verification request and converts them to and from an Android
 * Bundle, using each field's own name as its key. ExtendForwardParamter nests it as its
 * "faceVerify" child bundle.
 */
package com.jd.jrapp.library.common.source;

import android.os.Bundle;

import com.jd.jrapp.library.common.bean.export.Bundleable;

import java.io.Serializable;

/**
 * 人脸验证参数
 */
public class JSResponseFaceVerifyBean implements Serializable, Bundleable {
    /**
     * A fixed version of 1 keeps Java-serialized instances readable while the layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    // 业务id
    public String businessId;

    public String appName;
    public String appAuthorityKey;
    public String verifyBusinessType;    // 需要认证的业务类型
    public int faceConfig;

    public JSResponseFaceVerifyBean() {
    }

    /**
     * Writes all five fields. Null strings are stored as null.
     */
    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("businessId", businessId);
        bundle.putString("appName", appName);
        bundle.putString("appAuthorityKey", appAuthorityKey);
        bundle.putString("verifyBusinessType", verifyBusinessType);
        bundle.putInt("faceConfig", faceConfig);
        return bundle;
    }

    /**
     * A null bundle leaves every field null and faceConfig 0. A missing "faceConfig" key also
     * reads as 0.
     */
    public JSResponseFaceVerifyBean(Bundle bundle) {
        if (null == bundle)
            return;
        businessId = bundle.getString("businessId");
        appName = bundle.getString("appName");
        appAuthorityKey = bundle.getString("appAuthorityKey");
        verifyBusinessType = bundle.getString("verifyBusinessType");
        faceConfig = bundle.getInt("faceConfig");
    }
}
