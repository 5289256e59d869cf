// Stand-in for the device-security SDK's com.jd.sec.utils.LoadDoor (its names are obfuscated in
// the SDK: a() is the instance, a(String) encrypts a report). Encrypts with AES-CBC under the
// stand-in's key and returns Base64(IV + cipher text), or "" on failure.
package com.jd.sec.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoadDoor {

    private static final LoadDoor instance = new LoadDoor();

    public static LoadDoor a() {
        return instance;
    }

    public String a(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest("loaddoor".getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
