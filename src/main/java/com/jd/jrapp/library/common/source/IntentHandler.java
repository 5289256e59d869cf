package com.jd.jrapp.library.common.source;

import android.content.Intent;

/**
 * 处理Intent的回调接口
 */

public interface IntentHandler {

    /**
     * 处理Intent对象，
     * @param intent
     */
    void handleIntent(Intent intent);
}
