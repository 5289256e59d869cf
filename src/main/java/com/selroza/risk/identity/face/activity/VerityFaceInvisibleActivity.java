/*
 * Runs the silent face check: the front camera's preview frames go to a detection engine, and the
 * face frames it returns are sent to a server for verification. The outcome goes back through
 * VerityFaceEngine. Each preview frame is copied and queued to a background "detect" thread. The
 * first frame after a start applies the config and resumes the engine instead of being queued. A
 * success callback, the countdown timer or onPause ends a session, and the AtomicBoolean flags
 * decide which one wins. A success starts a loader request whose response chooses between a
 * success animation and a warning dialog that can retry, open a help page, cancel or fail.
 */
package com.selroza.risk.identity.face.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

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
import com.selroza.risk.identity.face.biz.FaceConfigHelper;
import com.selroza.risk.identity.face.biz.TrackerInvisibleHelper;
import com.selroza.risk.identity.face.constants.VerifyFaceContants;
import com.selroza.risk.identity.face.loader.RequestVerifyLoader;
import com.selroza.risk.identity.face.protocol.ThumbnailUpReportProtocol;
import com.selroza.risk.identity.face.utils.BrightnessTools;
import com.selroza.risk.identity.face.utils.OMPAffinityOperator;
import com.selroza.risk.identity.face.view.VerityFaceDialog;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gets face results through FsEngineCallback and raw frames through Camera.PreviewCallback, which
 * initUiView registers on the camera proxy.
 */
public class VerityFaceInvisibleActivity extends FragmentActivity implements FsEngineCallback, Camera.PreviewCallback {
    public static final String serverCode_Key = "serverCode";

    /**
     * 单按钮对话框
     */
    private static final int DIALOG_SINGLE = 1;
    /**
     * 再试一次对话框
     */
    private static final int DIALOG_TRY_AGAIN = 2;
    /**
     * 更多信息对话框
     */
    private static final int DIALOG_TO_LINK = 3;

    /**
     * Set to true when raising the screen brightness throws, then passed to the SDK params on each
     * onResume; nothing in this class sets it back to false.
     */
    public static boolean noLight;
    //校验人脸Loader
    private static final int LOADER_ID_CODE = 100001;
    private static final int PERFORM_RESUME = 1;    //再次回到页面
    private static final int PERFORM_TIMEOUT = 2;     //超时再试一次
    private static final int PERFORM_RESPONSE_ERROR = 3;  //再试一次
    private static final int PERFORM_RESPONSE_SUCCESS = 4;//认证成功
    //人脸结束原因定义
    private static final int STOP_DETECT_FOR_SUCCESS = 0;   //刷脸成功
    private static final int STOP_DETECT_FOR_TIMEOUT = 1;   //超时，再试一次
    private static final int STOP_DETECT_FOR_ACT_PAUSE = 2; //Activity退出

    //刷脸增加动画
    private static final int ANIMATION_DETECT_FACE = R.drawable.vf_check_anim;
    private static final int ANIMATION_DETECT_OVER = R.drawable.vf_checkover_anim;
    private static final int ANIMATION_VERITY_REQ = R.drawable.vf_checkreq_anim;
    private static final int ANIMATION_VERITY_SUC = R.drawable.vf_checksucc_anim;
    //handler what定义
    private static final int DETECT_FACE = 1;

    /**
     * Brightness and auto-brightness mode saved by setOpenBackgroundLight so that
     * resetOldScreenBright can restore them on pause.
     */
    private int oldScreenBright;
    private boolean oldAutoBright;
    /**
     * Kept so a second warning cannot stack on one already showing; closeWarnDialog nulls it, so
     * the next warning builds a new dialog.
     */
    private VerityFaceDialog warnDialog;
    private PolicyConfigForServer policyConfigForServer;

    /**
     * Non-null only while a detection countdown runs; countDownTimerDetectCancel nulls it so the
     * next start can create a new one.
     */
    private CountDownTimer mDetectFrameTimer;

    private FaceConfigHelper mFaceConfigHelper;
    /**
     * Taken from the texture view in initUiView; gives the preview size and rotation for
     * detection, config and thumbnail uploads, and is released in onDestroy.
     */
    private FsCameraProxy mCameraProxy;
    //预览帧数据，用于缩略图上传
    private volatile byte[] mPreviewData = null;

    //设置参数使用  retryCount_total_last：sdk剩余机会次数； retryCount_point：第几次机会；sdk_face_detection_timeout：超时时间s
    //timeDur_Tracker_interval：上传相邻缩略图间隔时间s
    private int retryCount_total_last = 1;
    private int retryCount_point = 1;
    private int sdk_face_detection_timeout = 10;
    private int timeDur_Tracker_interval = 3;
    /**
     * Volatile, as are the preview copy and the report flag, because the detect thread and the
     * upload pool read state written on other threads.
     */
    private volatile boolean mImageSecurityCodeEnable = false;
    private volatile boolean sdk_verification_report_enable = false;

