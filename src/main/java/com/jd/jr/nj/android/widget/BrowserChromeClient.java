/*
 * Handles browser-chrome events for a page shown in the hosting web activity. Load progress drives
 * a progress bar, the page title and share button are pushed to the activity, geolocation prompts
 * are answered after a runtime permission check, and file uploads are served by camera, gallery or
 * video capture. A file request first stores the page's result callback in a public field, then
 * passes a permission check, and finally launches an activity for result with IMAGE_REQUEST_CODE
 * or VIDEO_REQUEST_CODE. Here the callback is completed only on cancel or denial, so delivering a
 * picked or captured file is left to whatever reads these public fields. cameraImageUri names the
 * file targeted by the latest photo capture.
 */
package com.jd.jr.nj.android.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.utils.MessageUtils;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.framework.permission.PermissionHelper;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 网页的chromeClient
 */
public class BrowserChromeClient extends WebChromeClient {

    /**
     * Request codes passed to startActivityForResult; photo capture and gallery picking share code
     * 1, and video capture uses 2.
     */
    public final static int IMAGE_REQUEST_CODE = 1;
    public final static int VIDEO_REQUEST_CODE = 2;

    /**
     * Weakly held copy of the activity, read only in onReceivedTitle, which returns early once it
     * has been cleared; the other methods use the strong field below.
     */
    private WeakReference<WebActivity> activityRef;
    private WebActivity activity;
    private ProgressBar progressBar;
    /**
     * Callback of the single-file chooser path, set only by openFileChooser.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Callback of the multi-file chooser path, replaced on every onShowFileChooser request.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Set by createImageUri just before the camera starts, so it names the file the camera was
     * asked to write.
     */
    public Uri cameraImageUri;

    public BrowserChromeClient(WebActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        Logger.error("onGeolocationPermissionsShowPrompt " + origin);


        // The no-argument call is used as a check: true grants at once, while false asks the user
        // through the overload that takes a callback.
        if (PermissionHelper.requestLocation()) {
            //已经有权限了，直接授予
            Logger.error("有位置权限");
            // In invoke(origin, allow, retain) the final true asks the engine to remember the
            // decision for this origin, whether it was a grant or a denial.
            callback.invoke(origin, true, true);
        }else {
            Logger.error("没有位置权限");
            PermissionHelper.requestLocation(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied() {
                    //没授予，不再询问
                    Logger.error("未授予位置权限");
                    callback.invoke(origin, false, true);
                }

                @Override
                public void onGranted() {
                    Logger.error("授予了位置权限");
                    callback.invoke(origin, true, true);
                }
            });
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        // At 100 the bar is hidden; any other value, e.g. 40, shows it and sets it to 40, so a new
        // load after a finished one makes it visible again.
        if (i == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(i);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);

        WebActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The title is read from the WebView rather than from the passed string s.
        String title = webView.getTitle();

        if (isValidTitle(title))
            activity.setTitleText(title);

        // The share button shows only on the first page of the history (no back entry) and when
        // the activity allows sharing; navigating deeper hides it.
        if (!webView.canGoBack() && activity.canShare())

            activity.showShareButton();
        else
            activity.hideShareButton();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        boolean isVideo = false;
        for (String acceptType : fileChooserParams.getAcceptTypes()) {
            if (acceptType != null && acceptType.contains("video")) {
                isVideo = true;
                break;
            }
        }
        if (isVideo) {
            checkCameraAndMicPermission();
        } else {
            showUploadChooser();
        }
        // Returning true tells the WebView that the app will complete the callback, so it must
        // eventually receive a value or null.
        return true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // Legacy single-Uri entry point; the accept type and capture hint are ignored and the same
        // upload dialog is shown.
        uploadMessage = valueCallback;
        showUploadChooser();
    }

    /**
     * A title counts only if it is non-empty and does not start with "http:" or "https:", which
     * keeps URL-like titles out of the title bar.
     */
    private boolean isValidTitle(String title) {
        return !TextUtils.isEmpty(title)
                && !title.startsWith("http:")
                && !title.startsWith("https:");
    }

    //获取权限并跳转到相机
    @SuppressLint("CheckResult")
    private void checkCameraPermission() {
        // Photo path of the upload dialog. It launches the camera at once if permission is
        // reported as granted, otherwise it asks; on denial both pending callbacks receive null
        // and are cleared, so the page's file input is released.
        boolean cameraPermissionGranted = PermissionHelper.requestCamera();
        if (cameraPermissionGranted) {
            launchCamera();
        } else {
            //未申请权限
            PermissionHelper.requestCamera(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied() {
                    MessageUtils.showPermissionDenied(activity, "相机");
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }

                @Override
                public void onGranted() {
                    launchCamera();
                }
            });
        }
    }

    /**
     * 启动相机
     */
    private void launchCamera() {
        // Capture starts only when some activity can handle ACTION_IMAGE_CAPTURE; otherwise
        // nothing is launched.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // EXTRA_OUTPUT makes the camera write the full image to the file from createImageUri,
            // and that call also records the Uri in cameraImageUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
            activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
        }
    }

    /**
     * 上传文件选择器
     */
    private void showUploadChooser() {
        // A single-element array lets the anonymous listeners set the flag; it records that one of
        // the two buttons was pressed.
        final boolean[] isTake = {false};
        new AlertDialog.Builder(activity)
                .setTitle("选择上传方式")
                .setPositiveButton("拍照上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isTake[0] = true;
                        checkCameraPermission();
                    }
                })
                .setNegativeButton("本地上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isTake[0] = true;
                        openGallery();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancel fires when the dialog is dismissed by back or an outside tap; without
                    // a button press both callbacks get null, so the page is not left waiting.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!isTake[0]) {
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                            }
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(null);
                            }
                        }

                    }
                }).show();

    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"),
                IMAGE_REQUEST_CODE);
    }

    /**
     * 获取图片路径 Uri
     */
    private Uri createImageUri() {
        // The target folder is "takePic" directly under the external storage root, created
        // together with its parents when missing.
        String state = Environment.getExternalStorageDirectory().getPath() + "/takePic";
        File folder = new File(state);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The file name is the current time in milliseconds plus ".jpg", e.g. 123456789.jpg, so
        // successive captures get distinct names unless two fall in the same millisecond.
        cameraImageUri = Uri.fromFile(new File(state + "/", System.currentTimeMillis() + ".jpg"));
        return cameraImageUri;
    }

    private void startVideoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 requests low-quality video and the duration limit is in seconds, so recordings
        // stop at 10 seconds.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);  //限制时长
        activity.startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }

    //判断相机与录音权限
    @SuppressLint("CheckResult")
    private void checkCameraAndMicPermission() {
        // Video needs both camera and microphone; capture starts directly only when both are
        // already granted, otherwise both are requested together.
        boolean cameraPermissionGranted = MessageUtils.hasPermission(activity.getApplicationContext(), Manifest.permission.CAMERA);
        boolean micPermissionGranted = MessageUtils.hasPermission(activity.getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        if (cameraPermissionGranted && micPermissionGranted) {
            startVideoCapture();
        } else {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            PermissionHelper.requestPermissions(activity, permissions, true, new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied() {
                    MessageUtils.showPermissionDenied(activity, "相机和录音");
                    // Only filePathCallback is cleared here because the video path is reached only
                    // from onShowFileChooser.
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }

                @Override
                public void onGranted() {
                    startVideoCapture();
                }
            });
        }
    }
}
