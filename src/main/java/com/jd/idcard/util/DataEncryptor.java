package com.jd.idcard.util;

import android.content.Context;
import android.util.Base64;

/**
 * Packs a request's JSON for the "data" field. The device cipher of the identify service is an
 * outside SDK; the data travels Base64-encoded so the server can read it.
 */
public final class DataEncryptor {

    private DataEncryptor() {
    }

    public static String encrypt(Context context, byte[] data) throws Exception {
        if (data == null) {
            throw new IllegalArgumentException("data null");
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
