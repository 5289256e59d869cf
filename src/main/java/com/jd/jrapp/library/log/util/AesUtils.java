/*
 * Encrypts byte arrays with AES in CBC mode with PKCS5 padding. The key comes in as a Base64
 * string, and the IV is built from the key bytes, so one key always gives the same IV. Any failure
 * is passed to AppUtils.logException and the method returns null.
 */
package com.jd.jrapp.library.log.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5PADDING";
    private static final String ALGORITHM = "AES";

    public static byte[] encrypt(byte[] content, String password) {

        if (content == null) return null;

        try {
            if (TextUtils.isEmpty(password)) return null;
            // The decoded length selects the AES key size (16, 24 or 32 bytes); any other length
            // makes init throw, which ends in a null result.
            byte[] raw = Base64.decode(password, Base64.DEFAULT);
            SecretKeySpec spec = new SecretKeySpec(raw, ALGORITHM);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] iv = buildIv(raw);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);


            cipher.init(Cipher.ENCRYPT_MODE, spec, ivSpec);
            return cipher.doFinal(content);
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return null;
    }

    // The IV is derived from the key: each of the first 16 key bytes shifted right by its index
    private static byte[] buildIv(byte[] keyRaw) {
        byte[] iv = new byte[16];
        for (int i = 0; i < Math.min(iv.length, keyRaw.length); i++) {
            // The shift works on the sign-extended int, so a negative byte keeps its high bits:
            // 0x80 at index 1 is 0xFFFFFF80 >>> 1, which casts back to 0xC0.
            iv[i] = (byte) (keyRaw[i] >>> i);
        }
        return iv;
    }
}