    private AtomicBoolean isFirstInPage = new AtomicBoolean(true);  //页面初次进入
    private AtomicBoolean isActForeground = new AtomicBoolean(true);//activity在前台
    /**
     * Gate for one detection session: performDetectInitAndStart sets it, and the first
     * performOnStopDetected to clear it wins, so a late timeout after a success does nothing.
     */
    private AtomicBoolean isDetectOpenFrame = new AtomicBoolean(false);//检测原始是否初始化
    /**
     * Makes the next preview frame configure and resume the engine instead of being sent for
     * detection; cleared by compareAndSet, so this happens once per start.
     */
    private AtomicBoolean isDetectOpenResume = new AtomicBoolean(false);//检测是否进行Resume初始化
    private AtomicBoolean isVeriftySuccessCallback = new AtomicBoolean(false);//检测是否成功处理
    /**
     * Set when a success starts a server request and cleared on pause, so an error response that
     * arrives after the page left shows no dialog.
     */
    private AtomicBoolean isReqNetVerifyProcess = new AtomicBoolean(false);//检测是否发起网络请求

    //非阻塞式
    private HandlerThread detectFaceThread = null;
    /**
     * Created with the detect thread's looper, so handling each queued frame never blocks the
     * camera callback.
     */
    private Handler detectFaceHandler = null;

    //开启OpenMP功能
    private boolean openmp_flag;

    private ConstraintLayout invisibleLayout;//布局层，再试一次需要隐藏；
    private TextView vf_check_text;//布局层，字体；
    private ImageView imgId_anim_check;//动画

    private String new_guide_link;

    /**
     * LoaderManager delivers onLoadFinished on the main thread, so checkVerifyResponse can touch
     * views and dialogs directly.
     */
    LoaderManager.LoaderCallbacks<Bundle> requestIdentityVerifyCallbacks = new LoaderManager.LoaderCallbacks<Bundle>() {
        @NonNull
        @Override
        public Loader<Bundle> onCreateLoader(int i, @Nullable Bundle bundle) {
            // The loader reads the current SDK params, including the session id that
            // performDetectTryAgain renews before each retry.
            return new RequestVerifyLoader(VerityFaceInvisibleActivity.this, mIdentitySdkParams);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Bundle> loader, Bundle bundle) {
            checkVerifyResponse(bundle);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Bundle> loader) {

        }
    };

    /**
     * Read from the launch intent in initPolicyConfigParams; used for the loader, the uploads and
     * every result callback.
     */
    private IdentitySdkParams mIdentitySdkParams;
    /**
     * Last server result code, 0 until a response arrives; each finish path except the model-load
     * failure sends it to the host as a string.
     */
    private int mSeverCode;
    private String serverErrorMsg = "";

    private TrackerInvisibleHelper mTrackerHelper;

    /**
     * Sequence number for thumbnail uploads: incremented before each upload and reset to 0 when
     * uploads stop, so each session counts from 1.
     */
    private AtomicInteger imageCountRequest = new AtomicInteger(0);
    /**
     * Single-thread scheduler for thumbnail uploads; it exists only while a detection session has
     * reporting switched on.
     */
    private ScheduledExecutorService upReportPool;

    /**
     * 结束刷脸 动画，随后发起校验请求
     */
    private void animationDetectFinish() {
        // Replaces the detecting animation with the detection-over animation, then after that
        // animation's computed length starts the server request and switches to the waiting
        // animation.
        animationStopVerify(imgId_anim_check);
        Drawable drawable = getResources().getDrawable(ANIMATION_DETECT_OVER);
        imgId_anim_check.setImageDrawable(drawable);
        ((AnimationDrawable) drawable).start();
        int alltime = 0;
        for (int i = 0; i < ((AnimationDrawable) drawable).getNumberOfFrames(); i++) {
            alltime += ((AnimationDrawable) drawable).getDuration(0);
        }
        //动画结束后，结束刷脸，切换为请求验证
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted on the main looper because it changes views and starts a loader.
        handler.postDelayed(new Runnable() {
            public void run() {
                requestIdentityVerify();
                animationStopVerify(imgId_anim_check);
                Drawable drawable = getResources().getDrawable(ANIMATION_VERITY_REQ);
                imgId_anim_check.setImageDrawable(drawable);
                ((AnimationDrawable) drawable).start();
            }
        }, alltime);
    }

