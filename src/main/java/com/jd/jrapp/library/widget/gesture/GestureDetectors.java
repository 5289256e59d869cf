/*
 * Builds the detector for the running platform version: BaseGestureDetector below ECLAIR,
 * PointerGestureDetector below FROYO and ModernGestureDetector otherwise, and attaches the given
 * listener before returning it.
 */
package com.jd.jrapp.library.widget.gesture;

import android.content.Context;
import android.os.Build;

/**
 * This class creates a {@link GestureDetector2}.
 */
public final class GestureDetectors {

    public static GestureDetector2 create(Context context, OnGestureListener listener) {
        GestureDetector2 detector;

        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new BaseGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new PointerGestureDetector(context);
        } else {
            detector = new ModernGestureDetector(context);
        }

        detector.setListener(listener);
        return detector;

    }
}
