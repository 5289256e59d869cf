package com.jd.idcard.util;

import android.content.Context;
import android.util.Base64;

/**
 * Packs an image for one scope ("IDP" for ID-card photos): Base64, as {@link DataEncryptor}.
 */
public final class ScopedEncryptor {

    private ScopedEncryptor() {
    }

    public static String encrypt(Context context, String scope, byte[] data) throws Exception {
        if (scope == null || data == null) {
            throw new IllegalArgumentException("scope or data null");
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
