/*
 * Encrypts and decrypts byte arrays with Triple DES (DESede) and PKCS5 padding. It offers CBC mode
 * with a caller-supplied IV and ECB mode without one. Each method builds a fresh key and Cipher
 * from its arguments, so calls share no state.
 */
package app.file.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEdeCipher {

    // placeholder key bytes
    public static final byte[] DEFAULT_KEY_BYTES = {0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] decryptCbc(byte[] key, byte[] iv, byte[] data) throws Exception {
        // DESedeKeySpec reads the first 24 key bytes and throws InvalidKeyException when fewer are
        // given; decryption needs the same key bytes that were used to encrypt.
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key));
        Cipher ciper = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // The IV must be 8 bytes, the DESede block size, and must equal the one encryptCbc used
        // for the same data.
        ciper.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        return ciper.doFinal(data);
    }

    public static byte[] decryptEcb(byte[] key, byte[] data) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key));
        Cipher ciper = Cipher.getInstance("desede/ECB/PKCS5Padding");
        ciper.init(Cipher.DECRYPT_MODE, secretKey);
        return ciper.doFinal(data);
    }


    public static byte[] encryptCbc(byte[] key, byte[] iv, byte[] data) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key));
        Cipher ciper = Cipher.getInstance("desede/CBC/PKCS5Padding");
        ciper.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
        // PKCS5 padding always adds 1 to 8 bytes, so 5 input bytes give 8 output bytes and 8 input
        // bytes give 16.
        return ciper.doFinal(data);
    }

    public static byte[] encryptEcb(byte[] key, byte[] data) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key));
        Cipher instance = Cipher.getInstance("desede/ECB/PKCS5Padding");
        instance.init(Cipher.ENCRYPT_MODE, secretKey);
        return instance.doFinal(data);
    }
}
