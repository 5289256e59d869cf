/*
 * Checks a runtime permission through ContextCompat. It falls back to the SDK's stored context
 * when none is passed, and answers false if neither is available.
 */
package com.jd.jr.autodata.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.jd.jr.autodata.api.QidianAnalysis;

public class PermissionUtils {

    /**
     * context 为空时用 QidianAnalysis 的 ApplicationContext
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            context = QidianAnalysis.getContext();
        }
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
