/*
 * Reports whether the app holds the camera permission by comparing the self-check result with the
 * granted constant; any other result gives false.
 */
package com.selroza.risk.jdcn.common.permisson;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class FsCameraPermissonCheck {

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
