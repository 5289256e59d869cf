/*
 * Runs a face liveness check inside a dialog-style camera screen, then asks a server to verify the
 * result. Preview frames enter onPreviewFrame, which pushes liveness configuration to FsEngine on
 * the first frame of each attempt and afterwards queues frame copies to a background HandlerThread
 * that calls detectFaceSDKFrame. FsEngine reports progress through onFaceDetectCallBack off the
 * main thread, which posts message codes to a main-looper handler that updates text, timers and
 * animations. On success, detection stops, an optional preview-size change runs, and a Loader
 * sends the verify request whose Bundle checkVerifyResponse judges. Atomic flags keep the stop
 * handling, the request and the response handling from repeating within one attempt, and each
 * finish path reports through VerityFaceEngine.callbackFinishSDK before calling finish().
 */
package com.selroza.risk.identity.face.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.jdcn.fcsdk.FsEngine;
import com.jdcn.fcsdk.FsEngineCallback;
import com.jdcn.fcsdk.camera.FsCameraProxy;
import com.jdcn.fcsdk.camera.FsCameraTextureView;
import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.bean.IdentityResultIn;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.biz.CameraChangeHelper;
import com.selroza.risk.identity.face.biz.FaceConfigHelper;
import com.selroza.risk.identity.face.biz.TipTextHelper;
import com.selroza.risk.identity.face.biz.TrackerFaceDialogHelper;
import com.selroza.risk.identity.face.biz.VerityFaceDialogAnim;
import com.selroza.risk.identity.face.loader.RequestVerifyLoader;
import com.selroza.risk.identity.face.protocol.ThumbnailUpReportProtocol;
import com.selroza.risk.identity.face.utils.BrightnessTools;
import com.selroza.risk.identity.face.utils.ImageUtils;
import com.selroza.risk.identity.face.utils.OMPAffinityOperator;
import com.selroza.risk.identity.face.view.VerityFaceDialog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as both FsEngine's result callback and the camera's preview callback, so frames and
 * detection results both enter through this one instance.
 */
