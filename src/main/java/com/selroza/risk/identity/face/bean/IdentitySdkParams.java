package com.selroza.risk.identity.face.bean;

import android.os.Bundle;

import java.io.Serializable;
import java.util.UUID;

/**
 * What the caller hands the identity SDK (app keys, business, verify token, pin) plus the
 * session's own state: session id, ID-card token and whether the screen could not be brightened.
 */
public class IdentitySdkParams implements Serializable {

    private final String appName;
    private final String appAuthorityKey;
    private final String businessId;
    private final String verifyToken;
    private final String pin;
    private String sessionId;
    private String idCardToken = "";
    private boolean nolight;

    public IdentitySdkParams(Bundle bundle) {
        appName = bundle.getString("appName", "");
        appAuthorityKey = bundle.getString("appAuthorityKey", "");
        businessId = bundle.getString("businessId", "");
        verifyToken = bundle.getString("verifyToken", "");
        pin = bundle.getString("pin", "");
        buildLocalSessionId();
    }

    /** A new session id for a new attempt. */
    public void buildLocalSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppAuthorityKey() {
        return appAuthorityKey;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public String getPin() {
        return pin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getIdCardToken() {
        return idCardToken;
    }

    public void setIdCardToken(String idCardToken) {
        this.idCardToken = idCardToken;
    }

    public boolean isNolight() {
        return nolight;
    }

    public void setNolight(boolean nolight) {
        this.nolight = nolight;
    }
}