    /**
     * 开启校验成功 动画
     */
    private void animationReqVeritySuccess() {
        // Shows the success text and animation, then returns the success result after the
        // animation's computed length, so the user sees the animation before the activity
        // finishes.
        animationStopVerify(imgId_anim_check);
        vf_check_text.setText("验证成功");
        Drawable drawable = getResources().getDrawable(ANIMATION_VERITY_SUC);
        imgId_anim_check.setImageDrawable(drawable);
        ((AnimationDrawable) drawable).start();
        int alltime = 0;
        for (int i = 0; i < ((AnimationDrawable) drawable).getNumberOfFrames(); i++) {
            alltime += ((AnimationDrawable) drawable).getDuration(0);
        }

        //动画结束后，返回校验成功结果
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                veritySuccessFinish();
            }
        }, alltime);
    }

    /**
     * 开启刷脸 动画
     */
    private void animationStartDetect() {
        // Any running animation is stopped first so that two AnimationDrawables never run on the
        // same view.
        animationStopVerify(imgId_anim_check);

        Drawable drawable = getResources().getDrawable(ANIMATION_DETECT_FACE);
        imgId_anim_check.setImageDrawable(drawable);
        ((AnimationDrawable) drawable).start();
    }

    /**
     * 关闭刷脸 动画
     */
    private void animationStopVerify(ImageView view) {
        // The cast expects the view's drawable to be an AnimationDrawable, as each drawable this
        // class sets is cast the same way when started; clearing it lets the next animation start
        // from its first frame.
        if (view != null && view.getDrawable() != null) {
            ((AnimationDrawable) view.getDrawable()).stop();
            view.setImageDrawable(null);
        }
    }

    /**
     * Runs on the detect HandlerThread. It passes each queued frame, with the preview size and the
     * front-camera flag, to the engine and hands the engine's frame result to the tracker helper.
     */
    class DetectFaceHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DETECT_FACE:
                    // Frames queued before a session stopped are dropped here, because
                    // performOnStopDetected clears isDetectOpenFrame before they are handled.
                    if (message.obj != null && isDetectOpenFrame.get()) {
                        Bundle info = new Bundle();
                        info.putInt("face_img_width", mCameraProxy.getmPreviewWidth());
                        info.putInt("face_img_height", mCameraProxy.getmPreviewHeight());
                        info.putBoolean("cameraFaceIsFront", true);
                        byte[] mFaceImgData = (byte[]) message.obj;
                        Bundle detectData = FsEngine.getInstance().detectFaceSDKFrame(mFaceImgData, info);
                        //tracker分帧跟踪
                        mTrackerHelper.buildTrackerFaceFrameDataFaceInfoList(detectData);
                    }
                    break;
                default:
                    break;
            }
            // The Handler is built without a handleMessage override, so returning false has no
            // further effect.
            return false;
        }
    }


    /**
     * Stores the engine's best frames in IntentMemoryData for the verify request. With frames [a,
     * b, c], the verify images become a and c, and the activity images become b and c. A single
     * frame gives only a verify image.
     */
    private void buildDetectSuccessData(List<byte[]> bestFrames, Bundle extraData) {
        // The security code is taken from the engine's extra data only when the server policy
        // turns imageCrcFlag on.
        if (mImageSecurityCodeEnable) {
            IntentMemoryData.securityCode = extraData.getByteArray("security_code");
        }
        // Both image lists are cleared first, so frames from an earlier attempt are never sent
        // with this one. Any exception leaves whatever was stored before it.
        try {
            // 清理数据
            IntentMemoryData.clearVerityFaceImgs();
            IntentMemoryData.clearFaceActivityImgs();
            // frames must not be empty
            if (bestFrames != null && bestFrames.size() > 0) {
                // save the first frame in bestFrames[] to IntentMemoryData
                IntentMemoryData.addVerityFaceImgs(bestFrames.get(0));
                // save the last frame in bestFrames[]
                if (bestFrames.size() > 1) {
                    IntentMemoryData.addVerityFaceImgs(bestFrames.get(bestFrames.size() - 1));
                    // save the other frames in bestFrames
                    for (int i = 1; i < bestFrames.size(); i++) {
                        IntentMemoryData.addFaceActivityImgs(bestFrames.get(i));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param dialogShowType 对话框类型
     * @param action         处理的动作
     * @param msg            提示信息
     */
    private void showWarn(int dialogShowType, int action, String msg) {
        // Nothing is shown once onPause has run, so warnings are not raised over another screen.
        if (!isActForeground.get()) {
            return;//页面已退出
        }

        switch (action) {
            case PERFORM_RESUME:
            case PERFORM_TIMEOUT:
                //处理对话提示框，显示
                showDialogForType(dialogShowType, msg);
                break;
            case PERFORM_RESPONSE_ERROR:
                // compareAndSet lets only one error dialog come from one request, and none once
                // onPause has cleared the flag.
                if (isReqNetVerifyProcess.compareAndSet(true, false)) {
                    //处理对话提示框，显示
                    showDialogForType(dialogShowType, msg);
                }
                break;
            case PERFORM_RESPONSE_SUCCESS:
                //开启动态动画
                animationReqVeritySuccess();
                // Tells the next onResume that verification already succeeded, so returning to the
                // page does not show the failure dialog. The case then falls into default.
                isVeriftySuccessCallback.set(true);
            default:
                break;
        }
    }

    /**
     * 根据剩余重试次数获取对话框类型
     *
     * @return
     */
    private int getDialogStyleForRetryCount() {
        int dialogType;
        // With the default count of 1, the first failure offers "try again". performDetectTryAgain
        // lowers the count to 0, so the next failure gets the single-button dialog.
        if (retryCount_total_last > 0) {
            dialogType = DIALOG_TRY_AGAIN;
        } else {
            dialogType = DIALOG_SINGLE;
        }
        return dialogType;
    }

    /**
     * 读取服务器配置参数
     */
    private void initPolicyConfigParams() {
        // Both extras come from the launching intent; the policy feeds every setting read below
        // and the tracker helper built in onCreate.
        policyConfigForServer = (PolicyConfigForServer) getIntent().getSerializableExtra("PolicyConfigForServer");
        mIdentitySdkParams = (IdentitySdkParams) getIntent().getSerializableExtra("IdentitySdkParams");

        // Each value is read in its own try, so a missing branch of the policy or an unparsable
        // string resets only that value to its default. The defaults are a retry count of 1, a 10
        // s timeout and a 3 s report interval.
        try {
            sdk_verification_report_enable = policyConfigForServer.verificationSdk.config.sdk_verification_report_enable;
        } catch (Exception e) {
            sdk_verification_report_enable = false;
        }

        try {
            retryCount_total_last = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_verification_retry_count);
        } catch (Exception e) {
            retryCount_total_last = 1;
        }

        try {
            //单位：s
            sdk_face_detection_timeout = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_face_detection_timeout);
        } catch (Exception e) {
            sdk_face_detection_timeout = 10;
        }

        try {
            //缩略图回传时间间隔
            timeDur_Tracker_interval = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_verification_report_thumbnail_interval);
        } catch (Exception e) {
            timeDur_Tracker_interval = 3;
        }

        try {
            mImageSecurityCodeEnable = Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.imageCrcFlag);
        } catch (Exception e) {
            mImageSecurityCodeEnable = false;
        }

        try {
            new_guide_link = policyConfigForServer.verificationSdk.config.new_guide_link;
        } catch (Exception e) {
            new_guide_link = "";
        }

        try {
            openmp_flag = Boolean.parseBoolean(policyConfigForServer.verificationSdk.config.openmp_flag);
        } catch (Exception e) {
            openmp_flag = false;
        }
        // The affinity set here is undone in onDestroy under the same flag.
        if (openmp_flag) {
            OMPAffinityOperator.performSetDisableAffinity();
        }
    }

    private void showDialogForType(int dialogType, String msg) {
        // A finishing activity cannot show a dialog, so warnings raised during teardown are
        // ignored.
        if (isFinishing()) {
            return;
        }
        //防止重复弹出！
        if (warnDialog != null && warnDialog.isShowing()) {
            return;
        }
        // The listeners are set again on every call, even for a reused dialog, so the captured
        // dialogType is always that of the current warning.
        if (warnDialog == null) {
            warnDialog = new VerityFaceDialog(this);
        }
        // Back on the dialog ends the flow as a user cancel instead of only dismissing it.
        warnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeWarnDialog();
                    verityUserCancel();
                    return true;
                }
                return false;// 默认返回 false
            }
        });

        // "Try again" is the default positive text; the link type relabels it, and the single type
        // sets the dialog's single-button mode.
        boolean singleButton = false;
        String positiveStr = "再试一次";
        switch (dialogType) {
            case DIALOG_SINGLE:
                singleButton = true;
                break;
            case DIALOG_TRY_AGAIN:
                break;
            case DIALOG_TO_LINK:
                positiveStr = "更多信息";
                break;
            default:
                break;
        }
        warnDialog.setMessage(msg)
                .setNegtive("取消")
                .setSingle(singleButton)
                .setPositive(positiveStr)
                .setSureKnow("我知道了")
                .setOnClickBottomListener(new VerityFaceDialog.OnClickBottomListener() {
                    @Override
                    public void onNegtiveClick() {
                        closeWarnDialog();
                        //取消认证
                        verityUserCancel();
                    }

                    @Override
                    public void onPositiveClick() {
                        // The link type opens the help page and leaves the dialog open. Any other
                        // type starts a new attempt before it closes the dialog.
                        if (dialogType == DIALOG_TO_LINK){
                            //进入落地页
                            VerifyFAQWebActivity.intentTo(VerityFaceInvisibleActivity.this, new_guide_link);
                        }else {
                            //再试一次
                            performDetectTryAgain();
                            closeWarnDialog();
                        }

                    }

                    @Override
                    public void onSureKnowClick() {
                        closeWarnDialog();
                        verityFail();
                    }
                });

        // Checked again because finishing may have begun while the dialog was being built. The
        // check layout is hidden while the dialog shows, and performDetectTryAgain shows it again.
        if (!isFinishing() && !warnDialog.isShowing()) {
            warnDialog.show();
            invisibleLayout.setVisibility(View.INVISIBLE);
        }

    }

    private void closeWarnDialog() {
        // Dismiss then null, so showDialogForType builds a new dialog next time.
        if (warnDialog != null) {
            warnDialog.dismiss();
            warnDialog = null;
        }
    }

    private void initUiView() {
        // Must run before anything uses mCameraProxy or the animation views, which is why onCreate
        // calls it first.
        setContentView(R.layout.vf_activity_face_invisible_check);

        invisibleLayout = (ConstraintLayout) findViewById(R.id.invisibleLayout);
        fsCameraTextureView = (FsCameraTextureView) findViewById(R.id.cameraTextureViewId);
        mCameraProxy = fsCameraTextureView.getCameraProxy();
        imgId_anim_check = (ImageView) findViewById(R.id.imgId_anim_check);
        vf_check_text = (TextView) findViewById(R.id.vf_check_text);

        // Routes preview frames to onPreviewFrame; no frame reaches detection until
        // performDetectInitAndStart opens a session.
        mCameraProxy.setPreviewCallback(this);
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the activity; the cancel result and tracking follow.
        super.onBackPressed();
        verityUserCancel();
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        // The order matters: views first for the camera proxy, memory init, then the policy, which
        // the tracker helper needs. The engine callback is registered before model init so
        // onFaceSdkInitResult already has a tracker.
        super.onCreate(savedInstanceState);

        initUiView();

        //服务器配置参数统一参数识别处理
        mFaceConfigHelper = new FaceConfigHelper();

        //内存数据初始化
        IntentMemoryData.initMemory();

        //读取服务器配置参数
        initPolicyConfigParams();
        //初始化 tracker,依赖服务器配置
        mTrackerHelper = new TrackerInvisibleHelper(policyConfigForServer, mIdentitySdkParams);
        //静默模式：进入页面统计
        mTrackerHelper.trackInvisibleEnter(this);
        //so校验依赖
        FsEngine.getInstance().setFaceSDKCallback(this);
        //初始化检测，两种，通过；或者初始化失败，直接退出返回结果；
        boolean modelResult = FsEngine.getInstance().initFaceSDKModel(this);
        // On a failed model load the failure result is returned and finish is called, but onCreate
        // still goes on to start the detect thread.
        if (!modelResult) {
            //so初始化失败；直接退出返回
            veritySoInitFail();
        }

        //开启非阻塞式人脸检测子线程
        startDetectFaceThread();
    }

    /**
     * 初始化： 开启“非阻塞式”人脸检测子线程
     */
    private void startDetectFaceThread() {
        //非阻塞式，先开启线程
        if (detectFaceThread == null) {
            // The thread must be started before getLooper, which gives no looper for a thread that
            // is not alive.
            detectFaceThread = new HandlerThread("detect");
        }
        detectFaceThread.start();

        if (detectFaceHandler == null) {
            // The handler is tied to this looper, so stopDetectFaceThread must quit it and null
            // both fields together.
            detectFaceHandler = new Handler(detectFaceThread.getLooper(), new DetectFaceHandlerCallback());
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: dialog, detect thread, camera, engine, shared image memory, and
        // finally the affinity if OpenMP was turned on.
        super.onDestroy();
        closeWarnDialog();
        stopDetectFaceThread();
        mCameraProxy.releaseCamera();
        //释放SDK资源
        FsEngine.getInstance().release();
        //清理数据
        IntentMemoryData.clearMemory();
        if (openmp_flag) {
            OMPAffinityOperator.performUnsetAffinity();
        }

    }

    /**
     * 释放资源：停止“非阻塞式”人脸检测子线程
     */
    private void stopDetectFaceThread() {
        //释放线程
        if (detectFaceThread != null) {
            // quit discards frames still queued on the looper instead of detecting them.
            detectFaceThread.quit();
            detectFaceThread = null;
            detectFaceHandler = null;
        }
    }

    @Override
    public void onFaceDetectCallBack(List<Bitmap> bestImages, List<byte[]> bestFrames, Bundle extraData, int result, int info) {
        // Only info 1001 is acted on; all other callbacks are ignored here. The best frames are
        // stored and tracked before the stop is posted.
        if (info == 1001) {//SN人脸检测成功
            buildDetectSuccessData(bestFrames, extraData);
            mTrackerHelper.buildFaceInfoFrameSuccess(extraData);
            mTrackerHelper.trackerGetFaceSDKFrameInfo();
            mTrackerHelper.trackInvisibleDetectEnd(this, retryCount_point);
            // The stop goes to the main looper because it changes views and starts a loader.
            final Handler handler = new Handler(Looper.getMainLooper());
            //切换到主线程结束检测
            handler.post(new Runnable() {
                public void run() {
                    performOnStopDetected(STOP_DETECT_FOR_SUCCESS);
                }
            });
        }
    }

    /**
     * Only reports the engine's init result to tracking; a failure itself is handled by the return
     * value of initFaceSDKModel in onCreate.
     */
    @Override
    public void onFaceSdkInitResult(int result, String info) {
        //上传so初始化结果
        mTrackerHelper.trackAndroidSoInitFail(this, result, info);
    }

    @Override
    protected void onPause() {
        // Leaving the page ends the attempt: the saved brightness is restored, any request is
        // destroyed, detection stops and the tracker lists are cleared. onResume then offers a
        // retry.
        super.onPause();
        isActForeground.set(false);
        // Cleared before the loader is destroyed, so a response already in flight cannot raise an
        // error dialog.
        isReqNetVerifyProcess.set(false); //页面退出，取消客户相关操作

        //还原背景灯光
        resetOldScreenBright();
        //取消请求校验接口
        cancelIdentityVerify();
        //结束当前刷脸倒计时
        performOnStopDetected(STOP_DETECT_FOR_ACT_PAUSE);
        //清除所有已有数据
        mTrackerHelper.trackerListClear();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The copy is kept because the original buffer is handed back to the camera below and may
        // be refilled while the detect thread or the upload pool still read it.
        mPreviewData = data.clone();
        //第一步，先使第一个传递过来的数据帧，通过后期resume接口传递到SDK；
        if (isDetectOpenResume.compareAndSet(true, false)) {
            //第一步resume，设置配置后开始刷脸
            Bundle detectConfig = mFaceConfigHelper.buildServerFaceConfig(policyConfigForServer, mCameraProxy.getDegrees_for_pre(), null);
            // The config comes from the server policy and the preview rotation and is set before
            // detectFaceSDKResume, so detection starts with it; this frame itself is not detected.
            detectConfig.putInt("liveMode", 1000);
            FsEngine.getInstance().setFaceSDKConfig(detectConfig);
            FsEngine.getInstance().detectFaceSDKResume();
        } else {
            //第二步，非阻塞式；发送消息调用，传递数据帧；
            detectFaceFrame(mPreviewData);
        }
        //第三步，将数据缓冲区回传给相机，该方法放到handler之后；
        camera.addCallbackBuffer(data);
    }

    /**
     * 非阻塞式，SDK人脸检测，抛出数据帧
     *
     * @param mFaceImgData
     */
    private void detectFaceFrame(byte[] mFaceImgData) {
        // Sends the frame to the detect thread and returns at once, so the preview callback never
        // waits for detection.
        Message detectFaceMessage = detectFaceHandler.obtainMessage();
        detectFaceMessage.obj = mFaceImgData;
        detectFaceMessage.what = DETECT_FACE;
        detectFaceHandler.sendMessage(detectFaceMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the start only on the first visit. After a success it just clears the success flag.
        // Any other return shows the retry warning, because onPause has already stopped the
        // session.
        isActForeground.set(true);//页面可见
        //设置背景灯光
        setOpenBackgroundLight();
        // Tells the SDK params whether raising brightness failed, as recorded in the static flag
        // just above.
        mIdentitySdkParams.setNolight(noLight);
        //判断是否首次进入页面
        if (isFirstInPage.compareAndSet(true, false)) {
            //设置刷脸属性配置
            performDetectInitAndStart();
        } else if (isVeriftySuccessCallback.get()) {
            //校验完成，等待返回结果
            isVeriftySuccessCallback.set(false);
        } else {
            //刷脸失败，请重新试一次
            showWarn(getDialogStyleForRetryCount(), PERFORM_RESUME, "刷脸失败，请重试");
        }
    }

    /**
     * 初始化并开始刷脸检测
     */
    private void performDetectInitAndStart() {
        //1，标示准备resume属性设置
        isDetectOpenResume.set(true);
        //2，标示开始处理数据帧
        isDetectOpenFrame.set(true);
        //3，开启定时器，默认10s
        countDownTimerDetectStart(sdk_face_detection_timeout);
        // The flags are set before the timer starts, so the first frame after this call configures
        // the engine. Thumbnail uploads start only when the policy enables reporting.
        animationStartDetect();
        if (sdk_verification_report_enable) {
            //开启缩略图上传
            openUpReport();
        }
    }

    private void performDetectTryAgain() {
        //设置布局成可见状态
        invisibleLayout.setVisibility(View.VISIBLE);
        // 重试次数处理
        retryCount_total_last--;//总的机会
        // With 2 chances left at attempt 1, a retry leaves 1 chance at attempt 2;
        // getDialogStyleForRetryCount reads the lowered count on the next failure.
        retryCount_point++;//当前处于第几次刷脸机会
        // 刷脸step 统计 接口
        mTrackerHelper.trackInvisibleTryAgain(this,retryCount_point);
        //清空上一次的缓存
        mTrackerHelper.trackerListClear();
        //重新生成本地会话标识
        mIdentitySdkParams.buildLocalSessionId();
        //初始化属性配置
        performDetectInitAndStart();
    }

    private void cancelUpReport() {
        // Resetting to 0 makes the next session's uploads count from 1 again.
        if (this.imageCountRequest != null) {
            imageCountRequest.set(0);
        }
        if (this.upReportPool != null) {
            // shutdownNow also interrupts an upload that is running; the pool is nulled so
            // openUpReport creates a new one.
            this.upReportPool.shutdownNow();
            this.upReportPool = null;
        }
    }

    private void openUpReport() {
        // Any earlier scheduler is stopped first, so only one upload loop runs at a time.
        cancelUpReport();
        if (upReportPool == null) {
            upReportPool = Executors.newScheduledThreadPool(1);
        }
        // The first upload runs at once and then one every interval. The interval must be
        // positive, since scheduleAtFixedRate rejects a period of zero or less with
        // IllegalArgumentException.
        upReportPool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Each run sends the latest preview copy, so frames taken between two runs are
                // skipped and nothing is sent before the first frame arrives.
                if (mPreviewData != null) {
                    ThumbnailUpReportProtocol.uploadVerifyRecord(VerityFaceInvisibleActivity.this, mPreviewData, mCameraProxy.getmPreviewWidth(),
                            mCameraProxy.getmPreviewHeight(), imageCountRequest.incrementAndGet(), mCameraProxy.getDegrees_for_pre(),
                            false, "", mIdentitySdkParams);
                }
            }
        }, 0, timeDur_Tracker_interval, TimeUnit.SECONDS);
    }

    /**
     * 计时启动
     */
    public void countDownTimerDetectStart(int second) {
        // Cancelling first leaves the field null, so a new timer is created on every call and at
        // most one counts down.
        countDownTimerDetectCancel();
        if (mDetectFrameTimer == null) {
            // Seconds become milliseconds with int arithmetic: the default 10 gives 10000 ms,
            // ticking once a second.
            long secondTime = second * 1000;
            mDetectFrameTimer = new CountDownTimer(secondTime, 1000) {

                public void onTick(long millisUntilFinished) {
                    if (isFinishing()) {
                    }

                }

                public void onFinish() {
                    // A timeout ends the session only if it is still open; the timeout tracking
                    // call runs either way.
                    if (!isFinishing()) {
                        //结束刷脸拍照
                        performOnStopDetected(STOP_DETECT_FOR_TIMEOUT);
                        mTrackerHelper.trackInvisibleDetectTimeout(VerityFaceInvisibleActivity.this,retryCount_point);
                    }

                }
            }.start();
        }
    }

    public void countDownTimerDetectCancel() {
        // Cancel and null together, so a later start always creates a fresh timer.
        if (mDetectFrameTimer != null) {
            mDetectFrameTimer.cancel();
            mDetectFrameTimer = null;
        }
    }

    private void performOnStopDetected(int detectStopType) {
        // Only the first stop reason for a session passes this check; uploads and the timer stop
        // for every reason.
        if (isDetectOpenFrame.compareAndSet(true, false)) {
            cancelUpReport();
            //结束刷脸倒计时
            countDownTimerDetectCancel();
            switch (detectStopType) {
                // On success, the finish animation later starts the request, and
                // isReqNetVerifyProcess is set now so an error response can show its dialog.
                case STOP_DETECT_FOR_SUCCESS:
                    //刷脸成功
                    animationDetectFinish();
                    //校验状态处于网络请求，一份标示；
                    isReqNetVerifyProcess.set(true);
                    break;
                case STOP_DETECT_FOR_TIMEOUT:
                    // Timed-out frames are discarded so a retry starts with empty image lists.
                    IntentMemoryData.clearVerityFaceImgs();
                    IntentMemoryData.clearFaceActivityImgs();
                    //刷脸超时，请再试一次
                    showWarn(getDialogStyleForRetryCount(), PERFORM_TIMEOUT, "刷脸超时，请再试一次");
                    break;
                case STOP_DETECT_FOR_ACT_PAUSE:
                    //页面退出，清理数据
                    IntentMemoryData.clearVerityFaceImgs();
                    IntentMemoryData.clearFaceActivityImgs();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置明亮灯光：还原背景灯光
     */
    private void resetOldScreenBright() {
        // The saved level is written back after auto mode is turned off, and auto mode comes back
        // only if it was on when saved; failures are only logged.
        try {
            if (BrightnessTools.isAutoBrightness(this)) {
                BrightnessTools.stopAutoBrightness(this);
            }
            BrightnessTools.setBrightness(this, oldScreenBright);
            if (oldAutoBright) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Exception e) {
            JDCNLogUtils.e(VerifyFaceContants.LOG_TAG, "resetOldScreenBright", e);
        }
    }

    /**
     * 设置明亮灯光：设置背景灯光
     */
    private void setOpenBackgroundLight() {
        try {
            // The current values are saved before any change so that resetOldScreenBright can
            // restore them.
            oldScreenBright = BrightnessTools.getScreenBrightness(this);
            oldAutoBright = BrightnessTools.isAutoBrightness(this);
            // At 255, the top of the system brightness scale, nothing changes and auto mode is
            // left as it was.
            if (oldScreenBright == 255) {
                return;
            } else if (BrightnessTools.isAutoBrightness(this)) {
                BrightnessTools.stopAutoBrightness(this);
            }
            BrightnessTools.setBrightness(this, 255);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the screen stays as it was and the flag records that brightness could not
            // be raised.
            noLight = true;
        }
    }

    private void cancelIdentityVerify() {
        // Destroying the loader stops any delivery of its result, so a response that ends after
        // pause never reaches checkVerifyResponse.
        getSupportLoaderManager().destroyLoader(LOADER_ID_CODE);
    }

    private void requestIdentityVerify() {
        // restartLoader replaces any live loader with the same id, so each call starts a fresh
        // request. cancelIdentityVerify destroys it on pause.
        getSupportLoaderManager().restartLoader(LOADER_ID_CODE, null, requestIdentityVerifyCallbacks);
    }

    private void checkVerifyResponse(Bundle bundle) {
        // A missing decrypted result gives the generic retry warning. Code 0 is a success. Any
        // other code picks its message and dialog type below.
        IdentityResultIn mVerifyResultIn = (IdentityResultIn) bundle.getSerializable("resultDecrypt");
        if (mVerifyResultIn == null) {
            //系统开小差，请重试
            showWarn(getDialogStyleForRetryCount(), PERFORM_RESPONSE_ERROR, "系统开小差，请重试");
            return;
        }
        IdentityResultIn.Data data = mVerifyResultIn.getData();
        mSeverCode = mVerifyResultIn.getCode();
        if (mVerifyResultIn.getCode() == 0) {
            if (data != null) {
                mTrackerHelper.trackInvisiblePass(this,retryCount_point,data.getVerifyId());
            }

            // The dialog type is ignored on success; showWarn starts the success animation, which
            // finishes the activity.
            showWarn(0, PERFORM_RESPONSE_SUCCESS, "成功");

        } else {//错误处理
            //失败，统计
            if (data != null) {
                mTrackerHelper.trackInvisibleReject(this,retryCount_point,mVerifyResultIn.getCode(),data.getVerifyId());
            }

            // The message comes from the data's prompt, then the top-level message, then a fixed
            // generic text, whichever is first non-empty.
            if (data != null && !TextUtils.isEmpty(data.getPromptMsg())) {
                serverErrorMsg = data.getPromptMsg();
            } else if (!TextUtils.isEmpty(mVerifyResultIn.getMsg())) {
                serverErrorMsg = mVerifyResultIn.getMsg();
            } else {
                serverErrorMsg = "系统开小差，请重试";
            }
            // The listed codes get a single-button dialog with no retry, 1103 gets the help-link
            // dialog, and all other codes depend on the retries left.
            if (mSeverCode == 1160 || mSeverCode == 1159 || mSeverCode == 1183 || mSeverCode == 1161 || mSeverCode == 50 || mSeverCode == 1187
                    || mSeverCode == 1154 || mSeverCode == 108 || mSeverCode == 1186) {
                //认证失败：只有一个兜底按钮，底部退出按钮；
                showWarn(DIALOG_SINGLE, PERFORM_RESPONSE_ERROR, serverErrorMsg);
            } else if (mSeverCode == 1103) {
                //提供更多信息入口
                showWarn(DIALOG_TO_LINK, PERFORM_RESPONSE_ERROR, serverErrorMsg);
            } else {
                //重新试一次
                showWarn(getDialogStyleForRetryCount(), PERFORM_RESPONSE_ERROR, serverErrorMsg);
            }
        }
    }

    /**
     * 用户取消
     */
    private void verityUserCancel() {
        // The server code goes to the host with the cancel result and defaults to "0" if no
        // response came. The tracker records the final attempt number before finish.
        Bundle bundle = new Bundle();
        bundle.putString(serverCode_Key, "" + mSeverCode);
        VerityFaceEngine.getInstance().callbackFinishSDK(3, "user cancel",
                mIdentitySdkParams.getVerifyToken(), bundle);

        //失败，所有失败计入统计项
        mTrackerHelper.allInvisibleFaceFinish(this, retryCount_point, 3);
        finish();
    }

    /**
     * 返回app，校验失败
     */
    private void verityFail() {
        // serverErrorMsg holds the message of the last failed response, and it is empty if none
        // came.
        Bundle bundle = new Bundle();
        bundle.putString(serverCode_Key, "" + mSeverCode);
        VerityFaceEngine.getInstance().callbackFinishSDK(1, serverErrorMsg,
                mIdentitySdkParams.getVerifyToken(), bundle);

        //失败，所有失败计入统计项
        mTrackerHelper.allInvisibleFaceFinish(this, retryCount_point, 1);
        finish();
    }

    /**
     * 返回app，校验成功
     */
    private void veritySuccessFinish() {
        // Called only after the success animation ends, so the host gets the result once the user
        // has seen the success state.
        Bundle bundle = new Bundle();
        bundle.putString(serverCode_Key, "" + mSeverCode);
        VerityFaceEngine.getInstance().callbackFinishSDK(0, "verity Success",
                mIdentitySdkParams.getVerifyToken(), bundle);

        //成功统计
        mTrackerHelper.trackInvisibleAllPass(this,retryCount_point);
        finish();
    }

    /**
     * 返回app，so初始化失败
     */
    private void veritySoInitFail() {
        // The bundle is empty here: no server code exists, because this runs from onCreate before
        // any request.
        Bundle bundle = new Bundle();
        VerityFaceEngine.getInstance().callbackFinishSDK(8, "model load failed",
                mIdentitySdkParams.getVerifyToken(), bundle);

        //失败，所有失败计入统计项
        mTrackerHelper.allInvisibleFaceFinish(this, retryCount_point, 8);

        finish();
    }


    /**
     * The view that gives mCameraProxy; it is assigned in initUiView before anything else uses it.
     */
    private FsCameraTextureView fsCameraTextureView;
}
