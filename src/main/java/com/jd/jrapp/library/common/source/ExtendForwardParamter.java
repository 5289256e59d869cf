/*
 * A grab-bag of optional jump parameters that is converted to and from an Android Bundle. asBundle
 * writes each carried field under a key equal to its field name, and the Bundle constructor reads
 * the same keys back. Nested ForwardBeanNotExtend and JSResponseFaceVerifyBean values travel as
 * child bundles, and kplMap is converted through BundleMapUtils. Some fields, such as the
 * listeners and several ids declared after setParamter, are never written to the bundle, so they
 * do not survive a round trip.
 */
package com.jd.jrapp.library.common.source;

import android.os.Bundle;

import com.jd.jrapp.library.common.BundleMapUtils;
import com.jd.jrapp.library.common.bean.export.Bundleable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扩展跳转实体参数
 */
public class ExtendForwardParamter implements Serializable, Bundleable {
    /**
     * Fixed so that instances serialized with Java serialization stay readable as long as the
     * class layout stays compatible.
     */
    private static final long serialVersionUID = -1230803737157188582L;
    /**
     * Most String fields default to "" rather than null. The Bundle constructor overwrites these
     * defaults with whatever getString returns.
     */
    public String question = "";
    // 打开方式
    public String openMode = "0";
    public String type = "";

    public String period = "";
    public String orderId = "";
    /**
     * Deprecated but still written and read under the key "isForward", so existing bundles keep
     * the same layout.
     */
    @Deprecated
    public boolean isForward = false;
    // 请求码
    public int requestCode = 0;

    // 附加参数
    public String extJson = "";

    public String pageSource = "";

    public String pageType = "";

    //客户ID
    public String personId = "";

    public boolean fundFixdFlag = false;

    public String dynId = "";
    public String createdPin = "";// 创建用户Pin

    public String assort = "";

    public String pageId = ""; // 页面id

    public String createPin = "";
    public String targetType = "";
    public String title;// 标题
    public String commentId;
    public String commentParentId = "";
    public String rateePin = "";
    public String rateeUid = "";
    public List<String> skuList;
    public List<Integer> numList;
    public ForwardBeanNotExtend jumpData;
    public ForwardBeanNotExtend errJumpData;

    public String typeId;

    public Map<String, String> kplMap;

    public String source;
    public int radius;
    public String displayName;
    public String connectDevice;

    public String xviewType = "0";
    /**
     * 人脸检测需要的参数
     */
    public JSResponseFaceVerifyBean faceVerify;
    public int faceConfig = 0;

    public String kepAppKey2 = "";

    public String serviceType = "";


    /**
     * Builds a new Bundle on each call, so later changes to this object do not show up in a bundle
     * that was already returned.
     */
    @Override
    public Bundle asBundle() {
        // skuList and numList must hold ArrayList instances, because they are cast before being
        // stored. A null list is simply left out.
        Bundle bundle = new Bundle();
        if (skuList != null)
            bundle.putStringArrayList("skuList", (ArrayList<String>) skuList);
        if (numList != null)
            bundle.putIntegerArrayList("numList", (ArrayList<Integer>) numList);
        // Strings are stored even when null. Reading such a key back yields null, not the field's
        // "" default.
        bundle.putString("openMode", openMode);
        // faceIDType is declared further down the class, but it is carried like any other int.
        bundle.putInt("faceIDType",faceIDType);
//登录标识
        bundle.putString("type", type);
// period
        bundle.putString("period", period);
// JumpData
        if (jumpData != null)
            bundle.putBundle("jumpData", jumpData.asBundle());
// errJumpData
        if (errJumpData != null)
            bundle.putBundle("errJumpData", errJumpData.asBundle());

// orderID
        bundle.putString("orderId", orderId);
// 标题
        bundle.putString("title", title);
// 评论Id
        bundle.putString("commentId", commentId);
// 是否是转发
        bundle.putBoolean("isForward", isForward);
// 身份证ocr
        bundle.putString("idcardRecogInfo", idcardRecogInfo);
// 请求码
        bundle.putInt("requestCode", requestCode);
//附加参数
        bundle.putString("extJson", extJson);
        // pageSource through dynId are plain one-to-one copies under their own names.
        bundle.putString("pageSource", pageSource);
        bundle.putString("pageType", pageType);
        bundle.putString("personId", personId);
        bundle.putBoolean("fundFixdFlag", fundFixdFlag);
        bundle.putString("dynId", dynId);
// 创建用户Pin
        bundle.putString("createdPin", createdPin);
        // 评论数
        bundle.putInt("commentNum", commentNum);
        bundle.putString("fromPushInmail", fromPushInmail);
        bundle.putString("assort", assort);
        bundle.putString("pageId", pageId);
//分享对象类型
        bundle.putString("targetType", targetType);
//创建人Pin
        bundle.putString("createPin", createPin);
//父评论Id
        bundle.putString("commentParentId", commentParentId);
//关联用户Pin
        bundle.putString("rateePin", rateePin);
//关联Uid
        bundle.putString("rateeUid", rateeUid);
//类型id
        bundle.putString("typeId", typeId);
        // Only a non-null map is converted, so an absent "kplMap" key means null on the way back.
        if (kplMap != null)
            bundle.putBundle("kplMap", BundleMapUtils.toBundle(kplMap));

        bundle.putString("source", source);
        bundle.putInt("radius", radius);
        bundle.putString("displayName", displayName);
        bundle.putString("connectDevice", connectDevice);
        bundle.putString("xviewType", xviewType);

        // The face-verify bean is nested as a child Bundle through its own asBundle, so its keys
        // do not collide with this bundle's "faceConfig".
        if (faceVerify != null)
            bundle.putBundle("faceVerify", faceVerify.asBundle());
        // This top-level faceConfig is separate from faceVerify.faceConfig. Both are written, and
        // the two may differ.
        bundle.putInt("faceConfig", faceConfig);

        bundle.putString("kepAppKey2", kepAppKey2);
        bundle.putString("question", question);

        bundle.putString("serviceType", serviceType);
        bundle.putString("sku", sku);

        return bundle;
    }

