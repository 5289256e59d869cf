/*
 * Shares text and images to chat apps through system intents, and opens the app's own share
 * screens. Text shares build one plain-text body from the entity's title, description and url.
 * Image shares first copy the file into the media store, so another app gets a content Uri. Both
 * route through sendTo, which targets the platform's package when it is installed and otherwise
 * opens a system chooser, and through start, which adds a new-task flag for non-activity contexts
 * and turns a missing handler into a toast. shortenUrlWithType asks the server for a short link
 * and falls back to the long one.
 */
package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.activity.ShareActivity;
import com.jd.jr.nj.android.activity.SingleGoodsShareActivity;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BatchShareRequestParam;
import com.jd.jr.nj.android.bean.CommonResponse;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.bean.SKUBean;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.bean.ShortUrl;
import com.jd.jr.nj.android.bean.share.SHARE_PLATFORM;
import com.jd.jr.nj.android.listener.StringCallback;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 分享：系统分享到微信/朋友圈/QQ/QQ空间或短信，分享页（文字、海报），短链接
 */
public class ShareUtils {

    /**
     * Dialog labels. The first four line up index by index with PLATFORMS; the fifth, SMS, has no
     * platform entry and is handled separately.
     */
    private static final String[] PLATFORM_NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "短信"};
    private static final SHARE_PLATFORM[] PLATFORMS = {SHARE_PLATFORM.WEIXIN, SHARE_PLATFORM.WEIXIN_CIRCLE,
            SHARE_PLATFORM.QQ, SHARE_PLATFORM.QZONE};

    /**
     * Builds one request param per SKU, in list order. skuList must be non-null, and an empty list
     * yields an empty result.
     */
    public static ArrayList<BatchShareRequestParam> buildBatchShareParams(List<SKUBean> skuList) {
        ArrayList<BatchShareRequestParam> params = new ArrayList<>();
        for (SKUBean sku : skuList) {
            params.add(new BatchShareRequestParam(sku.getSkuId(), sku.getBizType()));
        }
        return params;
    }

    /**
     * Joins the non-empty parts with newlines and skips the gaps: title "A", an empty description
     * and url "u" give "A\nu". With all parts empty the result is "".
     */
    private static String shareText(ShareEntity entity) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{entity.getTitle(), entity.getDescription(), entity.getUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static void sendSms(Context context, ShareEntity entity) {
        // smsto: with no number opens a compose screen, and the text travels in the sms_body
        // extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", shareText(entity));
        start(context, intent);
    }

    // 各渠道对应的应用，未安装时交给系统选择
    private static String packageOf(SHARE_PLATFORM platform) {
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
                return "com.tencent.mobileqq";
            // QZONE, and any platform not listed above, falls to this default package.
            default:
                return "com.qzone";
        }
    }

    private static void sendTo(Context context, SHARE_PLATFORM platform, Intent send) {
        String pkg = packageOf(platform);
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends the intent to the chooser instead.
            context.getPackageManager().getPackageInfo(pkg, 0);
            // Setting the package sends the intent straight to that app instead of showing a
            // picker.
            send.setPackage(pkg);
            start(context, send);
        } catch (PackageManager.NameNotFoundException e) {
            start(context, Intent.createChooser(send, "分享到"));
        }
    }

    public static void shareEntityDirect(Context context, SHARE_PLATFORM platform, ShareEntity entity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, entity.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, shareText(entity));
        sendTo(context, platform, send);
    }

    public static void showShareEntityDialog(final Activity activity, final ShareEntity entity) {
        if (activity == null || entity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, (dialog, which) -> {
                    // Index 4, the SMS item, lies past the end of PLATFORMS, so it goes to
                    // sendSms.
                    if (which < PLATFORMS.length) {
                        shareEntityDirect(activity, PLATFORMS[which], entity);
                    } else {
                        sendSms(activity, entity);
                    }
                })
                .show();
    }

    /**
     * 图片先存入相册，再以content://地址分享
     */
    public static void shareImage(Activity activity, SHARE_PLATFORM platform, File file) {
        Uri uri = insertImage(activity, file);
        // A null Uri means the media-store insert or the copy failed. The user sees a toast and
        // nothing is sent.
        if (uri == null) {
            ToastUtils.showLongToast(activity, "分享失败");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content Uri.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendTo(activity, platform, send);
    }

    public static void showShareImageDialog(final Activity activity, final File file) {
        // Only the four app targets are offered, so which always indexes inside PLATFORMS and SMS
        // is not an option for images.
        String[] names = {PLATFORM_NAMES[0], PLATFORM_NAMES[1], PLATFORM_NAMES[2], PLATFORM_NAMES[3]};
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> shareImage(activity, PLATFORMS[which], file))
                .show();
    }

    /**
     * Creates a media-store image row named after the file, then streams the file's bytes into it.
     * It returns null if the row could not be created or the copy threw. Each call inserts a new
     * row.
     */
    private static Uri insertImage(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Copies in 8 KB chunks. read returns -1 at end of stream, which ends the loop.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return uri;
        } catch (IOException e) {
            Logger.error("insertImage", e);
            return null;
        }
    }

    /**
     * 分享页：文字与海报（海报由 poster 生成）
     */
    public static void sharePoster(Context context, ShareEntity entity, Poster poster) {
        // Unlike start, this calls startActivity directly with no new-task flag, so the context
        // should be an Activity. The entity goes under the key share_url, the same key shareUrl
        // uses.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_url", entity);
        intent.putExtra("share_poster", poster);
        context.startActivity(intent);
    }

    /**
     * 分享页：文字与海报（海报为给定图片加二维码）
     */
    public static void shareUrl(Context context, ShareEntity entity, String posterPicUrl) {
        // Same screen as sharePoster, but it passes a picture address instead of a Poster object.
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_url", entity);
        intent.putExtra("share_poster_pic_url", posterPicUrl);
        context.startActivity(intent);
    }

    public static void startSingleGoodsShare(Context context, String sku, String bizType) {
        Intent intent = new Intent(context, SingleGoodsShareActivity.class);
        intent.putExtra("goods_sku", sku);
        intent.putExtra("goods_biz_type", bizType);
        context.startActivity(intent);
    }

    public static void shortenUrl(Context context, String url, StringCallback callback) {
        // Same as shortenUrlWithType with type 0.
        shortenUrlWithType(context, url, 0, callback);
    }

    /**
     * 取短链接；失败时回传原链接
     */
    public static void shortenUrlWithType(Context context, final String url, int type, final StringCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        // The type is sent to the server as its decimal string.
        params.put("type", String.valueOf(type));
        RetrofitManager.getInstance().createApiService().generateShortUrl(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Observer<CommonResponse<ShortUrl>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse<ShortUrl> response) {
                        ShortUrl data = response.getData();
                        // Falls back to the original url when the response has no data or an empty
                        // short url. For example, data whose shortUrl is "" yields url unchanged.
                        callback.onResult(data == null || TextUtils.isEmpty(data.getShortUrl()) ? url : data.getShortUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error also yields the original url, so the caller gets the long link
                        // instead of an error.
                        callback.onResult(url);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLongToast(context, "没有可分享的应用");
        }
    }
}
