/*
 * Encodes and decodes Base64 with Android's NO_WRAP flag, so encoded text carries no line breaks.
 */
package app.file.util;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
