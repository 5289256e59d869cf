/*
 * Shares a ShareManager request to the WeChat chat scene through the WeChat open SDK. attach binds
 * the host activity, looks up the request stored under getPlatformName() and creates the API
 * object. share then chooses a path by share type: it sends text at once, or starts an AsyncTask
 * that loads a picture in the background and, back on the main thread, passes the built message to
 * sendMessage. A send that WeChat accepts closes the activity and leaves the outcome to onResp.
 * Failures found before or during sending go through finishShare, which notifies ShareManager's
 * listener and closes the activity.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.jrapp.library.sharesdk.BasePlatform;
import com.jd.jrapp.library.sharesdk.JRShareActivity;
import com.jd.jrapp.library.sharesdk.JRShareException;
import com.jd.jrapp.library.sharesdk.PlatformConfig;
import com.jd.jrapp.library.sharesdk.R;
import com.jd.jrapp.library.sharesdk.ShareListener;
import com.jd.jrapp.library.sharesdk.ShareManager;
import com.jd.jrapp.library.sharesdk.image.ShareImageUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;

/**
 * <p>
 * 微信平台分享实现
 */

public class WechatPlatform implements BasePlatform {

    public static final String PLATFORM_NAME = "Wechat";

    /**
     * Null until attach finds a config, and null again after onDestroy; share, shareText and
     * isAppInstalled test it before use.
     */
    protected IWXAPI wxApi;
    protected Activity activity;
    protected PlatformConfig config;
    /**
     * The request registered with ShareManager under getPlatformName(); when it is null, share
     * fails and success or cancel callbacks are skipped.
     */
    protected ShareEntity2 shareEntity;

    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;
    public static final int SCENE_FAVORITE = 2;
    protected ShareManager shareManager;

    /**
     * The loading task currently running, kept so that onDestroy can cancel it.
     */
    protected AsyncTask task;

