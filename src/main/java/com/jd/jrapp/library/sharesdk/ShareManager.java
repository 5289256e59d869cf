/*
 * Builds share requests for several social platforms and hands each one to JRShareActivity, keyed
 * by a platform string such as "Wechat" or "QQ". Every public share method fills a ShareParams
 * object and calls dispatchShare, directly or through a platform helper. dispatchShare records a
 * ShareEntity2 in a per-key map, which other code reads through getPlatformRequest and removes
 * through removePlatformRequest. createPlatform maps the same key strings to handler objects. A
 * context and a config map must first be stored by initWeiboSdk or initWeiboSdkAsync, because
 * dispatchShare drops every request while no context is held. Static helpers ask the
 * PackageManager whether the matching apps are installed.
 */
package com.jd.jrapp.library.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jd.jrapp.library.sharesdk.platform.QQShareHandler;
import com.jd.jrapp.library.sharesdk.platform.QZoneShareHandler;
import com.jd.jrapp.library.sharesdk.platform.ShareEntity2;
import com.jd.jrapp.library.sharesdk.platform.ShareParams;
import com.jd.jrapp.library.sharesdk.platform.SinaWeiboPlatform;
import com.jd.jrapp.library.sharesdk.platform.SmsPlatform;
import com.jd.jrapp.library.sharesdk.platform.WechatMomentsPlatform;
import com.jd.jrapp.library.sharesdk.platform.WechatPlatform;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ShareManager {

    private static final String TAG = "f";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads; release sets it back to null, so the next getInstance starts with empty
     * state.
     */
    private static volatile ShareManager instance;

    private ShareManager() {
    }

    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each creating a manager.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    // 待分享的平台 key：平台（QQ 等）
    private Map<String, ShareEntity2> platformRequests = new HashMap<>(4);

    /**
     * Weak so the manager does not keep the caller's Context alive; it is set only by the two init
     * methods, and dispatchShare gives up when it is null or has been collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Integer-keyed platform configs supplied by the init methods and read back through getConfig;
     * null before init and after clear.
     */
    private Map<Integer, PlatformConfig> configs;



    /**
     * Stores the context and configs on the singleton, then installs the Weibo SDK on the calling
     * thread with the appKey, redirectUrl and scope of the key 1 entry. Without a key 1 entry,
     * only the context and configs are stored. An exception from the install is printed and not
     * rethrown, so sharing to other platforms still works.
     */
    public static void initWeiboSdk(Context context, Map<Integer, PlatformConfig> configs) {
        ShareManager instance = ShareManager.getInstance();
        instance.contextRef = new WeakReference<>(context);
        instance.configs = configs;
        // key 1 为新浪微博的配置
        if (configs != null && configs.get(1) != null) {
            try {
                PlatformConfig config = configs.get(1);
                WbSdk.install(context.getApplicationContext(), new AuthInfo(context, config.appKey, config.redirectUrl, config.scope));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same setup as initWeiboSdk, but the install runs on a new thread and only when sync is true;
     * with sync false the context and configs are stored and no install happens. The try here
     * covers only creating and starting the thread, not the code inside run.
     */
    public static void initWeiboSdkAsync(final Context context, Map<Integer, PlatformConfig> configs, boolean sync) {
        ShareManager instance = ShareManager.getInstance();
        instance.contextRef = new WeakReference<>(context);
        instance.configs = configs;
        // key 1 为新浪微博的配置
        if (configs != null && configs.get(1) != null) {
            try {
                // final so the anonymous Runnable below can capture it.
                final PlatformConfig platformConfig = configs.get(1);
                if (sync) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WbSdk.install(context.getApplicationContext(), new AuthInfo(context, platformConfig.appKey, platformConfig.redirectUrl, platformConfig.scope));
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no instance exists. Otherwise clear drops the context and configs, and
     * nulling the field means the pending requests and listener go with the old object, since
     * getInstance then builds a new one.
     */
    public static void release() {
        if (instance == null) {
            return;
        }
        instance.clear();
        instance = null;
    }

    /** 创建平台 */
    BasePlatform createPlatform(String platformKey) {
        if (TextUtils.isEmpty(platformKey)) {
            return null;
        }
        switch (platformKey) {
            case "QQ":
                return new QQShareHandler();
            case "QZone":
                return new QZoneShareHandler();
            case "SinaWeibo":
                return new SinaWeiboPlatform();
            case "Wechat":
                return new WechatPlatform();
            case "WechatMoments":
                return new WechatMomentsPlatform();
            case "ShortMessage":
                return new SmsPlatform();
            default:
        }
        return null;
    }

    // 微信包名
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    // qq 包名
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Other QQ client packages; isQQInstalled reports true if the main package or any one of these
     * is present.
     */
    private static final String QQ_MINIHD_PACKAGE = "com.tencent.minihd.qq";
    private static final String QQ_LITE_PACKAGE = "com.tencent.qqlite";
    private static final String QQ_I_PACKAGE = "com.tencent.mobileqqi";

    // QZone 包名
    private static final String QZONE_PACKAGE = "com.qzone";

    // 新浪微博包名 com.sina.weibog3 com.sina.weibotab
    private static final String SINA_WEIBO_PACKAGE = "com.sina.weibo";
    private static final String SINA_WEIBO_G3_PACKAGE = "com.sina.weibog3";
    private static final String SINA_WEIBO_TAB_PACKAGE = "com.sina.weibotab";

    /**
     * 检测微信是否安装
     *
     * @param context 上下文
     * @return 是否安装
     */
    public static boolean isWechatInstalled(Context context) {
        return isPackageInstalled(context, WECHAT_PACKAGE);
    }

    /**
     * 检测 QQ 是否安装
     *
     * @param context 上下文
     * @return 是否安装
     */
    public static boolean isQQInstalled(Context context) {
        // Checks the four QQ packages in order and returns at the first one found.
        if (isPackageInstalled(context, QQ_PACKAGE)) {
            return true;
        }
        if (isPackageInstalled(context, QQ_MINIHD_PACKAGE)) {
            return true;
        }
        if (isPackageInstalled(context, QQ_LITE_PACKAGE)) {
            return true;
        }
        if (isPackageInstalled(context, QQ_I_PACKAGE)) {
            return true;
        }
        return false;
    }

    /**
     * 检测 QZone 是否安装
     *
     * @param context 上下文
     * @return 是否安装
     */
    public static boolean isQZoneInstalled(Context context) {
        if (isPackageInstalled(context, QZONE_PACKAGE)) {
            return true;
        }
        return false;
    }

    /**
     * 检测新浪微博是否安装
     *
     * @param context 上下文
     * @return 是否安装
     */
    public static boolean isSinaWeiboInstalled(Context context) {
        // True as soon as any of the three Weibo packages is found, checked in declared order.
        if (isPackageInstalled(context, SINA_WEIBO_PACKAGE)) {
            return true;
        }
        if (isPackageInstalled(context, SINA_WEIBO_G3_PACKAGE)) {
            return true;
        }
        if (isPackageInstalled(context, SINA_WEIBO_TAB_PACKAGE)) {
            return true;
        }
        return false;
    }


    // 判断应用是否安装
    private static boolean isPackageInstalled(Context context, String dn) {
        // A null or empty name counts as not installed, without asking the PackageManager.
        if (dn ==  null
                ||"".equals(dn)) {
            return false;
        }
        // A missing package makes getApplicationInfo throw NameNotFoundException, which becomes
        // false; other exceptions propagate, and a null context fails here. The
        // GET_UNINSTALLED_PACKAGES flag also matches apps that were removed but kept their data.
        try {
            context.getPackageManager().getApplicationInfo(dn, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检查 key 对应已存在的分享
     * @param key
     * @return
     */
    public ShareEntity2 getPlatformRequest(String key) {
        // Returns the request last dispatched for this key, or null if none was dispatched or it
        // was removed.
        return platformRequests.get(key);
    }

    /**
     * Common path of every share method. Both guards return silently, so before init, or after
     * clear or release, a share is dropped and nothing is stored in the map.
     */
    private void dispatchShare(String key, ShareParams params) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        Context context = contextRef.get();
        ShareEntity2 requestInfo = new ShareEntity2();
        requestInfo.platform = key;
        requestInfo.params = params;
        // Stored before startActivity, replacing any earlier request under the same key; the
        // ShareParams object is stored as given, so a caller who changes it afterwards changes the
        // stored request.
        platformRequests.put(key, requestInfo);
        Intent intent = new Intent(context, JRShareActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("platform", key);
        context.startActivity(intent);
    }

    /**
     * 移除分享
     * @param key
     */
    public void removePlatformRequest(String key) {
        // Removing a key that has no entry does nothing.
        if (platformRequests != null) {
            platformRequests.remove(key);
        }
    }

    /**
     * Drops only the context and configs; pending requests and the listener stay. After this,
     * dispatchShare returns early and getConfig returns null until an init method runs again.
     */
    public void clear() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (configs != null) {
            configs = null;
        }
    }

    /**
     * Result listener; this class only stores it and hands it out through getListener.
     */
    private ShareListener listener;

    /**
     * 设置分享结果的监听
     * @param listener
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public ShareListener getListener() {
        return listener;
    }



    /**
     * Share type 1, with targetUrl placed in the content field; no image, thumb or webpage URL is
     * set.
     */
    public void shareWechatText(String title, String targetUrl) {
        ShareParams params = new ShareParams();
        params.setShareType(1);
        params.setTitle(title);
        params.setContent(targetUrl);
        dispatchShare("Wechat", params);
    }

    public void shareWechatImage(String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap) {
        dispatchImageShare("Wechat", title, targetUrl, imageUrlOrPath, bitmap);
    }

    public void shareWechatWithTag(String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap, String tag) {
        dispatchLinkShare("Wechat", title, targetUrl, imageUrlOrPath, bitmap, tag);
    }

    /**
     * Passes targetUrl as content, imageUrlOrPath as the image URL and imageUrl as the thumb URL
     * to dispatchContentShare.
     */
    public void shareWechatWithAppLink(String title, String targetUrl, String imageUrlOrPath, String imageUrl, Bitmap bitmap, String tag) {
        dispatchContentShare("Wechat", title, targetUrl, imageUrlOrPath, imageUrl, bitmap, tag);
    }

    public void shareWechatWithExtras(String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap, String appUrl, String tag) {
        dispatchExtrasShare("Wechat", title, targetUrl, imageUrlOrPath, bitmap, appUrl, tag);
    }

    /**
     * 分享小程序，originGhId 与 mniProgramPath 均不为空时才分享
     * @param title 分享标题
     * @param bitmap 要分享的 bitmap
     * @param originGhId 小程序原始ID
     * @param mniProgramPath 小程序的页面路径
     */
    public void shareWechatMiniProgramWithPath(String title, String targetUrl, String imageUrlOrPath, String imageUrl, Bitmap bitmap, String tag, String originGhId, String mniProgramPath) {
        // Both the id and the path must be non-empty; otherwise the call does nothing and nothing
        // is stored. targetUrl goes into both content and webpage URL, imageUrlOrPath into the
        // image URL and imageUrl into the thumb URL.
        if (!TextUtils.isEmpty(originGhId) && !TextUtils.isEmpty(mniProgramPath)) {
            ShareParams params = new ShareParams();
            params.setShareType(11);
            params.setTitle(title);
            params.setContent(targetUrl);
            params.setWebpageUrl(targetUrl);
            params.setMiniProgramId(originGhId);
            params.setMiniProgramPath(mniProgramPath);
            if (!TextUtils.isEmpty(imageUrlOrPath)) {
                params.setImageUrl(imageUrlOrPath);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                params.setThumbUrl(imageUrl);
            }
            if (bitmap != null) {
                params.setBitmap(bitmap);
            }
            params.setTag(tag);
            dispatchShare("Wechat", params);
        }
    }

    /**
     * 分享小程序，小程序 id 与路径均不为空时才分享
     * @param paramsInfo 分享参数
     */
    public void shareWechatMiniProgram(ShareParams paramsInfo) {
        // A null paramsInfo throws here. The caller's object is changed in place: its share type
        // is set to 11 only when both id and path are present, and that same object is what the
        // request map stores.
        String wxMiniProgramId = paramsInfo.getMiniProgramId();
        String wxMiniProgramPath = paramsInfo.getMiniProgramPath();
        if (!TextUtils.isEmpty(wxMiniProgramId) && !TextUtils.isEmpty(wxMiniProgramPath)) {
            paramsInfo.setShareType(11);
            dispatchShare("Wechat", paramsInfo);
        }
    }



    public void shareWechatMomentsImage(String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap) {
        dispatchImageShare("WechatMoments", title, targetUrl, imageUrlOrPath, bitmap);
    }

    /**
     * 分享微信朋友圈文本
     * @param title 文本
     * @param content 内容
     */
    public void shareWechatMomentsText(String title, String content) {
        ShareParams params = new ShareParams();
        params.setShareType(1);
        params.setTitle(title);
        params.setContent(content);
        dispatchShare("WechatMoments", params);
    }

    public void shareWechatMomentsWithTag(String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap, String tag) {
        dispatchLinkShare("WechatMoments", title, targetUrl, imageUrlOrPath, bitmap, tag);
    }

    /**
     * Arguments reach dispatchContentShare in declared order, so imageUrl becomes the image URL
     * and imageUrlOrPath the thumb URL.
     */
    public void shareWechatMomentsWithThumb(String title, String targetUrl, String imageUrl, String imageUrlOrPath, Bitmap bitmap, String tag) {
        dispatchContentShare("WechatMoments", title, targetUrl, imageUrl, imageUrlOrPath, bitmap, tag);
    }

    public void shareWechatMomentsWithExtras(String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap, String appUrl, String tag) {
        dispatchExtrasShare("WechatMoments", title, targetUrl, imageUrlOrPath, bitmap, appUrl, tag);
    }

    /**
     * Share type 2: targetUrl fills the image URL field and imageUrlOrPath the thumb URL. Empty
     * strings and a null bitmap are skipped rather than set, while the title is set even when
     * null.
     */
    private void dispatchImageShare(String platform, String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap) {
        ShareParams params = new ShareParams();
        params.setShareType(2);
        params.setTitle(title);
        if (!TextUtils.isEmpty(targetUrl)) {
            params.setImageUrl(targetUrl);
        }
        if (!TextUtils.isEmpty(imageUrlOrPath)) {
            params.setThumbUrl(imageUrlOrPath);
        }
        if (bitmap != null) {
            params.setBitmap(bitmap);
        }
        dispatchShare(platform, params);
    }

    /**
     * Share type 5, with the same image, thumb and bitmap handling as dispatchImageShare, plus
     * appUrl stored as the description and the tag set as given.
     */
    private void dispatchExtrasShare(String platform, String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap, String appUrl, String tag) {
        ShareParams params = new ShareParams();
        params.setShareType(5);
        params.setTitle(title);
        if (!TextUtils.isEmpty(targetUrl)) {
            params.setImageUrl(targetUrl);
        }
        if (!TextUtils.isEmpty(imageUrlOrPath)) {
            params.setThumbUrl(imageUrlOrPath);
        }
        if (bitmap != null) {
            params.setBitmap(bitmap);
        }
        params.setDescription(appUrl);
        params.setTag(tag);
        dispatchShare(platform, params);
    }

    /**
     * Share type 4: content is written both as content and as webpage URL, and imageUrl and
     * thumbUrl go to their own fields only when non-empty.
     */
    private void dispatchContentShare(String platform, String title, String content, String imageUrl, String thumbUrl, Bitmap bitmap, String tag) {
        ShareParams params = new ShareParams();
        params.setShareType(4);
        params.setTitle(title);
        params.setContent(content);
        params.setWebpageUrl(content);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            params.setThumbUrl(thumbUrl);
        }
        if (bitmap != null) {
            params.setBitmap(bitmap);
        }
        params.setTag(tag);
        dispatchShare(platform, params);
    }

    /**
     * Share type 6: the same image, thumb and bitmap handling as dispatchImageShare, plus the tag.
     */
    private void dispatchLinkShare(String platform, String title, String targetUrl, String imageUrlOrPath, Bitmap bitmap, String tag) {
        ShareParams params = new ShareParams();
        params.setShareType(6);
        params.setTitle(title);
        if (!TextUtils.isEmpty(targetUrl)) {
            params.setImageUrl(targetUrl);
        }
        if (!TextUtils.isEmpty(imageUrlOrPath)) {
            params.setThumbUrl(imageUrlOrPath);
        }
        if (bitmap != null) {
            params.setBitmap(bitmap);
        }
        params.setTag(tag);
        dispatchShare(platform, params);
    }

    /**
     * Fills ShareParams by position: title into the mini-program path, content into the title,
     * attachmentUri into content, defaultShareTxt into the image URL and tag into the thumb URL.
     * Empty arguments leave their field untouched, and no share type is set.
     */
    public void shareSmsWithFields(String title, String content, String attachmentUri, String defaultShareTxt, String tag) {
        ShareParams params = new ShareParams();
        if (!TextUtils.isEmpty(title)) {
            params.setMiniProgramPath(title);
        }
        if (!TextUtils.isEmpty(content)) {
            params.setTitle(content);
        }
        if (!TextUtils.isEmpty(attachmentUri)) {
            params.setContent(attachmentUri);
        }
        if (!TextUtils.isEmpty(defaultShareTxt)) {
            params.setImageUrl(defaultShareTxt);
        }
        if (!TextUtils.isEmpty(tag)) {
            params.setThumbUrl(tag);
        }
        shareToShortMessage(params);
    }



    /**
     * Share type 1 with this mapping: appName into the target URL, appUrl into content, content
     * into the app name and targetUrl into the app URL, before shareToQZone runs.
     */
    public void shareQZoneWithTitle(String title, String appName, String appUrl, String content, String targetUrl) {
        ShareParams params = new ShareParams();
        params.setShareType(1);
        params.setTitle(title);
        params.setTargetUrl(appName);
        params.setContent(appUrl);
        params.setAppName(content);
        params.setAppUrl(targetUrl);
        shareToQZone(params);
    }

    /**
     * No share type is set: title becomes content, appName the image URL and appUrl the thumb URL
     * when non-empty, content the app name and targetUrl the app URL.
     */
    public void shareQZone(String title, String appName, String appUrl, String content, String targetUrl) {
        ShareParams params = new ShareParams();
        params.setContent(title);
        if (!TextUtils.isEmpty(appName)) {
            params.setImageUrl(appName);
        }
        if (!TextUtils.isEmpty(appUrl)) {
            params.setThumbUrl(appUrl);
        }
        params.setAppName(content);
        params.setAppUrl(targetUrl);
        shareToQZone(params);
    }

    /**
     * Example: shareSmsSimple("a", "b", "c") passes empty strings for the last two fields, so only
     * the mini-program path "a", title "b" and content "c" are filled.
     */
    public void shareSmsSimple(String title, String content, String attachment) {
        shareSmsWithFields(title, content, attachment, "", "");
    }

    /**
     * Through shareWeibo, title becomes content, content the image URL and targetUrl the thumb
     * URL, with no tag.
     */
    public void shareSinaWeibo(String title, String content, String targetUrl) {
        shareWeibo(title, content, targetUrl, (String) null);
    }

    /**
     * Dispatches to "SinaWeibo" directly rather than through shareToSinaWeibo, so the share type
     * stays 2 instead of being set to 4; title goes to the image URL and attachmentUri to the
     * thumb URL.
     */
    public void shareSinaWeiboImage(Bitmap bitmap, String title, String attachmentUri) {
        ShareParams params = new ShareParams();
        params.setShareType(2);
        if (!TextUtils.isEmpty(title)) {
            params.setImageUrl(title);
        }
        if (!TextUtils.isEmpty(attachmentUri)) {
            params.setThumbUrl(attachmentUri);
        }
        if (bitmap != null) {
            params.setBitmap(bitmap);
        }
        dispatchShare("SinaWeibo", params);
    }

    /**
     * Share type 2 with title as the image URL and attachmentUri as the thumb URL, each only when
     * non-empty.
     */
    public void shareQZoneImage(String title, String attachmentUri) {
        ShareParams params = new ShareParams();
        params.setShareType(2);
        if (!TextUtils.isEmpty(title)) {
            params.setImageUrl(title);
        }
        if (!TextUtils.isEmpty(attachmentUri)) {
            params.setThumbUrl(attachmentUri);
        }
        shareToQZone(params);
    }

    /**
     * Share type 5: targetUrl as target URL, musicUrl as content, imageUrlOrPath and
     * musicUrlOrPath as image and thumb URLs when non-empty, and appName as the description.
     */
    public void shareQQMusic(String title, String targetUrl, String musicUrl, String imageUrlOrPath, String musicUrlOrPath,
                             String appName) {
        ShareParams params = new ShareParams();
        params.setShareType(5);
        params.setTitle(title);
        params.setTargetUrl(targetUrl);
        params.setContent(musicUrl);
        if (!TextUtils.isEmpty(imageUrlOrPath)) {
            params.setImageUrl(imageUrlOrPath);
        }
        if (!TextUtils.isEmpty(musicUrlOrPath)) {
            params.setThumbUrl(musicUrlOrPath);
        }
        params.setDescription(appName);
        shareToQQ(params);
    }

    /**
     * No share type is set; the tag argument is stored as the app URL, and the appName set here is
     * replaced in shareToQZone.
     */
    public void shareQQZoneExtras(String title, String targetUrl, String targetDesc, String titleUrl, String imageUrl,
                                  String appName, String tag) {
        ShareParams params = new ShareParams();
        params.setTitle(title);
        params.setTargetUrl(targetUrl);
        params.setContent(targetDesc);
        if (!TextUtils.isEmpty(titleUrl)) {
            params.setImageUrl(titleUrl);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setThumbUrl(imageUrl);
        }
        params.setAppName(appName);
        params.setAppUrl(tag);
        shareToQZone(params);
    }

    /**
     * Share type 2: targetUrl goes to the image URL and targetDesc to the thumb URL, each only
     * when non-empty.
     */
    public void shareQQText(String targetUrl, String targetDesc) {
        ShareParams params = new ShareParams();
        params.setShareType(2);
        if (!TextUtils.isEmpty(targetUrl)) {
            params.setImageUrl(targetUrl);
        }
        if (!TextUtils.isEmpty(targetDesc)) {
            params.setThumbUrl(targetDesc);
        }
        shareToQQ(params);
    }

    /**
     * Share type 4: iconUrl goes to the image URL and tag to the thumb URL when non-empty.
     */
    public void shareQQAppLink(String title, String targetUrl, String targetDesc, String iconUrl, String tag) {
        ShareParams params = new ShareParams();
        params.setShareType(4);
        params.setTitle(title);
        params.setTargetUrl(targetUrl);
        params.setContent(targetDesc);
        if (!TextUtils.isEmpty(iconUrl)) {
            params.setImageUrl(iconUrl);
        }
        if (!TextUtils.isEmpty(tag)) {
            params.setThumbUrl(tag);
        }
        shareToQQ(params);
    }

    /**
     * No share type is set here, because shareToSinaWeibo sets type 4 on these params.
     */
    public void shareWeibo(String targetUrl, String attachmentUrl, String fileUrl, String contentUrl) {
        ShareParams params = new ShareParams();
        params.setContent(targetUrl);
        if (!TextUtils.isEmpty(attachmentUrl)) {
            params.setImageUrl(attachmentUrl);
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            params.setThumbUrl(fileUrl);
        }
        if (!TextUtils.isEmpty(contentUrl)) {
            params.setTag(contentUrl);
        }
        shareToSinaWeibo(params);
    }

    public void shareToWechat(ShareParams paramsInfo) {
        dispatchShare("Wechat", paramsInfo);
    }

    public void shareToWechatMoments(ShareParams paramsInfo) {
        dispatchShare("WechatMoments", paramsInfo);
    }

    /**
     * Overwrites any share type the caller set with 4, changing the caller's object.
     */
    public void shareToSinaWeibo(ShareParams paramsInfo) {
        paramsInfo.setShareType(4);
        dispatchShare("SinaWeibo", paramsInfo);
    }

    /**
     * Sets a fixed app name, replacing any name the caller put in the params.
     */
    public void shareToQQ(ShareParams paramsInfo) {
        paramsInfo.setAppName("示例应用");
        dispatchShare("QQ", paramsInfo);
    }

    public void shareToShortMessage(ShareParams paramsInfo) {
        dispatchShare("ShortMessage", paramsInfo);
    }

    /**
     * As with QQ, a fixed app name replaces the caller's value before dispatch.
     */
    public void shareToQZone(ShareParams paramsInfo) {
        paramsInfo.setAppName("示例应用");
        dispatchShare("QZone", paramsInfo);
    }

    /**
     * Looks up the config by integer key in the map stored at init; null when no map is held or
     * the key is absent.
     */
    public PlatformConfig getConfig(int platformName) {
        if (configs == null) {
            return null;
        }
        return configs.get(platformName);
    }
}
