package com.jd.idcard.entity;

import org.json.JSONObject;

/**
 * Result of IdCardOcrClient.recognizeOcr: status 0 with the card fields in info on success.
 */
public class OcrResult {
    public int side;
    public int status;
    public int code;
    public String verifyId;
    public String message;
    public JSONObject info;
    public JSONObject rawJson;
    public boolean overdue;
}
