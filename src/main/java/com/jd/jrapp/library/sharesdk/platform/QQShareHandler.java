/*
 * Shares to QQ through the Tencent SDK as a BasePlatform driven by the hosting share Activity.
 * attach must run first: it reads the pending request and config from the ShareManager singleton
 * and creates the Tencent instance. share then either sends a link share at once (type 4) or
 * starts a background task that turns the image into a local file and then sends an image share
 * (type 2). Results come back through onActivityResult into uiListener, which notifies the
 * manager's listener on a background executor and closes the activity; the destroyed flag set in
 * onDestroy makes later callbacks do nothing.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.jrapp.library.sharesdk.BasePlatform;
import com.jd.jrapp.library.sharesdk.JRShareActivity;
import com.jd.jrapp.library.sharesdk.JRShareException;
import com.jd.jrapp.library.sharesdk.PlatformConfig;
import com.jd.jrapp.library.sharesdk.ShareListener;
import com.jd.jrapp.library.sharesdk.ShareManager;
import com.jd.jrapp.library.sharesdk.image.ShareImageUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.HashMap;

public class QQShareHandler implements BasePlatform {

    public final static String PLATFORM_NAME = "QQ";

    /**
     * Worked out once, when the class loads: the external storage path when storage is mounted,
     * else a fixed fallback path.
     */
    private final static String sdcardRoot = Environment.getExternalStorageState().equalsIgnoreCase(
            Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            : "/mnt/sdcard";
    /**
     * The "%s" is filled with the configured folderName through String.format, giving each app its
     * own share folder.
     */
    public static String SHARE_DIR = sdcardRoot + "/%s/share";
    private static String QQ_SHARE_IMAGE_PATH = SHARE_DIR
            + File.separator + "qq_share_tem000.jpg";// 每个app自己的文件夹

    protected Activity activity;
    /**
     * Pending request looked up by platform name; its params field drives share() and both image
     * tasks.
     */
    protected ShareEntity2 imageUtils;
    protected String imagePath = "";
    protected ShareManager channelManager;
    protected Tencent tencent;
    protected PlatformConfig shareConfig;

    /**
     * Set in onDestroy so uiListener callbacks that arrive after teardown return at once.
     */
    protected boolean destroyed;

    private AsyncTask<Object, Void, Bundle> imageTask;
    protected IUiListener uiListener = new IUiListener(){

        @Override
        public void onCancel() {
            if (destroyed) {
                return;
            }
            // The listener runs on AsyncTask's background executor, not on the SDK's calling
            // thread, while the activity is closed right away on the current thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    ShareListener listener = channelManager.getListener();
                    if (listener != null)
                        listener.onCancel(imageUtils, -1);
                }
            });
            if (QQShareHandler.this.activity instanceof JRShareActivity) {
                ((JRShareActivity) QQShareHandler.this.activity).finishShare();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (destroyed) {
                return;
            }
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    ShareListener listener = channelManager.getListener();
                    if (listener != null) {
                        listener.onComplete(imageUtils, 0, new HashMap<String, Object>());
                    }
                }
            });
            if (QQShareHandler.this.activity instanceof JRShareActivity) {
                ((JRShareActivity) QQShareHandler.this.activity).finishShare();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (destroyed) {
                return;
            }
            // Falls back to a fixed text when the SDK gives no error or no message.
            final String message = uiError != null && uiError.errorMessage != null ?
                    uiError.errorMessage : "share failed";
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    ShareListener listener = channelManager.getListener();
                    if (listener != null) {
                        listener.onError(null, -2, new JRShareException(message));
                    }
                }
            });
            // The error path closes the activity with finish() directly, not through finishShare.
            activity.finish();
        }
    };

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
        this.destroyed = false;
        channelManager = ShareManager.getInstance();
        // Keyed by "QQ"; QZoneShareHandler replaces this lookup after calling super.
        imageUtils = channelManager.getPlatformRequest(PLATFORM_NAME);
        shareConfig = channelManager.getConfig(0);
        // Without a config tencent stays null, and share() then reports "init error".
        if (shareConfig != null)
            tencent = Tencent.createInstance(shareConfig.appId, activity.getApplicationContext());
    }

    @Override
    public boolean isAppInstalled() {
        // With no Tencent instance it answers true, so share() runs and reports the init error
        // itself.
        return tencent != null ? tencent.isQQInstalled(activity) : true;
    }

    @Override
    public void onDestroy() {
        channelManager.removePlatformRequest(PLATFORM_NAME);
        uiListener = null;
        tencent = null;
        destroyed = true;
        if (imageTask != null) {
            // Cancelling keeps a running image task from handing its result to QQ after the
            // activity is gone.
            imageTask.cancel(true);
            imageTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 分享的请求码
        if(requestCode == 10103){
            // Only results for this request are sent into uiListener, which reports the outcome
            // and closes the activity.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void share() {
        // Reports error code -2 to the listener in the background and closes the activity when
        // attach could not set up the SDK or the request has no params.
        if (tencent == null || imageUtils == null || imageUtils.params == null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    ShareListener listener = channelManager.getListener();
                    if (listener != null) {
                        listener.onError(null, -2, new JRShareException("init error"));
                    }
                }
            });
            activity.finish();
            return;
        }

        ShareParams imageShareInfo = imageUtils.params;
        int type = imageShareInfo.getShareType();
        String title = imageShareInfo.getTitle();
        String content = imageShareInfo.getSummary();
        String targetUrl = imageShareInfo.getTargetUrl();
        String imageUrl = imageShareInfo.getImageUrl();
        // Type 4 sends title, summary, link and image URL in a single call; type 2 needs a local
        // file, so it downloads on a background thread first; any other type just closes the
        // activity.
        if (type == 4) {
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", targetUrl);
            params.putString("imageUrl", imageUrl);
            params.putString("appName", shareConfig.appName);
            params.putInt("req_type", 1);
            params.putInt("cflag", 2);
            tencent.shareToQQ(activity,params,uiListener);
        } else if (type == 2) {
            // Cleared so a path left from an earlier download is not reused.
            imagePath = "";
            imageTask = new QQImageLoadTask(imageShareInfo);
            imageTask.execute();
        } else {
            activity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int requestType) {
        return true;
    }

    protected class QQImageLoadTask extends AsyncTask<Object,Void,Bundle> {
        private ShareParams shareInfo;

        QQImageLoadTask(ShareParams shareInfo) {
            this.shareInfo = shareInfo;
        }

        @Override
        protected void onPostExecute(Bundle params) {
            if (isCancelled()) {
                if (uiListener != null)
                    uiListener.onCancel();
                return;
            }
            // Null params means no local file could be produced, which is reported to uiListener
            // as an error with code -1.
            if (params == null) {
                if (uiListener != null)
                    uiListener.onError(new UiError(-1, "图片分享失败", "图片分享失败"));
                return;
            }
            // The checks cover a task that finishes after onDestroy has cleared tencent.
            if (tencent != null && activity != null) {
                tencent.shareToQQ(activity, params, uiListener);
            }
        }

        @Override
        protected Bundle doInBackground(Object... objects) {
            // A local path in the request wins over the URL; only when it is empty is the URL
            // downloaded to the per-app path, or to "qqsharepic" when no folder name is set.
            String sourceImgUrl = shareInfo.getImageUrl();
            String sourceImgFile = shareInfo.getImageLocalPath();
            String filePath = null;
            if (TextUtils.isEmpty(sourceImgFile)) {
                if (!TextUtils.isEmpty(sourceImgUrl) && activity != null) {
                    String filename = "qqsharepic";
                    if (!TextUtils.isEmpty(channelManager.getConfig(0).folderName)) {
                        String appId = channelManager.getConfig(0).folderName;
                        filename = String.format(QQ_SHARE_IMAGE_PATH, appId);
                    }
                    // saveUrlImage returns null or "" on failure, and both leave params null
                    // below.
                    imagePath = ShareImageUtils.saveUrlImage(activity, sourceImgUrl, filename);
                    filePath = imagePath;
                }
            } else {
                filePath = sourceImgFile;
            }
            Bundle params = null;
            if (!TextUtils.isEmpty(filePath)) {
                params = new Bundle();
                params.putString("imageLocalUrl", filePath);
                params.putString("appName", shareConfig.appName);
                params.putInt("req_type", 5);
                params.putInt("cflag", 2);
            }
            return params;
        }
    }
}
