/*
 * Scans QR codes, either live from the camera or from an image picked on the device, and submits
 * the scanned text as a station-gift record. Both sources end in onScannerCompletion, because the
 * picked image is decoded with this activity as the completion listener. A scan that arrives while
 * a submission is in progress is ignored through the requesting flag. The request observer sets
 * that flag on start and clears it when loading ends, and onResume also clears it. A successful
 * submission opens the station-gift screen and closes this one. The camera preview is paused and
 * resumed along with the activity.
 */
package com.jd.jr.nj.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.Result;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BaseCommonData;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.MessageUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UriPathResolver;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.framework.permission.PermissionHelper;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.decode.QRDecode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫页面
 */

public class ScanCodeActivity extends BaseActivity implements OnScannerCompletionListener {
    private static final String TITLE = "扫一扫";
    /**
     * Matched in onActivityResult to recognise the image picker's answer.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 101;
    private Context context = this;

    private ScannerView scannerView;
    /**
     * Cleared on resume and whenever scanning restarts; while it is set, the back key restarts the
     * preview instead of leaving the screen.
     */
    private Result lastResult;

    /**
     * True while a submission request is running, so further scan callbacks are dropped rather
     * than submitted twice.
     */
    private boolean requesting = false;

    private CircleProgressDialog progressDialog;

    private void dismissProgress() {
        // The field is nulled after dismissal, so a second call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void openImagePicker() {
        // Create the ACTION_OPEN_DOCUMENT intent with the mime types for images
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Filter to only show results that can be "opened", such as
        // a file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Filter to show only images
        intent.setType("image/*");
        // Start the activity
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private void checkPermissionThenPick() {
        // If storage access is already available, the picker opens at once. Otherwise a runtime
        // request opens the picker on grant and shows a denied message naming storage space on
        // refusal.
        if (PermissionHelper.requestStorage()) {
            openImagePicker();
        } else {
            PermissionHelper.requestStorage((Activity) context, new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied() {
                    MessageUtils.showPermissionDenied(context, "存储空间");
                }

                @Override
                public void onGranted() {
                    openImagePicker();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // Every failure path falls through to the retry toast below: no data, a path that
            // cannot be resolved, or a path that is not an existing file.
            if (data != null) {
                Uri uri = data.getData();

                String picturePath = UriPathResolver.getPathFromUri(this, uri);
                Logger.debug("picturePath: " + picturePath);
                if (!TextUtils.isEmpty(picturePath)) {
                    File file = new File(picturePath);
                    if (file.isFile() && file.exists()) {
                        // Decoding reports back to onScannerCompletion, the same handler that
                        // camera scans use.
                        QRDecode.decodeQR(picturePath, this);
                        return;
                    }
                }
            }

            ToastUtils.showLongToast(context, "图片获取失败，请重新选择");
        }
    }

    private void clearLastResult() {
        lastResult = null;
    }

    private void showProgress() {
        progressDialog = new CircleProgressDialog(ScanCodeActivity.this);
        progressDialog.show();
    }

    private void submitRecord(String orderId) {
        // These checks run before any request: no network or an empty id shows a toast, and
        // nothing is sent.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, getString(R.string.toast_network_not_available));
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showLongToast(this, "出错了");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The scanned QR text is sent unchanged as the record id.
        params.put("recordId", orderId);
        RetrofitManager.getInstance().createApiService()
                .scanStationGift(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<BaseCommonData>(context) {
                    @Override
                    protected void hideLoading() {
                        requesting = false;
                        dismissProgress();
                    }

                    @Override
                    protected void onStart() {
                        requesting = true;
                        showProgress();
                    }

                    @Override
                    public void onSuccess(BaseCommonData data) {
                        // Only a response with the OK result code moves on; any other code leaves
                        // this screen open with the preview running.
                        if (data != null && data.getRes_code() == ApiRequest.RES_CODE_OK) {
                            Intent intent = new Intent(context, StationGiftActivity.class);
                            intent.putExtra("go_coupon_customer", true);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    private void initView() {
        int colorPrimary = getResources().getColor(R.color.colorPrimary);

        TitleBarHelper.setTitle(this, TITLE, true);
        // The title bar's right-hand text becomes the album entry, which goes through the storage
        // permission check before the picker opens.
        TextView photoTextView = TitleBarHelper.getRightTextView(this);
        photoTextView.setText("相册");
        photoTextView.setTextColor(colorPrimary);
        photoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionThenPick();
            }
        });

        scannerView = findViewById(R.id.sv_scan);

        // Restricts decoding to QR codes, uses the primary colour for the laser line and frame
        // corners, and plays a beep on success.
        ScannerOptions options = new ScannerOptions.Builder()
                .setLaserLineColor(colorPrimary)
                .setFrameTopMargin(100)
                .setFrameCornerColor(colorPrimary)
                //提示文字
                .setTipText(getString(R.string.scan_code_tips))
                .setTipTextColor(Color.WHITE)
                //扫码成功提示声音
                .setMediaResId(R.raw.beep)
                //扫描线条图片
                .setLaserStyle(ScannerOptions.LaserStyle.RES_LINE , R.drawable.scan_laser_line)
                .setScanMode("QR_CODE")
                .build();
        scannerView.setScannerOptions(options);

        //设置扫码结果代理
        scannerView.setOnScannerCompletionListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a result is held, back restarts the preview and clears the result instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lastResult != null) {
                stopScan(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        //关闭摄像头
        scannerView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resets the in-progress flag so scanning works again after returning to this screen.
        requesting = false;
        //显示摄像头
        scannerView.onResume();
        clearLastResult();

        super.onResume();
    }

    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // Drops results while a submission is running.
        if (requesting) {
            return;
        }
        if (rawResult == null) {
            ToastUtils.showLongToast(this, "未发现二维码");
            return;
        }
        //停止扫码
        stopScan(0);
        String qrcode = rawResult.getText();
        if (qrcode != null) {
            Intent intent = new Intent();
            intent.putExtra("qrCode", qrcode);
            // Callers must check for result code 12121, not RESULT_OK, and read the scanned text
            // from the "qrCode" extra. The openers start this screen without asking for a result,
            // so the code is submitted here as a station-gift record; success finishes the screen.
            setResult(12121, intent);
            submitRecord(qrcode);
        }
    }

    private void stopScan(long timeToStartScan) {
        // Every caller here passes a delay of zero, so the preview restarts immediately.
        scannerView.restartPreviewAfterDelay(timeToStartScan);
        clearLastResult();
    }
}
