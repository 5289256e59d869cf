/*
 * Hashes a URL by passing its bytes through Base64Util.encode and taking the unsalted MD5 hex; a
 * null or empty URL gives null.
 */
package app.net.encrypt;

import android.text.TextUtils;

import app.file.util.Base64Util;
import app.file.util.Md5Util;

public class UrlHashHelper {
    public static String hashUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Md5Util.md5Hex(Base64Util.encode(url.getBytes()),null);
    }
}
