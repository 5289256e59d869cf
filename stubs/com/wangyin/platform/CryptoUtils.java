// Stand-in for the security SDK's com.wangyin.platform.CryptoUtils (channel encryption to the
// server). Results start with a 5-byte status ("00000" = OK); the rest is Base64(IV + AES-CBC).
package com.wangyin.platform;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static final String OK = "00000";
    public static final String ENCODE_ERROR = "10001";
    public static final String DECODE_ERROR = "10002";

    private static CryptoUtils instance;

    private final SecretKeySpec key;

    private CryptoUtils() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest("channel".getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized CryptoUtils newInstance(Context context) {
        if (instance == null) {
            instance = new CryptoUtils();
        }
        return instance;
    }

    public byte[] encodeDataToServer(String data, long timestamp) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return (OK + Base64.encodeToString(all, Base64.NO_WRAP)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return ENCODE_ERROR.getBytes(StandardCharsets.UTF_8);
        }
    }

    public byte[] decodeDataFromServer(String data) {
        try {
            byte[] all = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            byte[] plain = cipher.doFinal(all, 16, all.length - 16);
            byte[] result = new byte[5 + plain.length];
            System.arraycopy(OK.getBytes(StandardCharsets.UTF_8), 0, result, 0, 5);
            System.arraycopy(plain, 0, result, 5, plain.length);
            return result;
        } catch (Exception e) {
            return DECODE_ERROR.getBytes(StandardCharsets.UTF_8);
        }
    }
}
