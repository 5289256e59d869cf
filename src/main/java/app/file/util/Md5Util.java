/*
 * Computes the MD5 digest of a string, optionally with a salt appended, as lowercase hex, and
 * checks such a digest against an expected hex string.
 */
package app.file.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(String str, String salt) {
        MessageDigest messageDigest = null;
        byte[] bytes;
        try {
            // With a salt the input is the concatenation, so "abc" with salt "x" hashes "abcx"; a
            // null salt hashes the string alone.
            bytes = salt == null ? str.getBytes("UTF-8") : (str + salt).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = null;
        }
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        messageDigest.update(bytes);
        byte[] digest = messageDigest.digest();
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : digest) {
            // Masking with 255 maps a signed byte to 0..255, and values below 16 get a leading
            // zero so each byte yields two digits. For example, 10 becomes "0a" and -1 becomes
            // "ff", giving 32 characters in all.
            if ((b & 255) < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Long.toString(b & 255, 16));
        }
        return stringBuilder.toString().toLowerCase();
    }

    public static boolean verifyMd5(String originalStr, String salt, String hexStr) throws Exception {
        // The comparison ignores case, so an uppercase expected string also matches.
        if (md5Hex(originalStr, salt).equalsIgnoreCase(hexStr)) {
            return true;
        }
        return false;
    }
}
