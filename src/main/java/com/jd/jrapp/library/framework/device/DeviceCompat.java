package com.jd.jrapp.library.framework.device;

import com.jd.jrapp.library.common.RomUtils;

/**
 * ROMs whose runtime permission answer is not enough: their own permission managers deny through
 * AppOps (MIUI, Flyme) or only opening the camera tells (ColorOS, Funtouch; LeEco and 360 as a
 * fallback).
 */
public class DeviceCompat {

    public static boolean needCheckAppOps() {
        return RomUtils.isMiui() || RomUtils.isFlyme();
    }

    public static boolean needCheckCamera() {
        return RomUtils.isOppo() || RomUtils.isVivo();
    }

    public static boolean needCheckCameraFallback() {
        return RomUtils.isLetv() || RomUtils.isQiku();
    }

    public static boolean needDeviceCheck() {
        return needCheckAppOps() || needCheckCamera() || needCheckCameraFallback();
    }
}
