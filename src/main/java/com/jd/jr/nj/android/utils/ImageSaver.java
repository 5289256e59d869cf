/*
 * Writes a Bitmap as a JPEG file, then shares it, opens it in a share dialog, or registers it with
 * the media scanner and confirms with a toast. Each public save entry point rejects a null bitmap
 * and checks storage permission. It then proceeds at once, or from a FragmentActivity asks for
 * permission and proceeds in the granted callback; other contexts get an error toast. All three
 * paths go through writeBitmap, which recycles the bitmap afterwards, so callers must not reuse
 * it. compressImage separately runs Luban compression and reports to the given listener.
 */
package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.share.SHARE_PLATFORM;
import com.jd.jrapp.library.framework.permission.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageSaver {
    /**
     * Sharing needs an Activity, so a successfully written file with a non-Activity context still
     * ends with the failure toast.
     */
    private static void saveAndShare(Context context, Bitmap bitmap, String path, String name, SHARE_PLATFORM shareTarget) {
        boolean isSaveSuccess = writeBitmap(context, bitmap, path, name, false);
        File file = new File(path, name);
        // Both the write result and the file's presence on disk are checked before the file is
        // handed on.
        if (isSaveSuccess && file.exists() && file.isFile()) {
            if (context instanceof Activity) {
                ShareUtils.shareImage((Activity) context, shareTarget, file);
            } else {
                ToastUtils.showLongToast(context, "图片保存失败，请稍后重试");
            }
        } else {
            ToastUtils.showLongToast(context, "图片保存失败，请稍后重试");
        }
    }

    /**
     * Only this path passes notifySystemAlbum true, so only images saved to the album trigger a
     * media scan.
     */
    private static void saveToAlbumWithToast(Context context, Bitmap bitmap, String path, String name) {
        boolean isSaveSuccess = writeBitmap(context, bitmap, path, name, true);

        if (isSaveSuccess) {
            ToastUtils.showLongToast(context, "已保存到系统相册");
        } else {
            ToastUtils.showLongToast(context, "图片保存失败，请稍后重试");
        }
    }

    private static void saveAndOpen(Context context, Bitmap bitmap, String path, String name) {
        boolean isSaveSuccess = writeBitmap(context, bitmap, path, name, false);
        File file = new File(path, name);
        if (isSaveSuccess && file.exists() && file.isFile()) {
            if (context instanceof Activity) {
                ShareUtils.showShareImageDialog((Activity) context, file);
            } else {
                ToastUtils.showLongToast(context, "图片保存失败，请稍后重试");
            }
        } else {
            ToastUtils.showLongToast(context, "图片保存失败，请稍后重试");
        }
    }

    //保存图片并打开
    public static void saveImage(final Context context, final Bitmap bitmap, final String path, final String name) {
        if (bitmap == null) {
            ToastUtils.showLongToast(context, "图片不能为空");
            return;
        }

        // The no-argument requestStorage call serves as a check for an already-granted permission.
        // Only when it returns false is the interactive request below made.
        boolean isGrant = PermissionHelper.requestStorage();
        if (isGrant) {//已经拥有读写sdk卡的权限
            saveAndOpen(context, bitmap, path, name);
        } else {
            // The interactive request is made only from a FragmentActivity. The callback reuses
            // the same final arguments, so the save happens later with the same bitmap, path and
            // name.
            if (context instanceof FragmentActivity) {
                PermissionHelper.requestStorage((Activity) context, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        MessageUtils.showPermissionDenied(context, "存储空间");
                    }

                    @Override
                    public void onGranted() {
                        saveAndOpen(context, bitmap, path, name);
                    }
                });
            } else {
                ToastUtils.showLongToastRes(context, R.string.toast_error);
            }
        }
    }

    //保存并分享图片
    public static void shareImage(final Context context, final Bitmap bitmap, final String path, final String name, final SHARE_PLATFORM shareTarget) {
        if (bitmap == null) {
            ToastUtils.showLongToast(context, "图片不能为空");
            return;
        }

        boolean isGrant = PermissionHelper.requestStorage();
        if (isGrant) {//已经拥有读写sdk卡的权限
            saveAndShare(context, bitmap, path, name, shareTarget);
        } else {
            if (context instanceof FragmentActivity) {
                PermissionHelper.requestStorage((Activity) context, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        MessageUtils.showPermissionDenied(context, "存储空间");
                    }

                    @Override
                    public void onGranted() {
                        saveAndShare(context, bitmap, path, name, shareTarget);
                    }
                });
            } else {
                ToastUtils.showLongToastRes(context, R.string.toast_error);
            }
        }
    }

    /**
     * Returns true only when the JPEG encode reports success and no exception occurred. The bitmap
     * is recycled in finally on every exit, including the early return for an already-recycled
     * bitmap.
     */
    private static boolean writeBitmap(Context context, Bitmap bitmap, String path, String name, boolean notifySystemAlbum) {
        FileOutputStream fileOutputStream = null;
        File file;
        boolean success = false;
        try {
            File dir = new File(path);
            // Missing parent directories are created, and an existing file with the same name is
            // overwritten.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, name);
            if (bitmap.isRecycled()) {
                return false;
            }
            fileOutputStream = new FileOutputStream(file);
            //把位图的压缩信息写入到一个指定的输出流中
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // The scan broadcast is sent only after the stream is flushed and closed, so the
            // scanner sees the written file.
            if (notifySystemAlbum) {
                Uri uri = Uri.fromFile(file);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

            success = compressed;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // This close also covers the path where an exception is thrown after the stream was
            // opened but before the close above.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception exception) {
                }
            }
            if (bitmap != null) {
                try {
                    bitmap.recycle();//回收bitmap空间
                } catch (Exception exception) {
                }
            }
        }
        return success;
    }

    //保存图片到系统相册
    public static void saveToAlbum(final Context context, final Bitmap bitmap, final String path, final String name) {
        if (bitmap == null) {
            ToastUtils.showLongToast(context, "图片不能为空");
            return;
        }

        boolean isGrant = PermissionHelper.requestStorage();
        if (isGrant) {//已经拥有读写sdk卡的权限
            saveToAlbumWithToast(context, bitmap, path, name);
        } else {
            if (context instanceof FragmentActivity) {
                PermissionHelper.requestStorage((Activity) context, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        MessageUtils.showPermissionDenied(context, "存储空间");
                    }

                    @Override
                    public void onGranted() {
                        saveToAlbumWithToast(context, bitmap, path, name);
                    }
                });
            } else {
                ToastUtils.showLongToastRes(context, R.string.toast_error);
            }
        }
    }

    /**
     * 图片压缩
     * <p>
     * imageFile 要被压缩的图片
     * compressFilePath 压缩后图片存放的目录
     */
    public static void compressImage(Context context, File imageFile, String compressFilePath, OnCompressListener listener) {
        try {
            // Luban runs the compression after launch and reports results to the listener. The
            // filter lets only non-empty paths through.
            Luban.with(context)
                    .load(imageFile)                     //传人要压缩的图片
                    .ignoreBy(100) // 设置大小
                    .setTargetDir(compressFilePath)                        //设置压缩后文件存储位置
                    .setFocusAlpha(true)        //是否改变图片的色彩模式达到进一步优化压缩体积的目的
                    .filter(path -> !TextUtils.isEmpty(path))
                    .setCompressListener(listener)
                    .launch();    //启动压缩
        } catch (Throwable throwable) {
            // Errors thrown while setting up or launching are forwarded to listener.onError, so
            // the listener hears of these as well as of errors Luban reports later.
            throwable.printStackTrace();
            listener.onError(throwable);
        }
    }
}
