/*
 * Formats bytes as hex text. toColonHex joins uppercase byte pairs with colons, and md5Hex hashes
 * a non-empty string's UTF-8 bytes with MD5 and returns lowercase hex; md5Hex rejects a null or
 * empty string.
 */
package logo;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {

    public static String toColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // With a byte argument, %02X prints the unsigned value, so {0x0A, -1} builds "0A:FF:"
            // and the trailing colon is then removed; an empty array yields "".
            sb.append(String.format("%02X:", b));
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static String md5Hex(String source) {
        if (source == null || source.length() == 0) {
            throw new IllegalArgumentException("String to encript cannot be null or zero length");
        }
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(source.getBytes(Charset.forName("UTF-8")));
            byte[] digestBytes = digest.digest();
            for (int i : digestBytes) {
                // Iterating bytes as int keeps the sign, so the mask turns -6 into 250 ("fa").
                // Values below 16 get a leading zero, so 5 becomes "05", giving 32 characters in
                // all.
                int unsignedBits = i & 0xff;
                if (unsignedBits < 16) {
                    hexString.append("0").append(Integer.toHexString(unsignedBits));
                } else {
                    hexString.append(Integer.toHexString(unsignedBits));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            if (LogUtils.isEnabled()) {
                e.printStackTrace();
            }
        }
        // If MD5 is unavailable, nothing was appended and "" is returned.
        return hexString.toString();
    }
}
