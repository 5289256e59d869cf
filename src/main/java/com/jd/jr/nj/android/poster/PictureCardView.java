/*
 * Builds a picture poster card from a share url and an image url. generateShareImage starts two
 * independent jobs: a QR code for the shortened url, and the picture shown from a stored or
 * freshly downloaded file. Each job sets its own flag, and notifyIfReady calls the listener only
 * when both are set. An empty url or a failed picture never sets picLoaded, so the listener is
 * then not called.
 */
package com.jd.jr.nj.android.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.listener.StringCallback;
import com.jd.jr.nj.android.utils.StorageUtils;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class PictureCardView implements PosterCard {

    private Context context;
    private View rootView;
    private ImageView picImageView;
    private ImageView qrImageView;
    private String shareUrl;
    private String picUrl;
    private PosterCardListener listener;
    /**
     * picLoaded and qrLoaded are set only by the two loads and are never cleared.
     */
    private boolean picLoaded;
    private boolean qrLoaded;

    public PictureCardView(Context context, String shareUrl, String picUrl) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
        initViews();
    }

    private void notifyIfReady() {
        // Both flags must be true and a listener must be set; a listener set after both loads have
        // finished is not called.
        if (picLoaded && qrLoaded && listener != null) {
            listener.onImageReady();
        }
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.layout_picture_poster, null);
        picImageView = (ImageView) rootView.findViewById(R.id.iv_picture_poster_pic);
        qrImageView = (ImageView) rootView.findViewById(R.id.iv_picture_poster_qr);
    }

    @Override
    public int getBackgroundColor() {
        return context.getResources().getColor(R.color.poster_pic_bg);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 获取文件名
     * @param url 推广海报图片url
     * @return url中最后一个'/'之后的部分
     */
    private String getFileName(String url) {
        // Example: "a/b/c.jpg" yields "c.jpg"; a url with no '/' gives lastIndexOf -1, so the
        // whole string is kept. Two urls ending in the same name map to one stored file.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Override
    public void setListener(PosterCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void generateShareImage() {
        ShareUtils.shortenUrlWithType(context, shareUrl, 5, new StringCallback() {
            @Override
            public void onResult(String shareUrl) {
                // The shortened url from the callback, not the field, is encoded into a 250 by 250
                // QR bitmap.
                Bitmap qrBitmap = CodeUtils.createImage(shareUrl, 250, 250, null);
                qrImageView.setImageBitmap(qrBitmap);
                qrLoaded = true;
                notifyIfReady();
            }
        });
        downloadPic(picUrl);
    }

    /**
     * 下载推广海报图片
     */
    private void downloadPic(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            Logger.error("picUrl is illegal", new Object[0]);
            ToastUtils.showLongToast(context, "图片链接不能为空");
            return;
        }

        String dirPath = StorageUtils.getDownloadDir(context).getAbsolutePath();
        String fileName = getFileName(picUrl);
        File file = new File(dirPath, fileName);
        // A stored, non-empty file with the same name is shown without downloading it again.
        if (file.exists() && file.length() > 0) {
            showPic(file);
        } else {
            ((GetRequest) OkHttpUtils.get(picUrl)
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE))
                    .execute(new DownloadCallback(dirPath, fileName));
        }
    }

    private void showPic(File file) {
        // A null file shows an error toast and leaves picLoaded false.
        if (file == null) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }

        Picasso.get()
                .load(file)
                .into(picImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        picLoaded = true;
                        notifyIfReady();
                    }

                    @Override
                    public void onError(Exception e) {
                        // A Picasso failure only shows a toast, so the ready listener is never
                        // called.
                        ToastUtils.showLongToastRes(context, R.string.toast_error);
                    }
                });
    }

    private class DownloadCallback extends FileCallback {

        private File file;

        DownloadCallback(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
            // Kept so that onError can delete a partly written file at the target path, and a
            // later check for an existing, non-empty file does not pick it up.
            file = new File(destFileDir, destFileName);
        }

        @Override
        public void onSuccess(File file, Call call, Response response) {
            showPic(file);
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

        }

        @Override
        public void onBefore(BaseRequest request) {

        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            if (e != null) {
                Logger.error("download shared poster pic error: " + e.getMessage(), new Object[0]);
            }
            if (file.exists()) {
                file.delete();
            }
            ToastUtils.showLongToastRes(context, R.string.toast_error);
        }
    }
}