    /**
     * Must run before share. When ShareManager has no config for key 2 it returns early and leaves
     * wxApi null, so a later share ends with the init-failure message.
     */
    @Override
    public void attach(Activity activity) {
        this.activity = activity;

        shareManager = ShareManager.getInstance();
        shareEntity = shareManager.getPlatformRequest(getPlatformName());

        config = shareManager.getConfig(2);
        if (config == null) {
            return;
        }
        String appId = config.appId;
        wxApi = WXAPIFactory.createWXAPI(this.activity.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
    }

    /**
     * Without an API object it answers true, so this check passes and the missing setup is
     * reported by share instead.
     */
    @Override
    public boolean isAppInstalled() {
        if (wxApi != null) {
            return wxApi.isWXAppInstalled();
        }
        return true;
    }

    public IWXAPI getApi() {
        return this.wxApi;
    }

    /**
     * The pending request is removed from ShareManager only when the host activity is not a
     * JRShareActivity.
     */
    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
        }
        if (!(activity instanceof JRShareActivity)) {
            shareManager.removePlatformRequest(getPlatformName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return true;
    }

    /**
     * Reports a result to ShareManager's listener: success calls onComplete with code 0, only when
     * shareEntity is set, and failure calls onError with a null entity, code -2 and the given
     * message.
     */
    protected void finishShare(final boolean success, final String message) {
        // The listener runs on AsyncTask's shared executor while the activity is finished at once
        // on the calling thread, so the callback may run after the activity is gone.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ShareListener callback = shareManager.getListener();
                if (callback != null) {
                    if (success) {
                        if (shareEntity != null) {
                            callback.onComplete(shareEntity, 0, new HashMap<String, Object>());
                        }
                    } else {
                        callback.onError(null, -2, new JRShareException(message));
                    }
                }
            }
        });
        activity.finish();
    }

    @Override
    public void share() {
        if (wxApi != null && shareEntity != null) {
            ShareParams shareParams = shareEntity.params;
            if (shareParams == null) {
                //出错了
                finishShare(false, "初始化分享失败");
                return;
            }
            // 4: 网页, 11: 小程序, 2: 图片, 1: 文本; 6: 链接 and 5: 附加信息 go as web pages
            int type = shareParams.getShareType();
            if (type == 6 || type == 5) {
                // ShareManager keeps their page in imageUrl, its picture in thumbUrl and the app
                // link of 5 in description.
                shareParams.setTargetUrl(shareParams.getImageUrl());
                shareParams.setImageUrl(shareParams.getImagePath());
                // For example, a type 5 request with page P in imageUrl, picture Q in imagePath
                // and link L in description ends up with targetUrl P, imageUrl Q, appUrl L and no
                // description; WebShareTask then uses these as page, thumbnail and messageExt.
                if (type == 5) {
                    shareParams.setAppUrl(shareParams.getDescription());
                    shareParams.setDescription(null);
                }
            }
            // Web, mini program and image shares load a picture in a task held in task. Text is
            // sent directly, and any other type ends with the unsupported-type message.
            if (type == 4 || type == 6 || type == 5) {
                task = new WebShareTask(shareParams);
                task.execute();
            } else if (type == 11) {
                task = new MiniProgramShareTask(shareParams);
                task.execute();
            } else if (type == 2) {
                task = new ImageShareTask(shareParams);
                task.execute();
            } else if (type == 1) {
                shareText(shareParams.getDescription());
            } else {
                finishShare(false, "不支持的分享类型");
            }
        } else {
            //出错了
            finishShare(false, "初始化分享失败");
        }
    }

    /**
     * Maps WeChat's reply to the listener: ERR_OK goes to onComplete with 0, ERR_USER_CANCEL goes
     * to onCancel with -1, and -3 and -6 go to onError with -2, using the reply's errStr or, for
     * -6, a fixed text. Any other code is ignored. Unlike finishShare, nothing here closes the
     * activity.
     */
    public void onResp(BaseResp resp) {
        if (resp == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        ShareListener callback = shareManager.getListener();
                        if (callback != null) {
                            if (shareEntity != null) {
                                callback.onComplete(shareEntity, 0, new HashMap<String, Object>());
                            }
                        }
                    }
                });
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        ShareListener callback = shareManager.getListener();
                        if (callback != null) {
                            if (shareEntity != null) {
                                callback.onCancel(shareEntity, -1);
                            }
                        }
                    }
                });
                break;
            case -3: {
                final String errMessage = resp.errStr;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        ShareListener callback = shareManager.getListener();
                        if (callback != null) {
                            callback.onError(null, -2, new JRShareException(errMessage));
                        }
                    }
                });
                break;
            }
            case -6: {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        ShareListener callback = shareManager.getListener();
                        if (callback != null) {
                            callback.onError(null, -2, new JRShareException("签名错误"));
                        }
                    }
                });
                break;
            }
            default:
                break;
        }

    }

    /**
     * The transaction label (web, wxminiprogram or img) is passed through
     * ShareImageUtils.appendTimestamp. On a true sendReq the activity closes without a listener
     * call, because the result arrives through onResp; on false, finishShare reports failure with
     * an empty message.
     */
    protected void sendMessage(WXMediaMessage message, String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtils.appendTimestamp(transaction);
        req.message = message;
        req.scene = SCENE_SESSION;
        boolean result = wxApi.sendReq(req);
        if (result) {
            activity.finish();
        } else {
            finishShare(result, "");
        }
    }

    /**
     * The API check comes before the empty-text check, and each fails with its own message; the
     * text serves as both the payload and the description.
     */
    protected void shareText(final String text) {
        if (wxApi == null) {
            finishShare(false, "初始化分享失败");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            finishShare(false, "分享内容为空");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtils.appendTimestamp("text");
        req.message = msg;
        req.scene = SCENE_SESSION;
        boolean result = wxApi.sendReq(req);
        if (result) {
            activity.finish();
        } else {
            finishShare(result, "");
        }
    }

    protected String getPlatformName() {
        return PLATFORM_NAME;
    }

    /**
     * Builds a web page message off the main thread from targetUrl, title, description, tag and
     * appUrl, and adds a thumbnail made from imageUrl.
     */
    protected class WebShareTask extends AsyncTask<Object, Void, WXMediaMessage> {

        private ShareParams params;

        WebShareTask(ShareParams params) {
            this.params = params;
        }

        @Override
        protected WXMediaMessage doInBackground(Object... params) {
            String description = this.params.getDescription();
            String title = this.params.getTitle();
            String webPageUrl = this.params.getTargetUrl();
            String imageUrl = this.params.getImageUrl();
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = webPageUrl;
            WXMediaMessage message = new WXMediaMessage(webPage);
            message.title = title;
            message.description = description;
            message.mediaTagName = this.params.getTag();
            message.messageExt = this.params.getAppUrl();
            Bitmap image = null;
            BitmapBean bean = null;
            // An empty image URL means the bundled default icon. Otherwise the download result
            // carries either a bitmap or, when loading fails, a message.
            if (TextUtils.isEmpty(imageUrl)) {
                image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_default_icon);
            } else {
                bean = ShareImageUtils.downloadBitmap(imageUrl);
            }
            if (bean != null) {
                image = bean.getBitmap();
            }
            // Without a picture, the message is returned with no thumbData and, if a download was
            // tried, with the download's message as its description. onPostExecute treats the
            // missing thumbData as failure and reports that description.
            if (image == null) {
                message.thumbData = null;
                if (bean != null) {
                    message.description = bean.getMessage();
                }
                return message;
            }
            // The thumbnail is fixed at 90 by 90. The source is recycled only when
            // createScaledBitmap made a new bitmap, since it can return the same object when the
            // size already matches.
            Bitmap bms = Bitmap.createScaledBitmap(image, 90, 90, true);
            if (image != null && bms != image && !image.isRecycled()) {
                image.recycle();
            }
            byte[] result = ShareImageUtils.bitmapToBytes(bms, true);
            message.thumbData = result;
            if (bms != null && !bms.isRecycled()) {
                bms.recycle();
            }
            return message;
        }

        @Override
        protected void onPostExecute(WXMediaMessage result) {
            if (isCancelled()) {
                finishShare(false, "分享取消");
                return;
            }
            if (result == null) {
                finishShare(false, "加载分享图片失败");
                return;
            }
            if (result.thumbData == null) {
                finishShare(false, result.description);
                return;
            }
            // Only a message with a thumbnail reaches WeChat, under the web transaction label.
            sendMessage(result, "web");
        }

    }

    /**
     * Tries picture sources in this order: the bitmap in params, the file at imagePath, a download
     * from imageUrl, then the default icon. doInBackground therefore always returns a message, and
     * the share goes ahead even when every source fails.
     */
    protected class MiniProgramShareTask extends AsyncTask<Object, Void, WXMediaMessage> {

        private ShareParams params;

        MiniProgramShareTask(ShareParams params) {
            this.params = params;
        }

        @Override
        protected WXMediaMessage doInBackground(Object... params) {
            String url = this.params.getImageUrl();
            Bitmap bitmap = this.params.getBitmap();
            String imagePath = this.params.getImagePath();
            if (bitmap == null) {
                if (!TextUtils.isEmpty(imagePath)) {
                    // 从文件本地读取
                    bitmap = ShareImageUtils.decodeFile(new File(imagePath));
                }
                // 网络取
                if (null == bitmap && !TextUtils.isEmpty(url)) {
                    // 取不到本地图片,下载图片
                    bitmap = ShareImageUtils.fetchBitmap(url);
                }
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_default_icon);
            }
            String description = this.params.getDescription();// 描述
            String title = this.params.getTitle(); // 标题
            String webPageUrl = this.params.getTargetUrl();//低版本网页链接
            String userName = this.params.getUserName();// 小程序的原始id
            String path = this.params.getPath(); // 小程序的页面地址
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = webPageUrl;
            // The type value is copied from params unchanged.
            miniProgramObject.miniprogramType = this.params.getMiniProgramType(); // 正式版:0，测试版:1，体验版:2
            miniProgramObject.userName = userName;
            miniProgramObject.path = path;
            WXMediaMessage message = new WXMediaMessage(miniProgramObject);
            message.title = title;
            message.description = description;
            // The thumbnail is the chosen bitmap passed through ShareImageUtils.compressToSize,
            // not the 90 by 90 scaled copy used by the other tasks.
            message.thumbData = ShareImageUtils.compressToSize(bitmap, 122L, true);
            return message;
        }

        @Override
        protected void onPostExecute(WXMediaMessage result) {
            if (isCancelled()) {
                finishShare(false, "分享取消");
                return;
            }
            if (result == null) {
                finishShare(false, "加载分享图片失败");
                return;
            }
            sendMessage(result, "wxminiprogram");
        }

    }

    /**
     * Sends a full image message. Unlike the mini program task, a non-empty imagePath rules out
     * the URL, and no default icon replaces a missing picture.
     */
    protected class ImageShareTask extends AsyncTask<Object, Void, WXMediaMessage> {


        private ShareParams params;

        ImageShareTask(ShareParams params) {
            this.params = params;
        }

        @Override
        protected WXMediaMessage doInBackground(Object... params) {
            String url = this.params.getImageUrl();
            Bitmap bitmap = this.params.getBitmap();
            String imagePath = this.params.getImagePath();
            WXImageObject imageObject = null;
            if (bitmap != null) {
                imageObject = new WXImageObject(bitmap);
            } else {
                // For example, an unreadable file at imagePath together with a valid url leaves
                // imageObject null. No download is tried, so doInBackground returns null and
                // onPostExecute reports an image-load failure.
                if (!TextUtils.isEmpty(imagePath)) {
                    // 从文件本地读取
                    bitmap = ShareImageUtils.decodeFile(new File(imagePath));
                    if (bitmap != null) {
                        imageObject = new WXImageObject(bitmap);
                    }
                } else {
                    // 网络取
                    if (!TextUtils.isEmpty(url)) {
                        // 取不到本地图片,下载图片
                        bitmap = ShareImageUtils.fetchBitmap(url);
                        if (bitmap != null) {
                            imageObject = new WXImageObject(bitmap);
                        }
                    }
                }
            }
            // A null return is the only way this task signals that no picture could be loaded.
            if (imageObject == null) {
                return null;
            }
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = imageObject;
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_default_icon);
            }
            // A 90 by 90 copy becomes the thumbnail. The loaded bitmap is recycled afterwards, but
            // only when the scaled copy is a different object.
            Bitmap bms = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
            if (bitmap != null && bms != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            byte[] result = ShareImageUtils.bitmapToBytes(bms, true);
            message.thumbData = result;
            if (bms != null && !bms.isRecycled()) {
                bms.recycle();
            }
            return message;
        }

        @Override
        protected void onPostExecute(WXMediaMessage result) {
            if (isCancelled()) {
                finishShare(false, "分享取消");
                return;
            }
            if (result == null) {
                finishShare(false, "加载分享图片失败");
                return;
            }
            // The message is handed to sendMessage under the img transaction label.
            sendMessage(result, "img");

        }
    }
}
