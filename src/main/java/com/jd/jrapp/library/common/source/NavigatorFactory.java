package com.jd.jrapp.library.common.source;

import android.content.Context;

/**
 * A factory creates ForwardNavigator.
 */
public interface NavigatorFactory {
    /**
     * This returns a ForwardNavigator built for the given Context on each call.
     */
    ForwardNavigator createNavigator(Context context);
}
