package logo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 of a byte array. Each of the 16 digest bytes becomes two lowercase digits, for example
 * byte -1 masked to 255 gives "ff", making 32 characters. Returns "" if MD5 is unavailable.
 */
public class HashUtils {

    public static String md5Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
