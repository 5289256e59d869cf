/*
 * Gson fills and serializes these public fields by their names.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

/**
 * getkey 返回的新密钥
 */
public class UpdateKeyResponse {
    public String accessKey;
    public String signKey;
    public String deviceSecret;
}
