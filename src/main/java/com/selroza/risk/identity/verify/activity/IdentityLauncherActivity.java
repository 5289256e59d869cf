/*
 * Runs the start of an identity check: it makes sure the camera permission is granted, loads a
 * verification policy from the server through a Loader, and then routes to face check, OCR only,
 * or OCR followed by face, based on the policy's sdk_verification_strategy. Control runs from
 * onCreate to checkCameraPermissions, and from there either directly or through
 * onRequestPermissionsResult to requestPolicy. The loader result arrives in onLoadFinished, which
 * calls routerForPolicyConfig, and OCR results come back through requestOcr's callback. Each
 * outcome is reported to the host through IdentityVerityEngine.callbackFinishSDK, usually with a
 * tracker event, and then the activity finishes. The intent extras, the loading overlay and the
 * warning dialog are kept as fields shared across these steps.
 */
package com.selroza.risk.identity.verify.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.selroza.risk.identity.face.view.VerityFaceDialog;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.identity.verify.R;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.verify.protocol.FindOcrClassPorotocol;
import com.selroza.risk.identity.verify.protocol.ReqPolicyConfigLoader;
import com.selroza.risk.identity.verify.tracker.IdentityTracker;
import com.selroza.risk.jdcn.common.permisson.FsCameraPermissonCheck;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityLauncherActivity extends FragmentActivity {

    public static final int current_activity_code = 1;


    /**
     * Created lazily by showDialogIsTryAgain and set back to null by closeWarnDialog, so a later
     * warning builds a fresh dialog.
     */
    private VerityFaceDialog warnDialog; //警告弹框
    /**
     * Overlay made visible when the policy request starts and hidden as soon as the loader
     * delivers any result.
     */
    RelativeLayout lay_loading; // 加载总布局
    public static final String TAG = "IdentityLauncherAct";

    /**
     * Intent extras, passed unchanged as the loader arguments for the policy request; they are
     * null if the launching intent carried no extras.
     */
    private Bundle mBundleIdentityParams;
    /**
     * Links the camera permission request in checkCameraPermissions to its answer in
     * onRequestPermissionsResult; other request codes are ignored there.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 34;

    /**
     * Set only by performGetSupportPreviewSize, which leaves the camera open; releaseCamera is
     * what closes it again.
     */
    private Camera mCamera;


    /**
     * 释放相机资源
     */
    public void releaseCamera() {
        // Nulling after release makes a second call a no-op instead of releasing the same camera
        // twice.
        try {
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 跳转所有ocr
    public void requestOcr(Context context, Bundle bundle, final PolicyConfigForServer policyConfigForServer) {
        // The OCR step is started through FindOcrClassPorotocol. Its callback checks the strategy
        // again: "2" ends the flow with the OCR result, and "3" continues to face check. Any other
        // value makes the callback do nothing, which leaves this activity open.
        FindOcrClassPorotocol.getInstance().reflectionCall(context, bundle, new FindOcrClassPorotocol.OcrCallBack() {

            @Override
            public void ocrCallBack(Bundle bundle) {
                if ("2".equals(policyConfigForServer.verificationSdk. config.sdk_verification_strategy)) {
                    onlyOCRReturn(bundle);
                } else if ("3".equals(policyConfigForServer.verificationSdk. config.sdk_verification_strategy)) {
                    ocrReturnFace(bundle, policyConfigForServer);
                }
            }
        });
    }

    // 仅ocr返回处理--原生支持的ocr
    private void onlyOCRReturn(Bundle bundle) {
        // token and retry_count are read, but the reported result uses the engine's own verify
        // token. Bundle.getInt returns 0 for a missing key, so an OCR bundle without "code" is
        // treated as success.
        String verifyToken = bundle.getString("token");
        int retry_count = bundle.getInt("retry_count"); // 重试次数
        String msg = bundle.getString("msg");
        int code = bundle.getInt("code");
        // Code 0 reports success as code 0 with an "allpass" event. Any other code is passed
        // through unchanged to the host and tracked as "allreject" with that sdkCode.
        if (code == 0) {
            IdentityVerityEngine.getInstance().callbackFinishSDK(0, msg,
                    IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("p_Code", "verify");
                IdentityTracker.tracker(this, "allpass", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            IdentityVerityEngine.getInstance().callbackFinishSDK(code, msg,
                    IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sdkCode", code);
                jsonObject.put("p_Code", "verify");
                IdentityTracker.tracker(this, "allreject", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after either branch, so this activity closes once the OCR-only result has been
        // delivered.
        finish();
    }

    // 支持人脸的ocr返回处理
    public void ocrReturnFace(Bundle ocrBundle, PolicyConfigForServer policyConfigForServer) {

        // Filled only on success; it holds how many retries the OCR step used up.
        int retry_count_ok; // 重试次数
        String idcardTokenData = ocrBundle.getString("token");
        int retry_count = ocrBundle.getInt("retry_count"); // ocr返回剩余重试次数
        String msg = ocrBundle.getString("msg");

        int code = ocrBundle.getInt("code");
        Log.e(TAG, "idcardCallback code =  " + code);
        if (code == 0) {
            //拍摄ocr成功
            retry_count_ok = Integer.parseInt(policyConfigForServer.verificationSdk.config.sdk_verification_retry_count) - retry_count;
            // A negative difference is only logged; it is still stored in the config on the next
            // line.
            if (retry_count_ok < 0) {
                Log.e(TAG, "" + retry_count_ok + "---ocr retry_count : " + retry_count);
            }
            policyConfigForServer.verificationSdk.config.sdk_verification_retry_count = "" + retry_count_ok;
            // The OCR token is stored on the engine's SDK parameters before the policy and the OCR
            // bundle are handed to face check.
            IdentityVerityEngine.getInstance().getIdentitySdkParams().setIdCardToken(idcardTokenData); // 存储idcard_token
            // 跳转人脸
            IdentityVerityEngine.getInstance().toFaceCheck(this, ocrBundle, policyConfigForServer);
            // This launcher closes right after starting face check, so the face step runs without
            // it.
            finish();
        } else {
            // 返回sdk其他处理结果
            IdentityVerityEngine.getInstance().callbackFinishSDK(code, msg,
                    IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            // A failed OCR ends the flow here: the OCR code is forwarded to the host and an
            // "allreject" event is tracked.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("p_Code", "verify");
                jsonObject.put("sdkCode", code);
                IdentityTracker.tracker(this, "allreject", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    // 关闭环境警告弹框
    private void closeWarnDialog() {
        // Dismisses the warning dialog and drops the reference, so the same dialog is never
        // dismissed twice.
        if (warnDialog != null) {
            warnDialog.dismiss();
            warnDialog = null;
        }
    }


    // loader回调初始化
    androidx.loader.app.LoaderManager.LoaderCallbacks<Bundle> initPolicyConfigCallbacks = new androidx.loader.app.LoaderManager.LoaderCallbacks<Bundle>() {

        @Override
        public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
            // The loader gets this activity and the intent extras; its finished Bundle is expected
            // to hold "code" and, on success, "policy_config".
            ReqPolicyConfigLoader reqPolicyConfigLoader = new ReqPolicyConfigLoader(IdentityLauncherActivity.this, args);
            return reqPolicyConfigLoader;
        }

        @Override
        public void onLoadFinished(androidx.loader.content.Loader loader, Bundle data) {
            // The overlay is hidden before the result is examined, so it disappears on success and
            // failure alike.
            lay_loading.setVisibility(View.INVISIBLE);
            try {
                // Throwing here sends a missing result to the shared catch below, which reports
                // code 2 and finishes.
                if (data == null) {
                    throw new Exception();
                }
                // A missing code defaults to -2, which falls into the default branch.
                int code = data.getInt("code", -2);
                switch (code) {
                    case 0:
                        // 认证策略获取成功
                        PolicyConfigForServer policyConfigForServer = (PolicyConfigForServer) data.get("policy_config");
                        if (policyConfigForServer == null) {
                            throw new Exception();
                        }
                        //  根据策略跳转 ocr人脸/人脸/其他
                        routerForPolicyConfig(policyConfigForServer);
                        break;
                    // Code 1183 marks a risky environment. The server's promptMsg is shown in the
                    // retry dialog, with fallback text if no policy came back, and a "risk" event
                    // is tracked. The activity stays open until the dialog is dismissed.
                    case 1183:
                        PolicyConfigForServer policyConfig = (PolicyConfigForServer) data.get("policy_config");
                        String msg = "server promptMsg null";
                        if (policyConfig != null) {
                            msg = policyConfig.promptMsg;
                        }
                        showDialogIsTryAgain(msg);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pin", policyConfig.extra.userId);
                            jsonObject.put("sdkVerifyid", IdentityVerityEngine.getInstance().getIdentitySdkParams().getSessionId());
                            jsonObject.put("verifyToken", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken());
                            jsonObject.put("businessId", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getBusinessId());
                            IdentityTracker.tracker(IdentityLauncherActivity.this, "risk", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        //其他状态码获取数据失败
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Code", code);
                            jsonObject.put("p_Code", "applicate");
                            IdentityTracker.tracker(IdentityLauncherActivity.this, "reject", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The default branch tracks "reject" with the raw code and then throws, so
                        // the catch also reports code 2 and tracks "allreject". Any unknown code
                        // therefore produces two events.
                        throw new Exception();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // Failure is reported as code 2 with an empty message and an empty token, unlike
                // the other exits, which pass the engine's verify token.
                IdentityVerityEngine.getInstance().callbackFinishSDK(2, "", "", new
                        Bundle());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sdkCode", 2);
                    jsonObject.put("p_Code", "verify");
                    jsonObject.put("times", "1");
                    IdentityTracker.tracker(IdentityLauncherActivity.this, "allreject", jsonObject);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                finish();
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader loader) {

        }
    };

    // 根据策略路由跳转
    public void routerForPolicyConfig(PolicyConfigForServer policyConfigForServer) {
        // The "pass" event carries the user id and the policy's allInOneVersion, and it is sent
        // before any routing happens.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pin", policyConfigForServer.extra.userId);
            jsonObject.put("p_Code", "applicate");
            jsonObject.put("config_ver", policyConfigForServer.allInOneVersion);
            IdentityTracker.tracker(this, "pass", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Strategy "1" means face only. Authentication mode "1", "2" and "3" choose full-screen,
        // invisible and non-full-screen face checks. Any other mode reports code 2, and every mode
        // ends with finish.
        if ("1".equals(policyConfigForServer.verificationSdk. config.sdk_verification_strategy)) { // 仅人脸
            // 根据具体的认证模式跳转 认证方式和页面ui不同
            if ("1".equals(policyConfigForServer.verificationSdk. config.authentication_mode)) {
                // 跳转人脸活体
                IdentityVerityEngine.getInstance().toFaceCheck(this, null, policyConfigForServer);
                // The custom transition is applied after the full-screen and non-full-screen
                // checks start, but not after the invisible one.
                overridePendingTransition(R.anim.vf_activity_enter_anim, R.anim.vf_activity_out_anim);
            } else if ("2".equals(policyConfigForServer.verificationSdk. config.authentication_mode)) {
                // 跳转无感活体
                IdentityVerityEngine.getInstance().toInvisibleFaceCheck(this, null, policyConfigForServer);
            } else if ("3".equals(policyConfigForServer.verificationSdk. config.authentication_mode)) {
                // 跳转非全屏活体
                IdentityVerityEngine.getInstance().toNonFullScreenFaceCheck(this, null, policyConfigForServer);
                overridePendingTransition(R.anim.vf_activity_enter_anim, R.anim.vf_activity_out_anim);
            } else {
                // The error message ends with the raw mode value; for example, mode "4" yields a
                // message ending in "= 4", and err stays empty if that read fails.
                String err = "";
                try {
                    err = policyConfigForServer.verificationSdk. config.authentication_mode;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IdentityVerityEngine.getInstance().callbackFinishSDK(2, "参数不合法 ：authentication_mode = " + err,
                        IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            }
            finish();
        } else if ("2".equals(policyConfigForServer.verificationSdk. config.sdk_verification_strategy)) { // 仅ocr


            // Strategies "2" and "3" build the same parameters for the OCR step. This method does
            // not call finish on these paths; the OCR callback closes the activity later.
            Bundle params = new Bundle();
            params.putString("businessId", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getBusinessId());
            params.putString("appName", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppName());
            params.putString("appAuthorityKey", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppAuthorityKey());
            params.putString("verifyToken", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken());
            params.putString("pin", policyConfigForServer.extra.userId);
            params.putString("trackLogId", "verification_sdk");
            params.putString("versionName", "1.2.00");

            // The whole policy object is serialized to a JSON string and passed to the OCR step as
            // "server_data".
            String server_data = FsGsonUtil.toJsonString(policyConfigForServer);
            Log.e("server_data_json", server_data);
            params.putString("server_data", server_data);
            params.putString("identitySDKUUID", IdentityVerityEngine.getInstance().getIdentitySdkParams().getSessionId());
            requestOcr(this, params, policyConfigForServer);
        } else if ("3".equals(policyConfigForServer.verificationSdk. config.sdk_verification_strategy)) {
            // ocr后跳转人脸

            Bundle params = new Bundle();
            params.putString("businessId", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getBusinessId());
            params.putString("appName", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppName());
            params.putString("appAuthorityKey", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getAppAuthorityKey());
            params.putString("verifyToken", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken());
            params.putString("pin", policyConfigForServer.extra.userId);
            params.putString("trackLogId", "verification_sdk");
            params.putString("versionName", "1.2.00");

            params.putString("server_data", FsGsonUtil.toJsonString(policyConfigForServer));
            params.putString("identitySDKUUID", IdentityVerityEngine.getInstance().getIdentitySdkParams().getSessionId());
            requestOcr(this, params, policyConfigForServer);
        } else {  // 策略无 或者其它的策略
            // Every other value, including a null strategy, since "1".equals(null) is false, ends
            // with code 5 and the raw strategy value in the message.
            String err = "";
            try {
                err = policyConfigForServer.verificationSdk. config.sdk_verification_strategy;
            } catch (Exception e) {
                e.printStackTrace();
            }
            IdentityVerityEngine.getInstance().callbackFinishSDK(5, "参数不合法 ：sdk_verification_strategy = " + err,
                    IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            finish();
        }
    }

    /**
     * 获取前置摄像头支持的预览尺寸数量
     *
     * @return 支持的预览尺寸数量，获取失败时为0
     */
    private int performGetSupportPreviewSize() {
        // Returns the number of preview sizes the camera reports, or 0 if there are none or
        // opening the camera fails. On success the camera stays open in mCamera until
        // releaseCamera is called.
        int result = 0;
        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            Camera.Parameters parameters;
            if (mCamera != null && mCamera.getParameters() != null) {
                parameters = mCamera.getParameters();
                List<Camera.Size> cameraSizeList = parameters.getSupportedPreviewSizes();
                if (cameraSizeList != null && cameraSizeList.size() > 0) {
                    return cameraSizeList.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }


    /**
     * 检查是否有摄像头权限
     */
    public void checkCameraPermissions() {

        // Without the permission, a "checkCamera" event is tracked and the system dialog is
        // requested, and the flow continues in onRequestPermissionsResult. With the permission,
        // the policy request starts at once.
        if (!FsCameraPermissonCheck.hasCameraPermission(IdentityLauncherActivity.this)) {
            try {
                IdentityTracker.tracker(this, "checkCamera", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            androidx.core.app.ActivityCompat.requestPermissions(IdentityLauncherActivity.this, // 去申请权限
                    new String[]{
                            Manifest.permission.CAMERA
                    },
                    TAKE_PHOTO_REQUEST_CODE);
        } else {
            requestPolicy(mBundleIdentityParams);
            // The loading overlay is shown while the policy loader runs; onLoadFinished hides it
            // again.
            findViewById(R.id.lay_loading).setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 6.0以上  去申请权限 确定后 到此 回调
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            // Only apps targeting Android 6.0 or later take this path; below that, or with an
            // empty result array, nothing happens and the activity stays open.
            if (this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) { // 6.0以上
                if (grantResults != null && grantResults.length > 0) {
                    // Only the first result is checked, which matches the single CAMERA permission
                    // that was requested.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            IdentityTracker.tracker(this, "authority", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        requestPolicy(mBundleIdentityParams);
                        findViewById(R.id.lay_loading).setVisibility(View.VISIBLE);
                    } else {
                        try {
                            IdentityTracker.tracker(this, "noauthority", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A denied permission ends the flow with code 4 and an empty token.
                        IdentityVerityEngine.getInstance().callbackFinishSDK(4, "没有相机权限", "", new Bundle());
                        finish();
                    }

                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before lay_loading is looked up. The extras must also be read
        // before the permission check, because with the permission already granted requestPolicy
        // runs immediately with them.
        setContentView(R.layout.activity_launcher_identity);
        lay_loading = (RelativeLayout) findViewById(R.id.lay_loading);
        mBundleIdentityParams = getIntent().getExtras();
        checkCameraPermissions();  // 检测相机权限
    }

    // 请求数据
    public void requestPolicy(Bundle bundle) {
        // 认证策略请求
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("p_Code", "applicate");
            IdentityTracker.tracker(this, "request", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loader id comes from the callbacks object's hash code. initLoader reuses an existing
        // loader with the same id and redelivers its result instead of sending the request again.
        getSupportLoaderManager().initLoader(initPolicyConfigCallbacks.hashCode(), bundle, initPolicyConfigCallbacks);
    }

    private void showDialogIsTryAgain(String err) {
        // The dialog is reused when it already exists, but its listeners and message are reset on
        // every call.
        if (warnDialog == null) {
            warnDialog = new VerityFaceDialog(this);
        }
        warnDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The back key is consumed and treated like the confirm button, so backing out of
                // the dialog still ends the flow with the risk result.
                if (i == KeyEvent.KEYCODE_BACK) {
                    closeWarnDialog();
                    environmentWarn();
                    return true;
                }
                return false;
            }
        });
        warnDialog.setMessage(err)
                .setSureKnow("")
                .setSingle(true)
                .setOnClickBottomListener(new VerityFaceDialog.OnClickBottomListener() {
                    // Only the single "sure know" button is used, because setSingle(true) is set;
                    // the positive and negative handlers do nothing.
                    @Override
                    public void onPositiveClick() {
                    }

                    @Override
                    public void onNegtiveClick() {
                    }

                    @Override
                    public void onSureKnowClick() {

                        closeWarnDialog();
                        // 环境存在风险，点击确定 结束SDK
                        environmentWarn();
                    }
                });
        // The dialog is not shown while the activity is finishing, and it is not shown twice if it
        // is already visible.
        if (!isFinishing() && !warnDialog.isShowing()) {
            warnDialog.show();
        }
    }

    // 返回环境存在风险
    private void environmentWarn() {

        // sdk错误结果返回
        IdentityVerityEngine.getInstance().callbackFinishSDK(6,
                "环境存在风险",
                IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(),
                new Bundle());
        // Both ways of dismissing the risk dialog lead here. The flow ends with code 6 and the
        // engine's verify token, an "allreject" event with times "1" is tracked, and the activity
        // finishes.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sdkCode", 6);
            jsonObject.put("p_Code", "verify");
            jsonObject.put("times", "1");
            IdentityTracker.tracker(IdentityLauncherActivity.this, "allreject", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

}
