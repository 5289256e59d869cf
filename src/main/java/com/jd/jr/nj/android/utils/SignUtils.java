/*
 * Signs a request timestamp. The sign is the MD5 of APP_KEY followed by the timestamp's decimal
 * digits, written as 32 lowercase hex characters.
 */
package com.jd.jr.nj.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：app_key 与 timestamp 拼接后取 MD5（小写十六进制）
 */
public class SignUtils {

    private static final String APP_KEY = "YOUR_APP_KEY";

    public static String generateSign(long timestamp) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((APP_KEY + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives the byte's unsigned value from 0 to 255, so -1 prints as ff and
                // each byte takes exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
