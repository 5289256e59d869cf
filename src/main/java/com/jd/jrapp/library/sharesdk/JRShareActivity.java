/*
 * Runs one share inside a short-lived activity. onCreate builds a BasePlatform from the "platform"
 * extra and attaches it. If the target app is missing, it reports code -2 to the ShareManager
 * listener and closes; otherwise it starts the share. Later callbacks are forwarded while a
 * platform exists, and onDestroy releases the platform and then the request stored under the same
 * key.
 */
package com.jd.jrapp.library.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jd.jrapp.library.sharesdk.platform.ShareEntity2;

/**
 * Host of one share: ShareManager starts it with the platform key in the "platform" extra, it
 * creates that platform, hands it its own calls and finishes when the share is done.
 */
public class JRShareActivity extends Activity {

    /**
     * Kept as a field so onDestroy can remove the stored request under this key, even when no
     * platform was created.
     */
    private String platformKey;
    /**
     * Null when createPlatform returned nothing. Every forwarding method checks for this, because
     * lifecycle callbacks such as onDestroy still arrive after the early finish().
     */
    private BasePlatform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareManager manager = ShareManager.getInstance();
        platformKey = getIntent().getStringExtra("platform");
        platform = manager.createPlatform(platformKey);
        // finish() does not end onCreate, so the return is what keeps attach and share from being
        // called on a null platform.
        if (platform == null) {
            finish();
            return;
        }
        // attach must come first. Platforms pick up their Activity and request there, and
        // SinaWeiboPlatform's isAppInstalled passes that Activity to ShareManager.
        platform.attach(this);
        if (!platform.isAppInstalled()) {
            ShareEntity2 entity = manager.getPlatformRequest(platformKey);
            ShareListener listener = manager.getListener();
            if (listener != null) {
                // -2 is the failure code, and the exception carries the reason shown to the
                // listener.
                listener.onError(entity, -2, new JRShareException("未安装分享的应用"));
            }
            finish();
            return;
        }
        platform.share();
    }

    /** 分享结束，关闭页面 */
    public void finishShare() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (platform != null) {
            platform.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the platform returns true the key counts as handled, and the default Activity
        // handling, such as Back closing the page, is skipped.
        if (platform != null && platform.onKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (platform != null) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // The platform's onDestroy runs before removePlatformRequest, so the request is still
        // registered while the platform cleans up.
        if (platform != null) {
            platform.onDestroy();
        }
        // Runs on every exit path, including the early finish() calls in onCreate, and uses
        // whatever key the extra held.
        ShareManager.getInstance().removePlatformRequest(platformKey);
        super.onDestroy();
    }
}
