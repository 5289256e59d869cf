/*
 * Computes MD5 as lowercase hex and checks strings that end with their own hash. If the trailing
 * 32 characters match the hash of the rest, the leading value is returned, otherwise an empty
 * string.
 */
package com.jd.jr.autodata.Utils;

import java.security.MessageDigest;

public class CryptoTools {

    /**
     * MD5，32 位小写十六进制
     */
    public static String doHash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x formats a negative byte as its unsigned value and pads to two digits, so
                // the 16-byte digest always gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 备份内容为 值 + 值的 MD5；校验通过返回值，否则返回 ""
     */
    public static String verification(String content) {
        // Exactly 32 characters would leave an empty value, so more are required. Example: value
        // abc plus its 32-char hash splits back into abc and the hash.
        if (content == null || content.length() <= 32) {
            return "";
        }
        String value = content.substring(0, content.length() - 32);
        String hash = content.substring(content.length() - 32);
        return hash.equalsIgnoreCase(doHash(value)) ? value : "";
    }
}