    /**
     * Sets only these four fields and leaves every other field as it was.
     */
    public void setParamter(String type, String title,
                            String commentId,
                            String orderId) {
        this.type = type;
        this.title = title;
        this.commentId = commentId;
        this.orderId = orderId;
    }

// 评论数
    public int commentNum;

    /**
     * scanType, shareId, appName, appAuthorityKey, businessId, verifyBusinessType, the listener,
     * strJdPayExtra and mJDPayListener are not written by asBundle, so they are only kept when
     * this object is passed directly.
     */
    public int scanType;
    public String fromPushInmail;
    public String shareId;
    public String idcardRecogInfo;

    public String appName;
    public String appAuthorityKey;

    public String businessId;

    public String verifyBusinessType;
    public CallBackListner listener;
    public String strJdPayExtra;
    public IntentHandler mJDPayListener;
    public int faceIDType;

    public String sku = "";

    /**
     * Leaves every field at its declared default, for example openMode "0" and requestCode 0.
     */
    public ExtendForwardParamter() {

    }

    /**
     * With a null bundle the object keeps its declared defaults. Otherwise each key is read
     * independently, so the order of the reads does not matter.
     */
    public ExtendForwardParamter(Bundle bundle) {
        if (null == bundle)
            return;
        // A key that is absent yields null here, and the same holds for numList.
        skuList = bundle.getStringArrayList("skuList");

        numList = bundle.getIntegerArrayList("numList");
        // Missing keys override the declared defaults: a bundle without "openMode" leaves openMode
        // null rather than "0", and a missing int such as "faceIDType" gives 0.
        openMode = bundle.getString("openMode");
        faceIDType = bundle.getInt("faceIDType");
        type = bundle.getString("type");
        period = bundle.getString("period");
        // Nested jump data is rebuilt only when its child Bundle exists, so jumpData and
        // errJumpData stay null otherwise.
        Bundle tempJumpData = bundle.getBundle("jumpData");
        if (null != tempJumpData) {
            jumpData = new ForwardBeanNotExtend(tempJumpData);
        }
        Bundle tempErrJumpData = bundle.getBundle("errJumpData");
        if (null != tempErrJumpData) {
            errJumpData = new ForwardBeanNotExtend(tempErrJumpData);
        }
        orderId = bundle.getString("orderId");
        title = bundle.getString("title");
        commentId = bundle.getString("commentId");
        isForward = bundle.getBoolean("isForward");
        idcardRecogInfo = bundle.getString("idcardRecogInfo");
        requestCode = bundle.getInt("requestCode");
        extJson = bundle.getString("extJson");
        pageSource = bundle.getString("pageSource");
        pageType = bundle.getString("pageType");
        personId = bundle.getString("personId");
        fundFixdFlag = bundle.getBoolean("fundFixdFlag");
        dynId = bundle.getString("dynId");
        createdPin = bundle.getString("createdPin");
        commentNum = bundle.getInt("commentNum");
        fromPushInmail = bundle.getString("fromPushInmail");
        assort = bundle.getString("assort");
        pageId = bundle.getString("pageId");
        targetType = bundle.getString("targetType");
        createPin = bundle.getString("createPin");
        commentParentId = bundle.getString("commentParentId");
        rateePin = bundle.getString("rateePin");
        rateeUid = bundle.getString("rateeUid");
        typeId = bundle.getString("typeId");
        // Mirrors asBundle: the map is restored only if the "kplMap" child bundle is present.
        Bundle tempKplMap = bundle.getBundle("kplMap");
        if (null != tempKplMap) {
            kplMap = BundleMapUtils.fromBundle(tempKplMap);
        }

        source = bundle.getString("source");
        radius = bundle.getInt("radius");
        displayName = bundle.getString("displayName");
        connectDevice = bundle.getString("connectDevice");

        xviewType = bundle.getString("xviewType");
        // The face-verify bean is rebuilt from its own child Bundle, so its fields come from the
        // nested keys, not from this bundle.
        Bundle tempFaceVerify = bundle.getBundle("faceVerify");
        if (null != tempFaceVerify) {
            faceVerify = new JSResponseFaceVerifyBean(tempFaceVerify);
        }
        faceConfig = bundle.getInt("faceConfig");

        kepAppKey2 = bundle.getString("kepAppKey2");
        question = bundle.getString("question");
        serviceType = bundle.getString("serviceType");
        // A bundle built before "sku" was written leaves sku null rather than "".
        sku = bundle.getString("sku");
    }
}
