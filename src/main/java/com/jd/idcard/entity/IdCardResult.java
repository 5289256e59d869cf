package com.jd.idcard.entity;

import org.json.JSONObject;

/**
 * Result of IdCardRecognizer.recognize: status 0 with idCardToken on success.
 */
public class IdCardResult {
    public int side;
    public int status;
    public int errorCode;
    public String verifyId;
    public String idCardToken;
    public String message;
    public JSONObject rawJson;
}
