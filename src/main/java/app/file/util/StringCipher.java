/*
 * Turns strings into text and back using DesEdeCipher in ECB mode with a key taken from a string,
 * passing the cipher bytes through Base64Util. decrypt runs encrypt's steps in reverse for the
 * same key string.
 */
package app.file.util;

public class StringCipher {

    protected static final String DES_ALGORITHM = "DES";
    private static final String DESEDE_ALGORITHM = "desede";
    private static final String DESEDE_TRANSFORMATION = "desede/ECB/PKCS5Padding";
    private static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";

    public static String decrypt(String str, String strKey) {
        try {
            // Key bytes use the platform default charset and must come to at least 24. Any
            // failure, including a short key, is printed and yields null.
            return new String(DesEdeCipher.decryptEcb(strKey.getBytes(), Base64Util.decode(str.getBytes())), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String plainStr, String strKey) {
        try {
            // Plain text is encoded as UTF-8, matching the UTF-8 decoding in decrypt; failures
            // return null.
            return Base64Util.encode(DesEdeCipher.encryptEcb(strKey.getBytes(), plainStr.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
