/*
 * Encrypts an upload payload with AES in CBC mode with PKCS5 padding, using the Base64-decoded key
 * both as the AES key and as the source of its IV, and returns the ciphertext as one line of
 * Base64.
 */
package com.jd.jrapp.library.sgm.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报数据加密：AES/CBC/PKCS5Padding，密钥为 Base64 解码的 key，iv[i] = key[i] >>> i（同日志元信息加密），
 * 结果 Base64（不换行）
 */
public class ApmCryptoAesUtils {

    /** 数据或密钥为空、或加密出错时为 null */
    public static String getEncryptResult(byte[] data, String key) {
        if (data == null || key == null || key.length() == 0) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
            byte[] iv = new byte[16];
            // The IV is always 16 bytes, and positions past the end of the key stay zero. Each
            // byte is sign-extended to int before the shift, so 0x40 at index 2 gives 0x10, but
            // 0x80 at index 1 gives 0xC0, not 0x40.
            for (int i = 0; i < iv.length && i < keyBytes.length; i++) {
                iv[i] = (byte) (keyBytes[i] >>> i);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // SecretKeySpec takes the decoded bytes as they are, so a key that is not 16, 24 or 32
            // bytes makes init throw, and the catch returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
