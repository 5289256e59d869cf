/*
 * Shares to QZone by reusing the QQ handler's fields, SDK setup and uiListener, and replacing the
 * request lookup, the routing and the image task. attach runs the parent setup and then swaps in
 * the request stored under "QZone". Image requests (type 2) are turned into a local file on a
 * background thread and sent with publishToQzone; every other type goes straight to shareToQzone
 * as a link share with a one-item image URL list. onDestroy tears down the parent state, then
 * cancels its own task and clears the QZone request as well.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.jrapp.library.sharesdk.JRShareException;
import com.jd.jrapp.library.sharesdk.ShareListener;
import com.jd.jrapp.library.sharesdk.image.ShareImageUtils;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class QZoneShareHandler extends QQShareHandler {

    public final static String QZONE_PLATFORM_NAME = "QZone";
    /**
     * Same per-app folder template as the QQ handler, with a file name of its own so QQ and QZone
     * downloads do not overwrite each other.
     */
    private final static String QZONE_IMAGE_PATH = QQShareHandler.SHARE_DIR + File.separator + "qq_zone_share_tem000.jpg";// 每个app自己的文件夹
    private QZoneImageLoadTask qzoneImageTask;

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        // Replaces the "QQ" request set by super.attach; share() reads this one.
        imageUtils = channelManager.getPlatformRequest(QZONE_PLATFORM_NAME);
    }

    @Override
    public void share() {
        // Same init check and error reporting as the parent, because this override does not call
        // super.share().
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
        if (type == 2) {
            imagePath = "";
            qzoneImageTask = new QZoneImageLoadTask(imageShareInfo);
            qzoneImageTask.execute();
        } else {
            // Unlike the QQ handler, every type other than 2 is sent as a link share here, not
            // only type 4.
            String title = imageShareInfo.getTitle();
            String content = imageShareInfo.getSummary();
            String targetUrl = imageShareInfo.getTargetUrl();
            String imageUrl = imageShareInfo.getImageUrl();
            Bundle params = new Bundle();
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", targetUrl);
            ArrayList<String> imageUrls = new ArrayList<String>(1);
            imageUrls.add(imageUrl);
            // QZone takes the image URLs as a string list, so the single URL is wrapped, even when
            // it is null.
            params.putStringArrayList("imageUrl", imageUrls);
            params.putString("appName", shareConfig.appName); // 标识该消息的来源应用
            params.putInt("req_type", 1);
            tencent.shareToQzone(activity,params,uiListener);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy clears uiListener and tencent first, so a cancelled QZone task finds
        // them null.
        super.onDestroy();
        if (qzoneImageTask != null) {
            qzoneImageTask.cancel(true);
            qzoneImageTask = null;
        }
        // The parent removed only the "QQ" request; this removes the one attach stored for QZone.
        channelManager.removePlatformRequest(QZONE_PLATFORM_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 空间分享的请求码
        if(requestCode == 10104) {
            // The QZone request code differs from QQ's, so only QZone results reach uiListener
            // here.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    protected class QZoneImageLoadTask extends AsyncTask<Object,Void,Bundle> {
        private ShareParams shareInfo;

        QZoneImageLoadTask(ShareParams shareInfo) {
            this.shareInfo = shareInfo;
        }

        @Override
        protected void onPostExecute(Bundle params) {
            // Same result handling as the QQ task, except that the image is published with
            // publishToQzone.
            if (isCancelled()) {
                if (uiListener != null)
                    uiListener.onCancel();
                return;
            }
            if (params == null) {
                if (uiListener != null)
                    uiListener.onError(new UiError(-1, "图片分享失败", "图片分享失败"));
                return;
            }
            if (tencent != null && activity != null) {
                tencent.publishToQzone(activity, params, uiListener);
            }
        }

        @Override
        protected Bundle doInBackground(Object... objects) {
            String sourceImgUrl = shareInfo.getImageUrl();
            String sourceImgFile = shareInfo.getImageLocalPath();
            // 图片列表
            ArrayList<String> strs = new ArrayList<String>(1);
            // A local file wins over the URL; the list gets an entry only when one of them yields
            // a non-empty path.
            if (!TextUtils.isEmpty(sourceImgFile))
                strs.add(sourceImgFile);
            else if (!TextUtils.isEmpty(sourceImgUrl) && activity != null) {
                String filename = "qqsharepic";
                if (!TextUtils.isEmpty(channelManager.getConfig(0).folderName)) {
                    String appId = channelManager.getConfig(0).folderName;
                    filename = String.format(QZONE_IMAGE_PATH, appId);
                }
                // A failed download leaves the list empty, so null params are returned and
                // reported as an error.
                imagePath = ShareImageUtils.saveUrlImage(activity, sourceImgUrl, filename);
                if (!TextUtils.isEmpty(imagePath))
                    strs.add(imagePath);
            }
            Bundle params = null;
            // Uses a different req_type from the link share and sends the file paths under the
            // same "imageUrl" key.
            if (strs.size() > 0) {
                params = new Bundle();
                params.putInt("req_type", 3);
                params.putStringArrayList("imageUrl", strs);
                params.putString("appName", shareConfig.appName); // 标识该消息的来源应用
            }
            return params;
        }
    }
}
