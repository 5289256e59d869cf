/*
 * JRShareActivity drives each share target in this order: attach, then isAppInstalled, then share.
 * It then forwards its result, intent, key, permission and destroy callbacks to the target.
 */
package com.jd.jrapp.library.sharesdk;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享平台，由 JRShareActivity 按 ShareManager.createPlatform 创建并驱动
 */
public interface BasePlatform {

    void attach(Activity activity);

    boolean isAppInstalled();

    void share();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    boolean onKeyDown(int keyCode);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();
}