public class VerityFaceDialogActivity extends FragmentActivity
        implements FsEngineCallback, Camera.PreviewCallback {

    //region defaultView
    private ImageView img_btn_close;
    private TextView detect_tips_txtId, detect_step_txtId;
    private ImageView mPreviewCoverIv;
    private ConstraintLayout faceCheck_non_full_screen, faceCheck_Layout;
    private FsCameraProxy mCameraProxy;
    private FsCameraTextureView fsCameraTextureView;
    private CountDownTimer mDetectFrameTimer;//判断人脸帧时，耗时超长的计时器
    private VerityFaceDialog warnDialog;
    private ImageView loading_cover_bg, imgId_anim_check;
    /**
     * Single-thread scheduler for thumbnail uploads; openUpReport builds a new one per attempt and
     * cancelUpReport shuts it down and drops it.
     */
    private ScheduledExecutorService upReportPool;
    /**
     * Written by the camera callback and read by the upload thread and by
     * performChangePreviewSize. It always holds a copy of the latest frame.
     */
    private volatile byte[] mPreviewData = null;
    //endregion

    private IdentitySdkParams mIdentitySdkParams;
    private PolicyConfigForServer policyConfigForServer;

    private BrightnessTools brightnessTools;//高色温检测类
    private FaceConfigHelper mFaceConfigHelper;//人脸参数类
    private TipTextHelper mTipTextHelper;//提示语类
    private TrackerFaceDialogHelper mTrackerHelper;//埋点帮助类
    private VerityFaceDialogAnim loadingAnimUtils;//动画工具类

    //region 配置参数
    private int mSeverCode;
    /**
     * Read from resolutionImageFlag in onCreate; when true, a successful detection first changes
     * the camera preview size before the verify request is sent.
     */
    private boolean resizeEnable = false;
    /**
     * When enabled, the size-check handler acts only on the frame where delayFrameCount equals
     * delayFrameSize, e.g. with size 5 the first four matching frames are skipped;
     * performDetectInitAndStart resets the count to 0.
     */
    private boolean delayFrameEnable = false;
    private int delayFrameSize = 5;
    private int delayFrameCount = 0;
    /**
     * Seconds before initView reveals the close button.
     */
    private int nosense_timeout = 3;
    /**
     * Seconds for the current detection countdown; performDetectInitAndStart sets the silent-phase
     * value and each action change may replace it, with 10 as the fallback.
     */
    private int sdk_face_detection_timeout = 10;
    /**
     * Decremented once per retry; while above zero, failure dialogs offer "try again". With a
     * configured value of 1, the first failure offers a retry, after which the count is 0 and the
     * next failure shows a single-button dialog.
     */
    private int retryCount_total_last = 1;//总剩余重试次数
    /**
     * Starts at 1 and rises with each retry; it is passed to every tracker call to tag which
     * attempt an event belongs to.
     */
    private int retryCount_point = 1;//埋点用的重试次数，从1开始的记录
    //endregion

    //region 弹窗状态标识符
    private final int STOP_DETECT_FOR_SUCCESS = 0;// 刷脸成功停止检测
    private final int STOP_DETECT_FOR_TIMEOUT = 1;// 刷脸超时停止检测
    private final int STOP_DETECT_FOR_ACT_PAUSE = 2;//令后台操作
    private final int STOP_DETECT_FOR_ACT_DISCONTINUE = 3;//令断点操作(人脸出框)
    //endregion

    //region 成员状态标识符

    private AtomicBoolean isFirstInPage = new AtomicBoolean(true);//是否首次进入界面
    /**
     * Set false in onPause before detection is stopped, so showWarn skips dialogs while the screen
     * is in the background.
     */
    private AtomicBoolean isActForeground = new AtomicBoolean(true);//前后台切换状态

    /**
     * True while an attempt is running; the detect thread drops queued frames once it is false,
     * and performOnStopDetected's compareAndSet makes only the first stop reason per attempt take
     * effect.
     */
    private AtomicBoolean isDetectOpenFrame = new AtomicBoolean(false);//用于是否开启帧数据回调
    /**
     * Armed by performDetectInitAndStart; the next preview frame consumes it to send the liveness
     * config and resume FsEngine instead of queuing that frame for detection.
     */
    private AtomicBoolean isDetectOpenResume = new AtomicBoolean(false);//用于修正每次重启都不需要重递活体配置

    /**
     * Set just before the success finish so that onResume, if it runs afterwards, does not show
     * the failure prompt.
     */
    private AtomicBoolean isVerifySuccessCallback = new AtomicBoolean(false);//是用于标识网络校验成功时的刷脸回调
    /**
     * True from sending the verify request until a response case of showWarn clears it; a response
     * that arrives after it was cleared shows nothing.
     */
    private AtomicBoolean isReqNetVerifyProcess = new AtomicBoolean(false);//防止重复网络请求
    /**
     * False during the silent phase; the first action-change callback sets it, which switches tip
     * lookup from silent tips to per-action tips.
     */
    private AtomicBoolean isCallbackActChange = new AtomicBoolean(false);//是否已经进入了动作区间

    /**
     * Set when a preview-size change starts and cleared on retry when the original size is
     * restored.
     */
    private AtomicBoolean performChangeAndProcessing = new AtomicBoolean(false);//是否开启了重置参数逻辑
    /**
     * Holds whether changeCameraPreviewSize succeeded; the resize timer and the size-check handler
     * each take it with compareAndSet, so only one of them posts UIHANDLER_CHANGEPREVIEW_FINISH.
     */
    private AtomicBoolean performChangeAndSuccess = new AtomicBoolean(false);//重置参数成功了
    /**
     * Set on retry after the original size is requested; onPreviewFrame clears it once a frame
     * matches that size, then hides the cover image.
     */
    private AtomicBoolean performChangeAndResume = new AtomicBoolean(false);//待重置恢复

    /**
     * 1000 marks the silent phase; action-change callbacks overwrite it with the engine's action
     * type, which selects the per-action timeout and tags tracker events.
     */
    private int mCurrentActionType = 1000;//当前活体动作，用于埋点
    //endregion

    //region 多线程
    private final int DETECT_FACE = 1;
    /**
     * Background thread and handler that run FsEngine frame detection off the camera callback;
     * created in onCreate and quit in onDestroy.
     */
    private HandlerThread detectFaceThread = null;
    private Handler detectFaceHandler = null;

    //region 人脸相关
    private int faceActionsRulesPosition = 0;//当前尝试次数的人脸活体顺序
    /**
     * Shown as "current/total" in the step text; set to 1 at each start and incremented on every
     * action change.
     */
    private int detectFaceCurrentStep = 0;//当前步骤位置
    //endregion
    //endregion

    //region 做任务的状态
    private final int PERFORM_RESUME = 1;
    private final int PERFORM_TIMEOUT = 2;
    private final int PERFORM_DISCONTINUE = 3;
    private final int PERFORM_RESPONSE_ERROR = 4;
    private final int PERFORM_RESPONSE_SUCCESS = 5;
    //endregion

    //region 弹窗种类
    private final int DIALOG_SINGLE = 1;//弹窗只有确认
    private final int DIALOG_TRY_AGAIN = 2;//弹窗只有取消，或者再试一次
    private final int DIALOG_TO_LINK = 3;//跳转页面，在新页面选择是否重试
    //endregion

    //region 网络请求

    androidx.loader.app.LoaderManager.LoaderCallbacks<Bundle> requestIdentityVerifyCallbacks = new androidx.loader.app.LoaderManager.LoaderCallbacks<Bundle>() {
        // Builds a new RequestVerifyLoader from the current params each time the loader is
        // restarted, so a retry's new session id is included.
        @Override
        public androidx.loader.content.Loader onCreateLoader(int id, Bundle bundle) {
            return new RequestVerifyLoader(VerityFaceDialogActivity.this, mIdentitySdkParams);
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader loader, Bundle data) {
            // LoaderManager delivers this on the main thread, so checkVerifyResponse may update
            // views and dialogs directly.
            checkVerifyResponse(data);
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader loader) {

        }
    };

    /**
     * Message shown for a rejection and later passed to callbackFinishSDK by verityFail; empty
     * until a rejection sets it.
     */
    private String serverErrorMsg = "";

    private final String serverCode_Key = "serverCode";
    private final int LOADER_ID_CODE = 100001;

    private void requestIdentityVerify() {
        // restartLoader discards any earlier loader with this id, so each verify attempt sends a
        // fresh request instead of reusing a cached result.
        getSupportLoaderManager().restartLoader(LOADER_ID_CODE, null, requestIdentityVerifyCallbacks);
    }

    /**
     * Sequence number passed to each thumbnail upload; cancelUpReport resets it to 0, so numbering
     * restarts each attempt.
     */
    private AtomicInteger imageCountRequest = new AtomicInteger(0);

    //endregion

    //region UIHandler
    private final int UIHANDLER_DETECT_SUCCESS = 16;
    private final int UIHANDLER_DETECT_DISCONTINUE = 17;
    private final int UIHANDLER_REQ_VERIFY = 18;
    private final int UIHANDLER_VERIFY_FINISH = 19;
    private final int UIHANDLER_DETECT_ACTION_CHANGE = 20;
    private final int UIHANDLER_DETECT_TIPS_TEXT = 21;
    private final int UIHANDLER_CHANGEPREVIEW_FINISH = 22;
    private final int UIHANDLER_CHANGEPREVIEW_RESUME = 23;

    /**
     * Main-thread handler; detection callbacks and timers post codes here so all view changes
     * happen on the main looper.
     */
    private Handler uiHandler = null;

    private void createUIHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(getMainLooper(), new UIHandlerCallback());
        }
    }

    private void destroyUIHandler() {
        if (uiHandler != null) {
            // Dropping pending messages stops delayed work, such as the finish after the success
            // animation, from running after onDestroy.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    private class UIHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Detection passed: stop the attempt through the success path and show the
                // "verifying, do not exit" text.
                case UIHANDLER_DETECT_SUCCESS://刷脸成功
                    performOnStopDetected(STOP_DETECT_FOR_SUCCESS);
                    setTipsAndStepText("刷脸认证中", "请勿退出", -1);
                    break;
                case UIHANDLER_DETECT_DISCONTINUE://人脸闪退
                    performOnStopDetected(STOP_DETECT_FOR_ACT_DISCONTINUE);
                    break;
                case UIHANDLER_REQ_VERIFY://请求校验
                    // Guards against a second request while one is in flight; the flag stays set
                    // until a response case of showWarn or a pause clears it.
                    if (isReqNetVerifyProcess.compareAndSet(false, true)) {
                        requestIdentityVerify();
                        loadingAnimUtils.animationReqVerityProcess(imgId_anim_check);
                    }
                    break;
                case UIHANDLER_VERIFY_FINISH://成功关闭
                    // Marked before finishing so onResume, if it runs, does not treat the return
                    // as a failure.
                    isVerifySuccessCallback.set(true);
                    veritySuccessFinish();
                    break;
                case UIHANDLER_DETECT_ACTION_CHANGE:
                    try {
                        // Picks the new action's timeout from its config field; types other than
                        // 1002 to 1005 keep the previous value, and a missing or non-numeric field
                        // resets it to 10. With mCurrentActionType 1003 and
                        // face_action_timeout_1003 of "8", the countdown restarts at 8 seconds.
                        if (mCurrentActionType == 1002) {
                            sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1002);
                        } else if (mCurrentActionType == 1003) {
                            sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1003);
                        } else if (mCurrentActionType == 1004) {
                            sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1004);
                        } else if (mCurrentActionType == 1005) {
                            sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.faceSdk.config.face_action_timeout_1005);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        sdk_face_detection_timeout = 10;
                    }
                    countDownTimerDetectStart(sdk_face_detection_timeout, mCurrentActionType);
                    // Total is the rule's action count plus one for the silent step; with two
                    // actions the first action change shows "(2/3)".
                    int totalSteps = policyConfigForServer.faceSdk.config.face_action_rules.get(faceActionsRulesPosition).face_actions.size() + 1;
                    detectFaceCurrentStep++;
                    setTipsAndStepText("", "刷脸认证中(" + detectFaceCurrentStep + "/" + totalSteps + ")", -1);
                    break;
                case UIHANDLER_DETECT_TIPS_TEXT:
                    // The object is the tip string posted from onFaceDetectCallBack; null leaves
                    // the current text.
                    Object object = msg.obj;
                    if (object != null) {
                        String text = object.toString();
                        detect_tips_txtId.setText(text);
                    }
                    break;
                case UIHANDLER_CHANGEPREVIEW_FINISH:
                    // The preview-size change is done, so play the finish animation and delay the
                    // verify request by the duration it returns.
                    long movingAnimTime = loadingAnimUtils.animationDetectFinish(imgId_anim_check);
                    performTaskUIHandler(UIHANDLER_REQ_VERIFY, movingAnimTime, null);
                    break;
                case UIHANDLER_CHANGEPREVIEW_RESUME:
                    // Frames are back at the original size, so the frozen cover frame can be
                    // hidden.
                    if (mPreviewCoverIv != null) {
                        mPreviewCoverIv.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Delay is in milliseconds; the message is silently dropped once destroyUIHandler has run.
     */
    private void performTaskUIHandler(int what, long delayMillis, Object obj) {
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.what = what;
            message.obj = obj;
            uiHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    //endregion

    //region 改变预览大小
    private CountDownTimer resetPreviewSizeTimer;
    private final int CHECK_PREVIEW_SIZE_CHANGE = 33;
    private HandlerThread checkPreviewThread = null;
    private Handler checkPreviewHandler = null;
    private CameraChangeHelper cameraChangeHelper;

    private void resetPreviewSizeTimerStart(int time) {
        // Cancelling first keeps only one fallback timer running.
        resetPreviewSizeTimerCancel();
        if (resetPreviewSizeTimer == null) {
            resetPreviewSizeTimer = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    if (!isFinishing()) {
                        stopCheckPreviewThread();
                        // Posts the finish only if the size-check handler has not already taken
                        // the success flag; if the size change had failed, the flag is false and
                        // nothing is posted here.
                        if (performChangeAndSuccess.compareAndSet(true, false)) {
                            performTaskUIHandler(UIHANDLER_CHANGEPREVIEW_FINISH, 0, null);
                        }
                    }
                }
            }.start();
        }
    }

    private void resetPreviewSizeTimerCancel() {
        if (resetPreviewSizeTimer != null) {
            resetPreviewSizeTimer.cancel();
            resetPreviewSizeTimer = null;
        }
    }

    /**
     * Runs at most once until a retry clears the processing flag. It starts the 2-second fallback
     * before changing the size, then converts the latest NV21 frame copy to a bitmap, rotates it
     * by the negative preview rotation and shows it over the preview during the change; if no
     * bitmap results, the cover stays hidden.
     */
    private void performChangePreviewSize() {
        if (performChangeAndProcessing.compareAndSet(false, true)) {
            resetPreviewSizeTimerStart(2);
            boolean success = cameraChangeHelper.changeCameraPreviewSize(mCameraProxy.getCamera(), VerityFaceDialogActivity.this, policyConfigForServer, mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());
            performChangeAndSuccess.set(success);
            Bitmap bmp = ImageUtils.nv21ToBitmap(VerityFaceDialogActivity.this, mPreviewData, mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());
            Bitmap bmp2 = ImageUtils.rotateBitmap(bmp, -mCameraProxy.getDegrees_for_pre());
            if (bmp2 != null) {
                mPreviewCoverIv.setVisibility(View.VISIBLE);
                mPreviewCoverIv.setImageBitmap(bmp2);
            }
        }
    }

    /**
     * Restores the detection UI that showDialogForType hid, uses up one retry, clears tracker data
     * and moves to the next action rule. When resizing is on, it restarts the size-check thread
     * that the fallback timer stopped and asks the camera to return to the original size. The
     * session id is rebuilt before detection and reporting restart.
     */
    private void performDetectTryAgain() {
        faceCheck_Layout.setVisibility(View.VISIBLE);
        loading_cover_bg.setVisibility(View.INVISIBLE);
        img_btn_close.setVisibility(View.VISIBLE);
        retryCount_total_last--;
        retryCount_point++;
        mTrackerHelper.trackTryAgain(this, retryCount_point, policyConfigForServer);

        mTrackerHelper.trackerListClear();
        if (faceActionsRulesPosition < policyConfigForServer.faceSdk.config.face_action_rules.size() - 1) {
            faceActionsRulesPosition++;
        }
        if (resizeEnable) {
            if (checkPreviewThread == null) {
                startCheckPreviewThread();
            }
            // Restores the size only when the previous attempt actually started a change.
            if (performChangeAndProcessing.compareAndSet(true, false)) {
                cameraChangeHelper.resumePreviewSize(mCameraProxy.getCamera(), this, mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight());
                performChangeAndResume.set(true);
            }
        }
        mIdentitySdkParams.buildLocalSessionId();//重刷需要更新session_id
        performDetectInitAndStart();
    }

    //endregion

    //region initView
    private void initView() {
        img_btn_close = findViewById(R.id.img_btn_close);
        fsCameraTextureView = findViewById(R.id.cameraTextureViewId);
        mCameraProxy = fsCameraTextureView.getCameraProxy();
        detect_tips_txtId = findViewById(R.id.detect_tips_txtId);
        detect_step_txtId = findViewById(R.id.detect_step_txtId);
        mPreviewCoverIv = findViewById(R.id.previewview_cover_iv);
        loading_cover_bg = findViewById(R.id.loading_cover_bg);
        imgId_anim_check = findViewById(R.id.imgId_anim_check);
        faceCheck_non_full_screen = findViewById(R.id.faceCheck_non_full_screen);
        faceCheck_Layout = findViewById(R.id.faceCheck_Layout);
        // Closing reports a user cancel to the SDK and then records the click.
        img_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verityUserCancel();
                mTrackerHelper.trackClickExitButton(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
            }
        });

        faceCheck_non_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_btn_close.setVisibility(View.VISIBLE);
            }
        });
        // Routes every preview frame to onPreviewFrame.
        mCameraProxy.setPreviewCallback(this);

        // The close button becomes visible after nosense_timeout seconds, unless a warning dialog
        // is up, because showDialogForType hides the button while the dialog shows.
        img_btn_close.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (warnDialog == null || !warnDialog.isShowing()) {
                    img_btn_close.setVisibility(View.VISIBLE);
                }
            }
        }, nosense_timeout * 1000);
    }
    //endregion

    //region 检查网络校验
    private void checkVerifyResponse(Bundle data) {
        // The loader stores its decrypted result under "resultDecrypt"; a missing result is
        // handled as a generic error whose dialog depends on the remaining retries.
        IdentityResultIn identityResultIn = (IdentityResultIn) data.getSerializable("resultDecrypt");
        if (identityResultIn == null) {
            showWarn(getDialogStyleForRetryCount(), PERFORM_RESPONSE_ERROR, "系统开小差，请重试");
        } else {
            IdentityResultIn.Data dataOut = identityResultIn.getData();
            mSeverCode = identityResultIn.getCode();
            // Code 0 passes: track it and route through showWarn's success case; any other code is
            // a rejection.
            if (identityResultIn.getCode() == 0) {
                mTrackerHelper.trackPass(VerityFaceDialogActivity.this, retryCount_point, dataOut.getVerifyId(), policyConfigForServer);
                showWarn(0, PERFORM_RESPONSE_SUCCESS, "成功");
                mTrackerHelper.trackAllPass(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
            } else {
                mTrackerHelper.trackReject(VerityFaceDialogActivity.this, retryCount_point, identityResultIn.getCode(), dataOut == null ? null : dataOut.getVerifyId(), policyConfigForServer);
                // Message priority: the data's promptMsg, then the top-level msg, then a generic
                // default.
                if (dataOut != null && !TextUtils.isEmpty(dataOut.getPromptMsg())) {
                    serverErrorMsg = dataOut.getPromptMsg();
                } else if (!TextUtils.isEmpty(identityResultIn.getMsg())) {
                    serverErrorMsg = identityResultIn.getMsg();
                } else {
                    serverErrorMsg = "系统开小差，请重试";
                }
                // A fixed set of codes gets a single-button dialog regardless of retries, 1103
                // gets a dialog linking to more information, and other codes depend on the
                // remaining retries.
                if (mSeverCode == 1160 || mSeverCode == 1159 || mSeverCode == 1183 || mSeverCode == 1161 || mSeverCode == 50 || mSeverCode == 1187 || mSeverCode == 1154 || mSeverCode == 108 || mSeverCode == 1186) {
                    showWarn(DIALOG_SINGLE, PERFORM_RESPONSE_ERROR, serverErrorMsg);
                } else if (mSeverCode == 1103) {
                    showWarn(DIALOG_TO_LINK, PERFORM_RESPONSE_ERROR, serverErrorMsg);
                } else {
                    showWarn(getDialogStyleForRetryCount(), PERFORM_RESPONSE_ERROR, serverErrorMsg);
                }
            }
        }
    }
    //endregion

    //region 多线程管理
    private void startCheckPreviewThread() {
        if (checkPreviewThread == null) {
            checkPreviewThread = new HandlerThread("detect");
        }
        checkPreviewThread.start();
        if (checkPreviewHandler == null) {
            checkPreviewHandler = new Handler(checkPreviewThread.getLooper(), new CheckPreviewSizeHandlerCallback());
        }
    }

    private void stopCheckPreviewThread() {
        // Quitting the looper and removing queued messages means frames sent before the stop are
        // never checked.
        if (checkPreviewThread != null) {
            checkPreviewThread.quit();
            checkPreviewThread = null;
        }
        if (checkPreviewHandler != null) {
            checkPreviewHandler.removeCallbacksAndMessages(null);
            checkPreviewHandler = null;
        }
    }


    /**
     * Same pattern as the size-check thread, for frame detection; started in onCreate.
     */
    private void startDetectFaceThread() {
        if (detectFaceThread == null) {
            detectFaceThread = new HandlerThread("detect");
        }
        detectFaceThread.start();
        if (detectFaceHandler == null) {
            detectFaceHandler = new Handler(detectFaceThread.getLooper(), new DetectFaceHandlerCallback());
        }
    }

    private void stopDetectFaceThread() {
        if (detectFaceThread != null) {
            detectFaceThread.quit();
            detectFaceThread = null;
        }
        if (detectFaceHandler != null) {
            detectFaceHandler.removeCallbacksAndMessages(null);
            detectFaceHandler = null;
        }
    }

    /**
     * Queues a frame copy for detection; frames are dropped once stopDetectFaceThread has cleared
     * the handler.
     */
    private void detectFaceFrame(byte[] bytes) {
        if (detectFaceHandler != null) {
            Message message = detectFaceHandler.obtainMessage();
            message.obj = bytes;
            message.what = DETECT_FACE;
            detectFaceHandler.sendMessage(message);
        }
    }

    private void sendCheckPreviewFrame(byte[] bytes, int what) {
        if (checkPreviewHandler != null) {
            Message message = checkPreviewHandler.obtainMessage();
            message.obj = bytes;
            message.what = what;
            checkPreviewHandler.sendMessage(message);
        }
    }

    /**
     * Runs on the detect thread. Frames queued before an attempt stopped can still arrive, so each
     * is checked against isDetectOpenFrame before it reaches FsEngine; the engine's per-frame face
     * info goes to the tracker.
     */
    class DetectFaceHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case DETECT_FACE:
                    if (message.obj != null) {
                        if (isDetectOpenFrame.get()) {
                            Bundle data = new Bundle();
                            data.putInt("face_img_width", mCameraProxy.getmPreviewWidth());
                            data.putInt("face_img_height", mCameraProxy.getmPreviewHeight());
                            data.putBoolean("cameraFaceIsFront", true);
                            byte[] face_byte_array = (byte[]) message.obj;
                            if (face_byte_array != null && face_byte_array.length != 0) {
                                Bundle bundle_faceInfo = FsEngine.getInstance().detectFaceSDKFrame(face_byte_array, data);
                                mTrackerHelper.buildTrackerFaceFrameDataFaceInfoList(bundle_faceInfo);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * Runs on the size-check thread and waits for a frame showing the new preview size. The
     * success flag is taken with compareAndSet, so only this handler or the fallback timer posts
     * the finish; the earlier resize image is cleared before the new frame is saved with the
     * preview rotation.
     */
    class CheckPreviewSizeHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.obj != null) {
                byte[] bytes = (byte[]) message.obj;
                if (bytes.length > 0) {
                    if (cameraChangeHelper.checkSizeChange(bytes)) {
                        if (delayFrameEnable) {
                            delayFrameCount++;
                            if (delayFrameCount != delayFrameSize) {
                                return false;
                            }
                        }
                        if (performChangeAndSuccess.compareAndSet(true, false)) {
                            IntentMemoryData.resizeImg = null;
                            cameraChangeHelper.saveReSizeImg(bytes, mCameraProxy.getDegrees_for_pre());
                            performTaskUIHandler(UIHANDLER_CHANGEPREVIEW_FINISH, 0, null);
                        }
                    }
                }
            }
            return false;
        }
    }

    //endregion

    //region 其他方法
    private void setTipsAndStepText(String tip, String step, int visibility) {
        if (!TextUtils.isEmpty(tip)) {
            detect_tips_txtId.setText(tip);
        }
        if (!TextUtils.isEmpty(step)) {
            detect_step_txtId.setText(step);
        }
        if (visibility >= 0) {
            detect_step_txtId.setVisibility(visibility);
        }
    }

    /**
     * Parses the string action codes of the rule at position into ints. It returns null when the
     * list is null or empty, the index is out of range, or any code is non-numeric, since the
     * exception is caught; onPreviewFrame then runs silent-only mode.
     */
    private int[] changeFaceDetectActions(int position) {
        int[] actionsArray = null;
        try {
            List<String> actionsList = policyConfigForServer.faceSdk.config.face_action_rules.get(position).face_actions;
            if (actionsList != null && actionsList.size() > 0) {
                actionsArray = new int[actionsList.size()];
                for (int i = 0; i < actionsList.size(); i++) {
                    actionsArray[i] = Integer.parseInt(actionsList.get(i));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return actionsArray;
    }

    /**
     * The interval comes from config with 3 seconds as fallback. cancelUpReport runs first so at
     * most one schedule exists and the counter restarts; the first upload runs immediately and
     * later ones every interval, skipping while no frame has arrived. A non-positive interval
     * makes scheduleAtFixedRate throw, and performDetectInitAndStart's catch leaves reporting off.
     */
    private void openUpReport(boolean enable) {
        if (enable) {
            int delaySeconds = 3;
            try {
                delaySeconds = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_verification_report_thumbnail_interval);
            } catch (Exception ex) {
                delaySeconds = 3;
            }
            cancelUpReport();
            if (upReportPool == null) {
                upReportPool = Executors.newScheduledThreadPool(1);
            }
            upReportPool.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (mPreviewData != null) {
                        ThumbnailUpReportProtocol.uploadVerifyRecord(VerityFaceDialogActivity.this,
                                mPreviewData,
                                mCameraProxy.getmPreviewWidth(),
                                mCameraProxy.getmPreviewHeight(),
                                imageCountRequest.incrementAndGet(),
                                mCameraProxy.getDegrees_for_pre(),
                                false,
                                "",
                                mIdentitySdkParams);
                    }
                }
            }, 0, delaySeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Starts one attempt: arms the flags so the next frame sends config, starts the silent-phase
     * countdown with type 1000, resets the frame delay count, starts animation and reporting, then
     * sets step text.
     */
    private void performDetectInitAndStart() {
        isDetectOpenResume.set(true);
        isDetectOpenFrame.set(true);
        isCallbackActChange.set(false);
        performChangeAndSuccess.set(false);
        try {
            sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_face_detection_timeout);
        } catch (Exception e) {
            sdk_face_detection_timeout = 10;
        }
        countDownTimerDetectStart(sdk_face_detection_timeout, 1000);

        delayFrameCount = 0;
        loadingAnimUtils.animationStartDetect(imgId_anim_check);//开启动画
        //开启上报
        try {
            openUpReport(policyConfigForServer.verificationSdk.config.sdk_verification_report_enable);
        } catch (Exception ex) {
        }
        //进入设置文字
        try {
            detectFaceCurrentStep = 1;
            int totalSteps = 1;
            // Strategy "1" means a single silent step, so the total stays 1; otherwise the total
            // is the rule's action count plus one. A missing config or bad rule index falls into
            // the catch and shows "faceRulesError".
            if (!policyConfigForServer.verificationSdk.config.sdk_face_identify_strategy.equals("1")) {
                totalSteps = policyConfigForServer.faceSdk.config.face_action_rules.get(faceActionsRulesPosition).face_actions.size() + 1;
            }
            setTipsAndStepText("请保持不动", "刷脸认证中(" + detectFaceCurrentStep + "/" + totalSteps + ")", -1);
        } catch (Exception e) {
            setTipsAndStepText("请保持不动", "faceRulesError", -1);
        }
    }

    /**
     * 停止调用人脸检测
     */

    private void performOnStopDetected(int pauseType) {
        // Only the first stop reason of an attempt is handled; e.g. a timeout that fires after
        // success was already posted is ignored.
        if (isDetectOpenFrame.compareAndSet(true, false)) {
            //region 注销
            cancelUpReport();
            countDownTimerDetectCancel();
            //endregion
            //region 根据停止原因，做界面处理
            switch (pauseType) {
                case STOP_DETECT_FOR_ACT_PAUSE:
                    // Coming from onPause, isActForeground is already false, so showWarn shows
                    // nothing here and onResume shows the prompt instead. Clearing the request
                    // flag makes showWarn ignore any verify response that arrives afterwards.
                    isReqNetVerifyProcess.set(false);
                    //暂停，弹出失败提醒
                    showWarn(getDialogStyleForRetryCount(), PERFORM_RESUME, "刷脸失败，请重试");
                    IntentMemoryData.clearVerityFaceImgs();
                    IntentMemoryData.clearFaceActivityImgs();
                    break;
                case STOP_DETECT_FOR_ACT_DISCONTINUE:
                    //人脸出框
                    IntentMemoryData.clearVerityFaceImgs();
                    IntentMemoryData.clearFaceActivityImgs();
                    mTrackerHelper.trackActionBreak(VerityFaceDialogActivity.this, mCurrentActionType, policyConfigForServer);
                    showWarn(getDialogStyleForRetryCount(), PERFORM_DISCONTINUE, "人脸出框，请重试");
                    break;
                case STOP_DETECT_FOR_SUCCESS:
                    //动作成功通过
                    loading_cover_bg.setVisibility(View.VISIBLE);
                    // Detection passed: cover the preview, then either change the preview size
                    // first or go straight to the finish animation and the delayed verify request.
                    if (resizeEnable) {
                        performChangePreviewSize();
                    } else {
                        long movingAnimTime =
                                loadingAnimUtils.animationDetectFinish(imgId_anim_check);
                        performTaskUIHandler(UIHANDLER_REQ_VERIFY, movingAnimTime, null);
                    }
                    break;
                case STOP_DETECT_FOR_TIMEOUT:
                    //刷脸超时，关闭数据
                    IntentMemoryData.clearVerityFaceImgs();
                    IntentMemoryData.clearFaceActivityImgs();
                    showWarn(getDialogStyleForRetryCount(), PERFORM_TIMEOUT, "刷脸超时，请再试一次");
                    break;
            }
            //endregion
        }

    }

    /**
     * Response cases act only if they can clear isReqNetVerifyProcess, so one request yields at
     * most one dialog or success. On success, the finish message is delayed by the success
     * animation's duration.
     */
    private void showWarn(int dialogType, int performType, String tipText) {
        //提前进行前后台判断中断处理
        if (!isActForeground.get()) {
            return;
        }
        switch (performType) {
            case PERFORM_RESPONSE_ERROR:
                if (isReqNetVerifyProcess.compareAndSet(true, false)) {
                    //region 请求错误
                    showDialogForType(dialogType, tipText);
                    //endregion
                }
                break;
            case PERFORM_RESPONSE_SUCCESS:
                //region 响应成功
                if (isReqNetVerifyProcess.compareAndSet(true, false)) {
                    setTipsAndStepText("刷脸认证成功", "", View.INVISIBLE);
                    long verifySuccess = loadingAnimUtils.animationReqVeritySuccess(imgId_anim_check);
                    performTaskUIHandler(UIHANDLER_VERIFY_FINISH, verifySuccess, null);
                }
                //endregion
                break;
            case PERFORM_RESUME:
            case PERFORM_TIMEOUT:
            case PERFORM_DISCONTINUE:
                showDialogForType(dialogType, tipText);
                break;
        }
    }

    /**
     * E.g. with one retry left the dialog offers "try again"; at zero it offers only
     * acknowledgement.
     */
    private int getDialogStyleForRetryCount() {
        if (retryCount_total_last > 0) {
            return DIALOG_TRY_AGAIN;
        }
        return DIALOG_SINGLE;
    }


    /**
     * Does nothing while finishing or while a dialog is already showing, so the first dialog wins.
     * The dialog is reused across attempts, the back key inside it counts as a user cancel, and
     * the chosen style sets single mode or relabels the positive button for the link case. Showing
     * it hides the face layout and close button, which a retry restores.
     */
    private void showDialogForType(int dialogStyle, String tip) {
        if (!isFinishing()) {
            if (warnDialog != null && warnDialog.isShowing()) {
                return;
            }
            if (warnDialog == null) {
                warnDialog = new VerityFaceDialog(VerityFaceDialogActivity.this);
            }
            warnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        closeWarnDialog();
                        verityUserCancel();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            boolean isSingle = false;
            String leftRet = "取消";
            String rightRet = "再试一次";
            switch (dialogStyle) {
                case DIALOG_SINGLE:
                    isSingle = true;
                    break;
                case DIALOG_TO_LINK:
                    rightRet = "更多信息";
                    break;
                case DIALOG_TRY_AGAIN:
                    break;
            }
            warnDialog.setMessage(tip)
                    .setNegtive(leftRet)
                    .setSingle(isSingle)
                    .setPositive(rightRet)
                    .setSureKnow("我知道了")
                    .setOnClickBottomListener(new VerityFaceDialog.OnClickBottomListener() {
                        @Override
                        public void onNegtiveClick() {
                            closeWarnDialog();//关闭弹窗
                            verityUserCancel();//用户取消
                            mTrackerHelper.trackClickExitDialogue(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
                        }

                        @Override
                        public void onPositiveClick() {
                            // The link case opens the FAQ page and leaves the dialog open; other
                            // cases retry first and then close the dialog.
                            if (dialogStyle == DIALOG_TO_LINK) {
                                //跳转到FAQ页面
                                VerifyFAQWebActivity.intentTo(VerityFaceDialogActivity.this, policyConfigForServer.verificationSdk.config.new_guide_link);
                                mTrackerHelper.trackClickMore(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
                            } else {
                                performDetectTryAgain();
                                closeWarnDialog();
                            }
                        }

                        @Override
                        public void onSureKnowClick() {
                            closeWarnDialog();
                            // Acknowledging a failure ends the flow with the failure result.
                            verityFail();
                        }
                    });
            if (!isFinishing() && !warnDialog.isShowing()) {
                warnDialog.show();
                faceCheck_Layout.setVisibility(View.INVISIBLE);
                img_btn_close.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void closeWarnDialog() {
        if (warnDialog != null) {
            warnDialog.dismiss();
            // Clearing the reference makes the next showDialogForType build a new dialog.
            warnDialog = null;
        }
    }

    //取消上报线程
    private void cancelUpReport() {
        if (imageCountRequest != null) {
            imageCountRequest.set(0);
        }
        if (upReportPool != null) {
            // shutdownNow also interrupts an upload task that is running.
            upReportPool.shutdownNow();
            upReportPool = null;
        }
    }

    //endregion

    //region 关闭页面
    private void verityFail() {
        Bundle bundle = new Bundle();
        // Result 1 carries serverErrorMsg and the server code as text, e.g. "0" if no response was
        // ever received.
        bundle.putString(serverCode_Key, mSeverCode + "");
        mTrackerHelper.allRejectFaceFinish(this, retryCount_point, 3, policyConfigForServer);
        VerityFaceEngine.getInstance().callbackFinishSDK(1, serverErrorMsg, mIdentitySdkParams.getVerifyToken(), bundle);
        finish();
    }

    private void verityUserCancel() {
        Bundle bundle = new Bundle();
        mTrackerHelper.allRejectFaceFinish(this, retryCount_point, 3, policyConfigForServer);
        // Result 3 with an empty bundle; used by the close button, the back key and the dialog's
        // cancel button.
        VerityFaceEngine.getInstance().callbackFinishSDK(3, "user cancel", mIdentitySdkParams.getVerifyToken(), bundle);
        finish();
    }

    private void veritySuccessFinish() {
        Bundle bundle = new Bundle();
        bundle.putString(serverCode_Key, mSeverCode + "");
        VerityFaceEngine.getInstance().callbackFinishSDK(0, "verity Success", mIdentitySdkParams.getVerifyToken(), bundle);
        finish();
    }

    private void veritySoInitFail() {
        // Result 8; called from onCreate when the model fails to load. finish() does not return
        // from onCreate, so the rest of its setup still runs.
        VerityFaceEngine.getInstance().callbackFinishSDK(8, "model load failed", mIdentitySdkParams.getVerifyToken(), new Bundle());
        finish();
    }

    //region 超时倒计时
    public void countDownTimerDetectCancel() {
        if (mDetectFrameTimer != null) {
            mDetectFrameTimer.cancel();
            mDetectFrameTimer = null;
        }
    }

    /**
     * Restarts the attempt countdown; the timer is created on the main thread so onFinish runs
     * there. Type 1000 marks the silent phase and is tracked as a silent timeout; any other type
     * is tracked as a failure of mCurrentActionType.
     */
    public void countDownTimerDetectStart(int timeout, int type) {
        countDownTimerDetectCancel();
        if (mDetectFrameTimer == null) {
            mDetectFrameTimer = new CountDownTimer(timeout * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isFinishing()) {
                    }
                }

                @Override
                public void onFinish() {
                    if (!isFinishing()) {
                        performOnStopDetected(STOP_DETECT_FOR_TIMEOUT);
                        mTrackerHelper.trackDetectTimeout(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
                        if (1000 == type) {
                            mTrackerHelper.silenceDetectTimeout(VerityFaceDialogActivity.this, retryCount_point, policyConfigForServer);
                        } else {
                            mTrackerHelper.trackActionFail(VerityFaceDialogActivity.this, mCurrentActionType, policyConfigForServer);
                        }
                    }
                }
            }.start();
        }
    }

    //endregion

    //region 生命周期及回调
    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the cancel result is reported after it.
        super.onBackPressed();
        verityUserCancel();
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vf_activity_face_nonfull_screen_check);
        mFaceConfigHelper = new FaceConfigHelper();//人脸参数类
        mTipTextHelper = new TipTextHelper();
        cameraChangeHelper = new CameraChangeHelper();
        loadingAnimUtils = new VerityFaceDialogAnim();
        brightnessTools = new BrightnessTools();
        IntentMemoryData.initMemory();
        // Both objects come from the launching intent and are used throughout without null checks.
        policyConfigForServer = (PolicyConfigForServer) getIntent().getSerializableExtra("PolicyConfigForServer");
        mIdentitySdkParams = (IdentitySdkParams) getIntent().getSerializableExtra("IdentitySdkParams");
        mTrackerHelper = new TrackerFaceDialogHelper(mIdentitySdkParams);
        mTrackerHelper.trackEnter(this, policyConfigForServer);

        try {
            // A configured "2" allows two retries; a missing or non-numeric value falls back to 1.
            retryCount_total_last = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_verification_retry_count);
        } catch (Exception ex) {
            retryCount_total_last = 1;
        }
        //初始化是否重置预览
        try {
            // Boolean.parseBoolean yields false for null or any text other than "true", so a
            // missing flag disables resizing.
            resizeEnable = Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.resolutionImageFlag);
        } catch (Exception ex) {
            resizeEnable = false;
        }
        try {
            if (Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.openmp_flag)) {
                OMPAffinityOperator.performSetDisableAffinity();
            }
        } catch (Exception ex) {
        }

        try {
            nosense_timeout = Integer.parseInt(policyConfigForServer.verificationSdk.config.nosense_timeout);
        } catch (Exception ex) {
            nosense_timeout = 3;
        }
        String delay_frame_flag = policyConfigForServer.verificationSdk.config.delay_frame_flag;
        if (delay_frame_flag != null) {
            try {
                delayFrameEnable = Boolean.parseBoolean(delay_frame_flag);
            } catch (Exception e) {
            }
        }
        // A missing or non-numeric size keeps the default of 5.
        String delay_frame_size = policyConfigForServer.verificationSdk.config.delay_frame_size;
        if (delay_frame_size != null) {
            try {
                delayFrameSize = Integer.parseInt(delay_frame_size);
            } catch (Exception e) {
            }
        }
        initView();
        // The UI handler exists before the engine callback is registered, so early callbacks are
        // not dropped by performTaskUIHandler.
        createUIHandler();
        FsEngine.getInstance().setFaceSDKCallback(this);
        boolean initSuccess = FsEngine.getInstance().initFaceSDKModel(this);
        if (!initSuccess) {
            veritySoInitFail();
        }
        startDetectFaceThread();
        if (resizeEnable) {
            startCheckPreviewThread();
        }
    }

    @Override
    protected void onDestroy() {
        // The UI handler goes first so delayed messages cannot touch the camera or engine after
        // they are released below.
        super.onDestroy();
        destroyUIHandler();
        stopDetectFaceThread();
        stopCheckPreviewThread();
        mCameraProxy.releaseCamera();
        //注销SDK
        FsEngine.getInstance().release();
        //清除缓存池
        IntentMemoryData.clearMemory();
        try {
            if (Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.openmp_flag)) {
                OMPAffinityOperator.performUnsetAffinity();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs on the engine's thread, so view work is posted to uiHandler. 1001 stores the captured
     * images and posts success; 1004 closes the silent phase on its first occurrence and otherwise
     * the previous action, then begins the new action; 1015 posts a discontinue. Tips come from
     * per-action text only for 1011 once an action has begun, and from the silent-phase mapping
     * before that.
     */
    @Override
    public void onFaceDetectCallBack(List<Bitmap> list,
                                     List<byte[]> list1,
                                     Bundle bundle,
                                     int interActionType, int resultType) {
        // 检测回调。在线程中回调
        if (resultType == 1001) {
            buildDetectSuccessData(list1, bundle);
            mTrackerHelper.buildFaceInfoFrameSuccess(bundle);
            mTrackerHelper.trackerGetFaceSDKFrameInfo();
            mTrackerHelper.trackActionEnd(this, mCurrentActionType, policyConfigForServer);
            performTaskUIHandler(UIHANDLER_DETECT_SUCCESS, 0, null);
        } else if (resultType == 1004) {
            if (isCallbackActChange.compareAndSet(false, true)) {
                mTrackerHelper.trackSilenceEnd(this, policyConfigForServer);
            } else {
                mTrackerHelper.trackActionEnd(this, mCurrentActionType, policyConfigForServer);
            }
            mTrackerHelper.trackActionBegin(this, interActionType, policyConfigForServer);
            mCurrentActionType = interActionType;
            performTaskUIHandler(UIHANDLER_DETECT_ACTION_CHANGE, 0, null);
        } else if (resultType == 1015) {
            performTaskUIHandler(UIHANDLER_DETECT_DISCONTINUE, 0, null);
        }
        if (isCallbackActChange.get()) {
            if (resultType == 1011) {
                String detectText = mTipTextHelper.getTipTextByActionType(mCurrentActionType);
                if (!TextUtils.isEmpty(detectText)) {
                    performTaskUIHandler(UIHANDLER_DETECT_TIPS_TEXT, 0, detectText);
                }
            }
        } else {
            String detectText = mTipTextHelper.getSilentTipTextByCallbackType(resultType);
            if (!TextUtils.isEmpty(detectText)) {
                performTaskUIHandler(UIHANDLER_DETECT_TIPS_TEXT, 0, detectText);
            }
        }

    }

    /**
     * The security code is stored only when imageCrcFlag is "true". The first image goes to the
     * verity list; when there are more, the last one is added there too, and images from index 1
     * on go to the activity list. With four images: verity gets 0 and 3, activity gets 1, 2 and 3.
     */
    private void buildDetectSuccessData(List<byte[]> imgList, Bundle bundle) {
        try {
            if (Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.imageCrcFlag)) {
                IntentMemoryData.securityCode = bundle.getByteArray("security_code");
            }
        } catch (Exception ex) {
        }

        //异常态闪退逻辑，针对imgList去nullpointer
        try {
            IntentMemoryData.clearVerityFaceImgs();
            IntentMemoryData.clearFaceActivityImgs();
            if (imgList != null && imgList.size() > 0) {
                //取首张
                IntentMemoryData.addVerityFaceImgs(imgList.get(0));
                if (imgList.size() > 1) {
                    //取动作开始和结束的面部图片
                    IntentMemoryData.addVerityFaceImgs(imgList.get(imgList.size() - 1));
                    //取中间
                    for (int i = 1; i < imgList.size(); i++) {
                        IntentMemoryData.addFaceActivityImgs(imgList.get(i));
                    }
                }
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onFaceSdkInitResult(int result, String resultStr) {

    }

    @Override
    protected void onPause() {
        // Background is marked before stopping so the stop shows no dialog; onResume shows the
        // failure prompt on return.
        super.onPause();
        //设置当前Activity为后台
        isActForeground.set(false);
        //清除埋点list
        mTrackerHelper.trackerListClear();
        //调暂停方法
        performOnStopDetected(STOP_DETECT_FOR_ACT_PAUSE);
        //高色温检测后重置设备亮度
        brightnessTools.resetOldScreenBright(this);

    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        mPreviewData = bytes.clone();
        if (isDetectOpenResume.compareAndSet(true, false)) {
            Bundle face_config_bundle = new Bundle();
            int[] actions = changeFaceDetectActions(faceActionsRulesPosition);
            face_config_bundle.putInt("liveMode", actions == null ? 1000 : 1002);
            Bundle serverFaceConfig = mFaceConfigHelper.buildServerFaceConfig(policyConfigForServer, mCameraProxy.getDegrees_for_pre(), actions);
            serverFaceConfig.putAll(face_config_bundle);
            FsEngine.getInstance().setFaceSDKConfig(serverFaceConfig);
            FsEngine.getInstance().detectFaceSDKResume();
        } else {
            detectFaceFrame(mPreviewData);
        }
        if (resizeEnable) {
            if (performChangeAndProcessing.get()) {
                if (performChangeAndSuccess.get()) {
                    sendCheckPreviewFrame(mPreviewData, CHECK_PREVIEW_SIZE_CHANGE);
                }
            }
            if (performChangeAndResume.get()) {
                if (cameraChangeHelper.checkSizeResume(bytes, mCameraProxy.getmPreviewWidth(), mCameraProxy.getmPreviewHeight())) {
                    if (performChangeAndResume.compareAndSet(true, false)) {
                        performTaskUIHandler(UIHANDLER_CHANGEPREVIEW_RESUME, 0, "");
                    }
                }
            }
        }
        // The buffer goes back to the camera for reuse. mPreviewData and any detection or
        // size-check message queued with it hold a separate copy.
        camera.addCallbackBuffer(bytes);
    }

    @Override
    protected void onResume() {
        // The first visit starts detection. Later returns, unless verification just succeeded,
        // show the failure prompt because onPause stopped the attempt; if a dialog is still
        // showing, as after returning from the FAQ page, showDialogForType keeps it.
        super.onResume();
        //设置当前Activity为前台
        isActForeground.set(true);
        //是否第一次进入页面
        if (isFirstInPage.compareAndSet(true, false)) {
            performDetectInitAndStart();
        } else {
            //region 响应返回
            if (isVerifySuccessCallback.get()) {
                isVerifySuccessCallback.set(false);
            } else {
                showWarn(getDialogStyleForRetryCount(), PERFORM_RESUME, "刷脸失败，请重试");
            }
            //endregion
        }
        //region 高色温预警
        boolean isOpenBgBrightSuccess = brightnessTools.setOpenBackgroundLight(this);
        //设置高色温uuid
        mIdentitySdkParams.setNolight(!isOpenBgBrightSuccess);
        //endregion
    }
    //endregion
}
