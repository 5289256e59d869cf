/*
 * Runtime-permission helper for Android 6.0 and later. Callers check one permission or a list; on
 * older versions every check returns true. Missing permissions are re-checked on the main thread
 * and filtered against labels already pending. They then go down one of two flows. The
 * configured-set flow covers permissions registered through setPermissions. The per-request flow
 * covers everything else. Each flow shows a pre-grant dialog or a go-to-settings dialog and issues
 * the system request under a code mapped to a stored callback. The activity must forward
 * onRequestPermissionsResult to deliver onGranted or onDenied and release the pending state, which
 * lives in static maps, a latch flag and SharedPreferences first-time flags.
 */
package com.jd.jrapp.library.framework.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jd.jrapp.library.log.Logger;
import com.jd.jrapp.library.common.ToastUtil;
import com.jd.jrapp.library.common.dialog.DialogBuilder;
import com.jd.jrapp.library.common.dialog.bean.ButtonBean;
import com.jd.jrapp.library.common.dialog.listener.ClickListener;
import com.jd.jrapp.library.framework.R;
import com.jd.jrapp.library.framework.device.DeviceCompat;
import com.jd.jrapp.library.framework.evn.AppEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * (android6.0)关于危险权限的相应工具类
 */

public class PermissionHelper {

    /**
     * Tag passed to Logger.error when a request flow or the manifest lookup throws.
     */
    private static final String logTag = "PermissionHelper";
    private static final boolean enableConsoleLog = false;
    private static final boolean enableFileLog = false;
    private static final boolean enableDebugDialog = false;
    private static final boolean enableStrictCheck = true;
    private static final boolean enableTrace = false;
    //显示Toast
    private static boolean toastEnabled = false;
    /**
     * Bundle keys written by buildBundle. joinBundleKeys reads the first three to build the
     * request tag. checkPermissions and checkPermissionInternal read keyRejectNotAsk, which later
     * lets showRejectDialog skip its dialog.
     */
    public static final String keyModuleName = "moduleName";
    public static final String keyClassName = "className";
    public static final String keyMethodName = "methodName";
    public static final String keyRejectNotAsk = "rejectNotAsk";

    /**
     * SharedPreferences flag shared by the whole configured-set flow. It reads true until
     * handleNecessaryRequest shows its first dialog and writes false.
     */
    private static final String keyNecessaryFirst = "PERMISSION_NECESSARY_FIRST";

    /**
     * Prefix for per-request first-time flags. handleRequest appends the '&'-joined permission
     * list, so each distinct ordered list gets its own flag. For example, [CAMERA] yields
     * PERMISSION_FIRSTandroid.permission.CAMERA.
     */
    private static final String keyFirst = "PERMISSION_FIRST";

    /**
     * Configured permission set. While null, isPermissionSetEqual and containsAllRequested both
     * return false, so every request takes the per-request flow.
     */
    private static Set<String> permissionSet;

    /**
     * Latch set to true once the configured set is seen fully granted, either by
     * checkPermissionsGranted or by a matching result. The shown code never sets it back to false.
     * It is volatile because it is read on the main-handler runnable and written from callers'
     * threads.
     */
    private static volatile boolean allGranted = false;


    /**
     * Request code for the configured-set flow. nextRequestCode starts from 1 and resets to 1, so
     * it never hands out 0 and this code stays separate from per-request codes.
     */
    private static final int defaultRequestCode = 0;


    // 是否额外校验 AppOps
    private static boolean appOpsCheck = DeviceCompat.needCheckAppOps();

    /**
     * Device flags from DeviceCompat. In every grant check they form an else-if chain that runs
     * only after checkSelfPermission succeeds. Only the first true flag among appOpsCheck,
     * cameraCheck and cameraCheckFallback applies, and both camera flags call isCameraAvailable.
     */
    private static boolean cameraCheck = DeviceCompat.needCheckCamera();

    private static boolean cameraCheckFallback = DeviceCompat.needCheckCameraFallback();

    private static boolean deviceCheck = DeviceCompat.needDeviceCheck();

    /**
     * Optional sink called after each dialog button click, once the clicked view has been tagged
     * with tracking ids.
     */
    private static DialogClickTracker clickTracker = null;

    /**
     * Created only on M and later. postPermissionRequest posts to it without a null check, so it
     * relies on the version guard each public entry point applies first.
     */
    private static Handler mainHandler;

    /**
     * Holds permission labels, not permission names, for requests still waiting on a dialog or a
     * result. postPermissionRequest skips any permission whose label is here, so while fine
     * location is pending, coarse location is skipped too because it shares the label.
     */
    private static Set<String> requestingPermissions;

    /**
     * Maps each permission to a localized label. Permissions sharing a label merge into one name
     * in dialog text and one entry in the pending set.
     */
    private static HashMap<String, String> permissionLabels;

    /**
     * Request code to callback. onRequestPermissionsResult looks up the code the system returns,
     * fires the callback and removes it.
     */
    private static SparseArray<PermissionCallback> callbacks;


    /**
     * Request code to the tag built from the caller's bundle. It is filled by storeModule and
     * cleared by result handling or clearPendingState.
     */
    private static SparseArray<String> requestModules;

    private static AtomicInteger requestCodeCounter;


    /**
     * Permission groups passed unchanged by the per-group wrappers on Android O and later. Below
     * O, most wrappers request a single permission from the group instead.
     */
    public static class PermissionGroup {
        //存储读写
        public static String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //SMS
        public static String[] smsPermissions = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};
        //定位
        public static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        //通讯录
        public static String[] contactsPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
        //日历
        public static String[] calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        //电话
        public static String[] phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS};
        //相机
        public static String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
        //麦克风
        public static String[] microphonePermissions = new String[]{Manifest.permission.RECORD_AUDIO};

        //传感器
        public static String[] sensorPermissions = new String[]{
                Manifest.permission.BODY_SENSORS
        };

    }

    static {

        // All shared maps and the handler exist only on M and later. On older versions they stay
        // null, which is why the helpers null-check them or return early below M.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mainHandler = new Handler(Looper.getMainLooper());

            requestingPermissions = new HashSet<>();

            permissionLabels = new HashMap<>(6);
            // Labels are resolved once at class load. getResourceString returns "" on any
            // exception, so a label may be empty, and joinPermissionLabels then leaves it out of
            // dialog text.
            permissionLabels.put(Manifest.permission.ACCESS_COARSE_LOCATION, getResourceString(R.string.permission_location));
            permissionLabels.put(Manifest.permission.ACCESS_FINE_LOCATION, getResourceString(R.string.permission_location));
            // One phone-state label is reused for every phone-group permission, so a request for
            // several of them shows and tracks a single name.
            String res = getResourceString(R.string.permission_phone_state);
            permissionLabels.put(Manifest.permission.CALL_PHONE, res);
            permissionLabels.put(Manifest.permission.READ_CALL_LOG, res);
            permissionLabels.put(Manifest.permission.WRITE_CALL_LOG, res);
            permissionLabels.put(Manifest.permission.ADD_VOICEMAIL, res);
            permissionLabels.put(Manifest.permission.USE_SIP, res);
            permissionLabels.put(Manifest.permission.PROCESS_OUTGOING_CALLS, res);
            permissionLabels.put(Manifest.permission.READ_PHONE_STATE, res);
            permissionLabels.put(Manifest.permission.READ_PHONE_NUMBERS, res);
            permissionLabels.put(Manifest.permission.ANSWER_PHONE_CALLS, res);
            permissionLabels.put(Manifest.permission.RECORD_AUDIO, getResourceString(R.string.permission_record_audio));
            permissionLabels.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResourceString(R.string.permission_storage));
            permissionLabels.put(Manifest.permission.READ_EXTERNAL_STORAGE, getResourceString(R.string.permission_storage));
            permissionLabels.put(Manifest.permission.WRITE_CALENDAR, getResourceString(R.string.permission_calendar));
            permissionLabels.put(Manifest.permission.READ_CALENDAR, getResourceString(R.string.permission_calendar));
            permissionLabels.put(Manifest.permission.CAMERA, getResourceString(R.string.permission_camera));
            permissionLabels.put(Manifest.permission.BODY_SENSORS, getResourceString(R.string.permission_sensors));
            permissionLabels.put(Manifest.permission.READ_CONTACTS, getResourceString(R.string.permission_contacts));
            permissionLabels.put(Manifest.permission.WRITE_CONTACTS, getResourceString(R.string.permission_contacts));
            permissionLabels.put(Manifest.permission.GET_ACCOUNTS, getResourceString(R.string.permission_contacts));
            permissionLabels.put(Manifest.permission.SEND_SMS, getResourceString(R.string.permission_sms));
            permissionLabels.put(Manifest.permission.RECEIVE_SMS, getResourceString(R.string.permission_sms));
            permissionLabels.put(Manifest.permission.READ_SMS, getResourceString(R.string.permission_sms));
            permissionLabels.put(Manifest.permission.RECEIVE_MMS, getResourceString(R.string.permission_sms));
            permissionLabels.put(Manifest.permission.RECEIVE_WAP_PUSH, getResourceString(R.string.permission_sms));

            callbacks = new SparseArray<>();

            requestModules = new SparseArray<>();

            requestCodeCounter = new AtomicInteger();
        }
    }


    /**
     * Replaces the configured set; a null or empty array clears it, and duplicate entries
     * collapse. The allGranted latch is left as it is.
     */
    public static void setPermissions(String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            permissionSet = new HashSet<>(permissions.length);
            for (String p : permissions) {
                permissionSet.add(p);
            }
        } else {
            permissionSet = null;
        }
    }

    /**
     * Maps permissions to their labels for the pending set. A permission with no label adds a null
     * entry, which postPermissionRequest never matches because it looks up "" instead.
     */
    private static HashSet<String> toLabelSet(List<String> permissions) {
        HashSet<String> result = new HashSet<>();
        for (String permit : permissions) {
            if (PermissionHelper.permissionLabels != null) {
                result.add(PermissionHelper.permissionLabels.get(permit));
            }
        }
        return result;
    }

    /**
     * Result hooks with empty defaults. onAlreadyGranted fires when the posted re-check finds
     * nothing left to request. onGranted fires synchronously from requestPermissions or from a
     * result, and onDenied from a result. onCancel fires from a dialog's cancel button, and
     * onOpenSettings after the settings launch is attempted.
     */
    public abstract static class PermissionCallback {

        /**
         * handleRequest copies the request's rejectNotAsk value here before any dialog is shown.
         */
        private boolean rejectNotAsk;

        public void onGranted() {
        }

        public void onDenied() {
        }

        public void onCancel() {
        }

        public void onAlreadyGranted() {
        }

        public void onOpenSettings() {
        }
    }

    /**
     * Two overridable no-op hooks for positive and negative dialog choices.
     */
    public static abstract class PermissionDialogCallback {

        public void onPositive() {

        }

        public void onNegative() {

        }

    }

    /**
     * Hands out the next code in 1..255 on M and later, and in 1..65535 below M. Once the counter
     * passes the range it restarts at 1. For example, 255 becomes 256, 256 & 0xFFFFFF00 is
     * non-zero, so the counter is set to 1 and 1 is returned. After a wrap, a new callback stored
     * under a reused code replaces the old entry.
     */
    private static int nextRequestCode() {
        int i = requestCodeCounter.incrementAndGet();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((i & 0xFFFFFF00) == 0) {
                return i;
            }
        } else {
            if ((i & 0xFFFF0000) == 0) {
                return i;
            }
        }
        requestCodeCounter.set(1);
        return 1;
    }

    /**
     * A null callback is ignored, so any earlier entry under the same code stays in place and
     * fires for the next result with that code.
     */
    private static void storeCallback(int requestCode, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbacks != null) {
            callbacks.put(requestCode, callback);
        }
    }

    private static void removeCallback(int requestCode) {
        if (callbacks != null) {
            callbacks.remove(requestCode);
        }
    }

    /**
     * Empty tags are not stored. SparseArray.append is its fast path for increasing keys and
     * behaves like put otherwise, so a reused code overwrites the old tag.
     */
    private static void storeModule(String tag, int requestCode) {
        if (requestModules == null) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        requestModules.append(requestCode, tag);
    }

    /**
     * Returns "" only when the map is absent; a code with no entry yields null from
     * SparseArray.get.
     */
    private static String getRequestModule(int requestCode) {
        String tag = "";
        if (requestModules != null) {
            tag = requestModules.get(requestCode);
        }
        return tag;
    }

    private static void removeRequestModule(int requestCode) {
        if (requestModules != null) {
            requestModules.remove(requestCode);
        }
    }


    /**
     * 根据权限分组清单判断请求权限
     */
    private static boolean isPermissionSetEqual(List<String> permissions) {
        // Set equality that ignores order and duplicates. For example, with {A, B} configured, [B,
        // A] gives true and [A] gives false.
        if (permissionSet != null && permissions != null) {

            return permissionSet.containsAll(permissions) && permissions.containsAll(PermissionHelper.permissionSet);
        }
        return false;
    }

    /**
     * 根据权限分组清单判断请求权限
     */
    private static boolean containsAllRequested(List<String> permissions) {
        if (permissionSet != null && permissions != null) {

            // Subset test against the configured set. An empty list counts as contained whenever a
            // set is configured.
            return permissionSet.containsAll(permissions);
        }
        return false;
    }

    /**
     * 校验权限分组清单中的权限是否已授权
     */
    public static boolean checkPermissionsGranted() {
        // Checks every configured permission, including after one fails, and ANDs the results. A
        // null or empty set counts as granted, and any all-granted outcome latches allGranted.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = true;
        if (permissionSet != null && !permissionSet.isEmpty()) {
            for (String permission : permissionSet) {
                boolean result = ContextCompat.checkSelfPermission(AppEnvironment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
                if (result && appOpsCheck) {
                    result = checkAppOp(permission);
                } else if (result && cameraCheck) {
                    result = isCameraAvailable(permission);
                } else if (result && cameraCheckFallback) {
                    result = isCameraAvailable(permission);
                }
                granted &= result;
            }
        }
        if (granted) {
            allGranted = true;
        }
        return granted;
    }

    /**
     * The activity is held weakly so the queued runnable does not keep it alive. Dialogs must be
     * built on the main thread. The runnable re-checks each permission at run time because its
     * state may change between the caller's check and the post.
     */
    private static void postPermissionRequest(DialogPramsConfig config, Activity activity, String matid, String[] permissions, PermissionCallback callback, boolean rejectedNotAsk) {
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<String> permissionList = new ArrayList<>();
                for (String permission : permissions) {
                    boolean granted = ContextCompat.checkSelfPermission(AppEnvironment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
                    // Same else-if chain as the other checks; isPermissionAllowed simply delegates
                    // to checkAppOp.
                    if (granted && appOpsCheck) {
                        granted = isPermissionAllowed(permission);
                    } else if (granted && cameraCheck) {
                        granted = isCameraAvailable(permission);
                    } else if (granted && cameraCheckFallback) {
                        granted = isCameraAvailable(permission);
                    }
                    // Only permissions that are still missing and whose label is not already
                    // pending go forward, which stops a second prompt for a group already being
                    // asked.
                    if (!granted && !PermissionHelper.requestingPermissions.contains(getPermissionLabel(permission))) {
                        permissionList.add(permission);
                    }
                }
                if (permissionList.size() > 0) {
                    // The missing list is exactly the configured set, so the configured-set flow
                    // handles it.
                    if (isPermissionSetEqual(permissionList)) {

                        handleNecessaryRequest(config, matid, reference, joinPermissionLabels(permissionList), permissionList, callback);
                        addPendingPermissions(permissionList);
                    } else {
                        // If the configured set is not yet granted, that set is requested instead
                        // and this request is dropped for this round. The same callback is handed
                        // over, but rejectedNotAsk is not. A request for the configured set itself
                        // goes on with its still-missing part.
                        boolean configuredRequest = isPermissionSetEqual(Arrays.asList(permissions));
                        if (!allGranted && !configuredRequest) {
                            // Refreshes the latch from live state before deciding whether to
                            // divert to the configured set.
                            checkPermissionsGranted();
                            if (!allGranted) {
                                requestConfiguredPermissions(config, reference.get(), matid, callback);
                                return;
                            }
                        }
                        // Missing permissions that all lie inside the configured set share that
                        // set's flow and code 0. Any others get the per-request flow with their
                        // own first-time flag. Their labels become pending only after the flow has
                        // run and stay pending until a result or a dialog button removes them.
                        if (allGranted || configuredRequest) {
                            if (containsAllRequested(permissionList)) {
                                handleNecessaryRequest(config, matid, reference, joinPermissionLabels(permissionList), permissionList, callback);
                            } else {
                                handleRequest(config, matid, reference, joinPermissionLabels(permissionList), permissionList, callback, rejectedNotAsk);
                            }
                            addPendingPermissions(permissionList);
                        }
                    }
                } else if (callback != null) {
                    // Also reached when every missing permission was filtered out as already
                    // pending, not only when all are granted.
                    callback.onAlreadyGranted();
                }
            }
        });
    }


    /**
     * A permission with no app op counts as allowed. Any mode other than MODE_ALLOWED, such as
     * ignored or errored, counts as refused. An exception leaves res true, so the op check then
     * passes.
     */
    private static boolean checkAppOp(String permission) {
        boolean res = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String op;
            try {
                op = AppOpsManager.permissionToOp(permission);
                if (op == null) {
                    return true;
                }
                AppOpsManager appOpsManager = (AppOpsManager) AppEnvironment.getContext().getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOp(op, Process.myUid(), AppEnvironment.getContext().getPackageName());
                if (mode != AppOpsManager.MODE_ALLOWED) {
                    res = false;
                }
            } catch (Exception e) {
            }
        }
        return res;
    }


    /**
     * Package-visible alias of checkAppOp that postPermissionRequest uses in its app-ops branch.
     */
    static boolean isPermissionAllowed(String permission) {
        return checkAppOp(permission);
    }


    /**
     * Returns "" for a permission without a label, including before M when the map is null.
     */
    private static String getPermissionLabel(String permission) {
        if (permissionLabels != null && permissionLabels.containsKey(permission)) {
            return permissionLabels.get(permission);
        }
        return "";
    }

    /**
     * Builds the request tag from a caller bundle as module&class&method. For example,
     * buildBundle("pay", "Foo", "bar") gives pay&Foo&bar, and a missing key shows up as the text
     * null. A null bundle gives "".
     */
    private static String joinBundleKeys(Bundle bundle) {
        if (bundle != null) {
            return bundle.getString(keyModuleName) + "&" + bundle.getString(keyClassName) + "&" + bundle.getString(keyMethodName);
        }
        return "";
    }

    /**
     * Joins distinct, non-empty labels with "、". A label is skipped if the text built so far
     * already contains it. Because the separator is added whenever the index is not the last, a
     * skipped last item can leave a trailing separator, which the end trims. For example, CAMERA,
     * FINE and COARSE give C、L、 and then C、L.
     */
    private static String joinPermissionLabels(List<String> permissions) {

        StringBuilder builder = new StringBuilder();
        if (permissions != null) {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                String label = getPermissionLabel(permissions.get(i));
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                if (builder.toString().contains(label)) {
                    continue;
                }
                builder.append(label);
                if (size - 1 > i) {
                    builder.append("、");
                }
            }
        }
        if (builder.toString().endsWith("、")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Joins non-empty names with '&' in list order, so the same permissions in another order give
     * another first-time key in handleRequest.
     */
    private static String joinWithAmpersand(List<String> permissions) {

        StringBuilder builder = new StringBuilder();
        if (permissions != null) {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                String item = permissions.get(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                builder.append(item);
                if (size - 1 > i) {
                    builder.append("&");
                }
            }
        }
        return builder.toString();
    }

    /**
     * True when any permission in the list would get a rationale. After a first request, false for
     * all of them is taken as "only settings can grant this", and that selects the settings
     * dialog.
     */
    private static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        boolean result = false;
        for (String permission : permissions) {
            result |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return result;
    }

    /**
     * Posts to the main thread so it can be called from any thread. Nothing happens when toasts
     * are disabled or below M, where mainHandler is null.
     */
    private static void showToast(String message) {
        if (!toastEnabled) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(AppEnvironment.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shown for the configured set when it was asked before and no permission needs a rationale,
     * so only the settings screen can grant it. Back and outside touches are disabled, so the user
     * must pick a button. Cancel clears the pending labels and calls onCancel; OK clears them and
     * opens settings.
     */
    private static void showNecessarySettingDialog(DialogPramsConfig config, String matid, WeakReference<Activity> activityReference, String labels, List<String> permissions, PermissionCallback callback) {

        // Caller text from the config wins. Otherwise the resource is formatted with the joined
        // labels.
        String message = config.tipsMsgReject;
        if (TextUtils.isEmpty(message)) {
            message = getResourceString(R.string.permission_dialog_msg_app_necessary_setting, labels);
        }

        String cancel = config.btnCancelTextReject;
        if (TextUtils.isEmpty(cancel)) {
            cancel = getResourceString(R.string.permission_dialog_btn_cancel);
        }
        ButtonBean leftButton = new ButtonBean(R.id.cancel, cancel, "#666666", 0);

        String open = config.btnOkayTextReject;
        if (TextUtils.isEmpty(open)) {
            open = getResourceString(R.string.permission_dialog_btn_open);
        }
        ButtonBean rightButton = new ButtonBean(R.id.ok, open, "#0072F7", 0);

        // The activity's class name becomes the track_ctp tag; the activity must still be alive at
        // this point.
        final String className = activityReference.get().getClass().getName();

        // The tracking map stores the joined labels under the key matid.
        final Map<String, String> trackParams = new HashMap<>();
        trackParams.put("matid", labels);//弹框埋点统计 标识
        DialogBuilder builder = new DialogBuilder(activityReference.get());
        builder.setWindowAnim(R.style.JRCommonDialogAnimation).setTitle(message).setCancelable(false).setCanceledOnTouchOutside(false).addButton(leftButton)
                .addButton(rightButton).setButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                final String bid;
                // Every exception in the handler is swallowed, including ones thrown by the
                // callback or the caller's listener.
                try {
                    v.setTag(R.id.track_ctp, className);
                    JSONObject paramsObject = new JSONObject(trackParams);
                    v.setTag(R.id.track_pJson, paramsObject.toString());
                    if (v.getId() == R.id.cancel) {
                        // Dropping the labels from the pending set lets a later request for them
                        // show a dialog again.
                        requestingPermissions.removeAll(toLabelSet(permissions));
                        bid = "tanchuang5001";
                        if (callback != null) {
                            callback.onCancel();
                        }
                    } else if (v.getId() == R.id.ok) {
                        requestingPermissions.removeAll(toLabelSet(permissions));

                        openAppSettings(callback);

                        bid = "tanchuang5002";
                    } else {
                        bid = "";
                    }
                    // Tags are set before the tracker and then the config listener run, so both
                    // see the final bid.
                    v.setTag(R.id.track_bid, bid);
                    if (null != clickTracker) {
                        clickTracker.onDialogClick(v);
                    }
                    if (config.clickListenerReject != null) {
                        config.clickListenerReject.onClick(v);
                    }
                } catch (Throwable e) {

                }
            }
        });
        // A custom title and body are used only when both are set. Otherwise the message is shown
        // as the title with no body.
        if (!TextUtils.isEmpty(config.titleReject) && !TextUtils.isEmpty(config.tipsMsgReject)) {
            builder.setTitle(config.titleReject);
            builder.setMessage(config.tipsMsgReject);
        }
        builder.build().show();
    }

    /**
     * Pre-grant dialog for the configured set. Its OK button leads straight to the system prompt
     * under code 0.
     */
    private static void showGrantDialog(DialogPramsConfig config, String matid, WeakReference<Activity> activityReference, String labels, List<String> permissions, PermissionCallback callback) {

        String message = config.tipsMsg;
        try {
            if (TextUtils.isEmpty(message)) {
                message = getResourceString(R.string.permission_dialog_msg_app_necessary_grant, labels);
            }
        } catch (Exception e) {

        }

        String cancel = config.btnCancelText;
        if (TextUtils.isEmpty(cancel)) {
            cancel = "取消";
        }
        new ButtonBean(R.id.cancel, cancel, "#666666", 0);

        String open = config.btnOkayText;
        if (TextUtils.isEmpty(open)) {
            open = getResourceString(R.string.permission_dialog_btn_grant_iknow);
        }
        ButtonBean rightButton = new ButtonBean(R.id.ok, open, "#0072F7", 0);

        final WeakReference<Activity> activity = activityReference;
        final String className = activityReference.get().getClass().getName();

        final Map<String, String> trackParams = new HashMap<>();
        trackParams.put("matid", labels);//弹框埋点统计 标识
        DialogBuilder builder = new DialogBuilder(activityReference.get());
        // Only the OK button is added to this dialog, and back or outside touches cannot close it,
        // so the user always goes on to the system prompt.
        builder.setWindowAnim(R.style.JRCommonDialogAnimation).setTitle(message).setCancelable(false).setCanceledOnTouchOutside(false).addButton(rightButton).setButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {

                final String bid;
                try {
                    v.setTag(R.id.track_ctp, className);
                    JSONObject paramsObject = new JSONObject(trackParams);
                    v.setTag(R.id.track_pJson, paramsObject.toString());
                    if (v.getId() == R.id.cancel) {
                        bid = "tanchuang5003";
                    } else if (v.getId() == R.id.ok) {

                        // Marks the labels pending, stores the callback and tag under code 0, then
                        // asks the system. The answer reaches onRequestPermissionsResult only if
                        // the activity forwards it.
                        addPendingPermissions(permissions);

                        storeCallback(defaultRequestCode, callback);
                        storeModule(matid, defaultRequestCode);

                        ActivityCompat.requestPermissions(activity.get(), permissions.toArray(new String[permissions.size()]), defaultRequestCode);
                        bid = "tanchuang5004";
                    } else {
                        bid = "";
                    }
                    v.setTag(R.id.track_bid, bid);
                    if (null != clickTracker) {
                        clickTracker.onDialogClick(v);
                    }

                    if (config.clickListener != null) {
                        config.clickListener.onClick(v);
                    }
                } catch (Throwable e) {

                }
            }
        });
        if (!TextUtils.isEmpty(config.title) && !TextUtils.isEmpty(config.tipsMsg)) {
            builder.setTitle(config.title);
            builder.setMessage(config.tipsMsg);
        }
        builder.build().show();
    }

    /**
     * Settings dialog for per-request permissions that no longer get a rationale. With
     * rejectNotAsk set, it returns without a dialog or callback, and the labels added by
     * postPermissionRequest stay pending until a result for them or clearPendingState.
     */
    private static void showRejectDialog(DialogPramsConfig config,
                                         String matid, WeakReference<Activity> activityReference, String labels, List<String> permissions, PermissionCallback callback, boolean rejectNotAsk) {
        if (rejectNotAsk) {
            return;
        }
        String message = config.tipsMsgReject;
        if (TextUtils.isEmpty(message)) {
            message = getResourceString(R.string.permission_dialog_msg_function_necessary_setting, labels);
        }

        String cancel = config.btnCancelTextReject;
        if (TextUtils.isEmpty(cancel)) {
            cancel = getResourceString(R.string.permission_dialog_btn_cancel);
        }
        ButtonBean leftButton = new ButtonBean(R.id.cancel, cancel, "#666666", 0);

        String open = config.btnOkayTextReject;
        if (TextUtils.isEmpty(open)) {
            open = getResourceString(R.string.permission_dialog_btn_open);
        }
        ButtonBean rightButton = new ButtonBean(R.id.ok, open, "#0072F7", 0);
        final String className = activityReference.get().getClass().getName();
        final String finalMessage = message;

        final Map<String, String> trackParams = new HashMap<>();
        // The tracking map holds the final message text under the key matid.
        trackParams.put("matid", finalMessage);//弹框埋点统计 标识
        DialogBuilder builder = new DialogBuilder(activityReference.get());
        builder.setWindowAnim(R.style.JRCommonDialogAnimation).setTitle(message).setCancelable(false).setCanceledOnTouchOutside(false).addButton(leftButton).addButton(rightButton).setButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {

                final String bid;
                v.setTag(R.id.track_ctp, className);
                JSONObject paramsObject = new JSONObject(trackParams);
                v.setTag(R.id.track_pJson, paramsObject.toString());
                if (v.getId() == R.id.cancel) {
                    requestingPermissions.removeAll(toLabelSet(permissions));
                    // Unlike showToast, this cancel toast is not gated by toastEnabled.
                    ToastUtil.showToast(AppEnvironment.getContext(), PermissionHelper.getResourceString(R.string.permission_function_necessary_cancel_taoast, labels));

                    bid = "tanchuang5003";

                    if (callback != null) {
                        callback.onCancel();
                    }
                } else if (v.getId() == R.id.ok) {

                    requestingPermissions.removeAll(toLabelSet(permissions));

                    openAppSettings(callback);

                    bid = "tanchuang5004";
                } else {
                    bid = "";
                }
                v.setTag(R.id.track_bid, bid);
                if (null != clickTracker) {
                    clickTracker.onDialogClick(v);
                }

                if (config.clickListenerReject != null) {
                    config.clickListenerReject.onClick(v);
                }
            }
        });
        if (!TextUtils.isEmpty(config.titleReject) && !TextUtils.isEmpty(config.tipsMsgReject)) {
            builder.setTitle(config.titleReject);
            builder.setMessage(config.tipsMsgReject);
        }
        builder.build().show();
    }


    /**
     * Per-request flow. The first time this exact list is asked, it stores the callback under a
     * fresh code and clears the list's first-time flag before showing the pre-grant dialog. Later,
     * a rationale brings the pre-grant dialog back; otherwise the settings dialog is shown. The
     * dialog's OK stores the callback again under another new code, and only the code passed to
     * the system is removed by the result.
     */
    private static void handleRequest(DialogPramsConfig config, String matid, WeakReference<Activity> activityReference, String labels, List<String> permissions, PermissionCallback callback, boolean rejectNotAsk) {
        try {
            if (callback != null) {
                callback.rejectNotAsk = rejectNotAsk;
            }
            String keyFirstX = keyFirst + joinWithAmpersand(permissions);
            // For example, a list of READ_CONTACTS then WRITE_CONTACTS reads the key
            // PERMISSION_FIRST plus those two names joined by '&', defaulting to true.
            boolean isFirst = AppEnvironment.getContext().getSharedPreferences("PermissionHelper", Context.MODE_PRIVATE).getBoolean(keyFirstX, true);

            if (activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }

            if (isFirst) {
                int requestCode = nextRequestCode();
                storeCallback(requestCode, callback);
                storeModule(matid, requestCode);
                AppEnvironment.getContext().getSharedPreferences("PermissionHelper", Context.MODE_PRIVATE).edit().putBoolean(keyFirstX, false).apply();
                showGrantDialogWithFlag(config, matid, activityReference, labels, permissions, callback, rejectNotAsk);
            } else {
                if (shouldShowRationale(activityReference.get(), permissions)) {

                    showGrantDialogWithFlag(config, matid, activityReference, labels, permissions, callback, rejectNotAsk);
                } else {

                    showRejectDialog(config, matid, activityReference, labels, permissions, callback, rejectNotAsk);
                }
            }
        } catch (Throwable e) {
            // Any throwable from the flow, including a dialog failing to build, is logged and the
            // request ends with no callback.
            Logger.error(logTag, e.getMessage());
        }
    }

    /**
     * Wraps a tag in a DialogPramsConfig and runs the per-request flow.
     */
    private static void handleRequestByModule(String tag, String matid, WeakReference<Activity> activityReference, String labels, List<String> permissions, PermissionCallback callback, boolean rejectNotAsk) {
        handleRequest(new DialogPramsConfig(tag), matid, activityReference, labels, permissions, callback, rejectNotAsk);
    }

    /**
     * Pre-grant dialog for per-request permissions. It has a single OK button that takes a fresh
     * code, stores the callback and tag, marks the labels pending and issues the system request.
     */
    private static void showGrantDialogWithFlag(DialogPramsConfig config, String matid, WeakReference<Activity> activityReference, String labels, List<String> permissions, PermissionCallback callback, boolean rejectNotAsk) {
        String message = config.tipsMsg;
        if (TextUtils.isEmpty(message)) {
            message = getResourceString(R.string.permission_dialog_msg_function_necessary_grant, labels);
        }

        String cancel = config.btnCancelText;
        if (TextUtils.isEmpty(cancel)) {
            cancel = getResourceString(R.string.permission_dialog_btn_cancel);
        }
        new ButtonBean(R.id.cancel, cancel, "#666666", 0);

        String open = config.btnOkayText;
        if (TextUtils.isEmpty(open)) {
            open = getResourceString(R.string.permission_dialog_btn_grant_iknow);
        }
        ButtonBean rightButton = new ButtonBean(R.id.ok, open, "#0072F7", 0);

        final String className = activityReference.get().getClass().getName();

        final Map<String, String> trackParams = new HashMap<>();
        // The tracking map holds the dialog message under the key matid.
        trackParams.put("matid", message);//弹框埋点统计 标识
        DialogBuilder builder = new DialogBuilder(activityReference.get());
        builder.setWindowAnim(R.style.JRCommonDialogAnimation).setTitle(message).setCancelable(false).setCanceledOnTouchOutside(false).addButton(rightButton).setButtonClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {

                final String bid;
                v.setTag(R.id.track_ctp, className);
                JSONObject paramsObject = new JSONObject(trackParams);
                v.setTag(R.id.track_pJson, paramsObject.toString());
                if (v.getId() == R.id.cancel) {
                    requestingPermissions.removeAll(toLabelSet(permissions));


                    ToastUtil.showToast(AppEnvironment.getContext(), PermissionHelper.getResourceString(R.string.permission_function_necessary_cancel_taoast, labels));
                    bid = "tanchuang5001";
                    if (callback != null) {
                        callback.onCancel();
                    }
                } else if (v.getId() == R.id.ok) {

                    // A new code is taken on each click, so every system request maps to its own
                    // callback entry.
                    int requestCode = nextRequestCode();
                    storeCallback(requestCode, callback);
                    storeModule(matid, requestCode);


                    addPendingPermissions(permissions);

                    ActivityCompat.requestPermissions(activityReference.get(), permissions.toArray(new String[permissions.size()]), requestCode);

                    bid = "tanchuang5002";
                } else {
                    bid = "";
                }
                v.setTag(R.id.track_bid, bid);
                if (null != clickTracker) {
                    clickTracker.onDialogClick(v);
                }

                if (config.clickListener != null) {
                    config.clickListener.onClick(v);
                }
            }
        });
        if (!TextUtils.isEmpty(config.title) && !TextUtils.isEmpty(config.tipsMsg)) {
            builder.setTitle(config.title);
            builder.setMessage(config.tipsMsg);
        }
        builder.build().show();
    }

    /**
     * 弹框提示去授权（申请权限）
     */
    private static void handleNecessaryRequest(DialogPramsConfig config, String matid, WeakReference<Activity> activityReference, String labels, List<String> permissions, PermissionCallback callback) {
        // Configured-set flow with one global first-time flag. The first time, it writes the flag,
        // stores the callback and tag under code 0 and shows the grant dialog. Later, a rationale
        // shows the grant dialog again; otherwise the settings dialog appears.
        try {
            boolean isFirst = activityReference.get().getSharedPreferences("PermissionHelper", Context.MODE_PRIVATE).getBoolean(keyNecessaryFirst, true);
            if (activityReference.get() == null || activityReference.get().isFinishing()) {
                return;
            }
            if (isFirst) {

                activityReference.get().getSharedPreferences("PermissionHelper", Context.MODE_PRIVATE).edit().putBoolean(keyNecessaryFirst, false).apply();
                storeCallback(defaultRequestCode, callback);
                storeModule(matid, defaultRequestCode);

                showGrantDialog(config, matid, activityReference, labels, permissions, callback);
            } else {
                // True when any permission in the list still gets a rationale.
                boolean isRejectNever = shouldShowRationale(activityReference.get(), permissions);
                if (isRejectNever) {

                    showGrantDialog(config, matid, activityReference, labels, permissions, callback);
                } else {

                    showNecessarySettingDialog(config, matid, activityReference, labels, permissions, callback);
                }
            }
        } catch (Throwable e) {
            Logger.error(logTag, e.getMessage());

        }
    }


    /**
     * Re-posts the whole configured set with rejectedNotAsk false. Since that array equals the
     * set, the posted run treats it as a configured request, sends only its still-missing part,
     * and does not divert again.
     */
    private static void requestConfiguredPermissions(DialogPramsConfig config, Activity activity, String matid, PermissionCallback callback) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (PermissionHelper.permissionSet != null && !PermissionHelper.permissionSet.isEmpty()) {
            postPermissionRequest(config, activity, matid, PermissionHelper.permissionSet.toArray(new String[PermissionHelper.permissionSet.size()]), callback, false);
        }
    }


    /**
     * 校验权限是否已在 Manifest 中声明
     *
     * @param permission 权限名
     * @return boolean
     */
    private static boolean checkManifestPermissions(String[] permission) {
        // True when every given permission is declared in the manifest. For example, asking for
        // CAMERA without declaring it gives false. A package with no declared permissions, or any
        // lookup failure, leaves the result true.
        boolean result = true;
        try {
            PackageInfo packageInfo = AppEnvironment.getContext().getPackageManager().getPackageInfo(AppEnvironment.getContext().getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] mps = packageInfo.requestedPermissions;
            if (mps != null) {
                List<String> mpsList = Arrays.asList(mps);
                List<String> pmlist = Arrays.asList(permission);
                result = mpsList.containsAll(pmlist);
            }

        } catch (Throwable e) {
            Logger.error(logTag, e.getMessage());
        }

        return result;
    }

    /**
     * Returns "" instead of throwing when the context or resource lookup fails.
     */
    private static String getResourceString(int resId) {
        String tips = "";
        try {
            tips = AppEnvironment.getContext().getString(resId);
        } catch (Exception e) {

        }
        return tips;
    }

    /**
     * Formats the resource with one argument and returns "" on any failure.
     */
    private static String getResourceString(int resId, String msg) {
        String tips = "";
        try {
            tips = AppEnvironment.getContext().getString(resId, msg);
        } catch (Exception e) {

        }
        return tips;
    }

    /**
     * Opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK is needed because
     * the start comes from the application context, not an activity. On failure a toast is shown,
     * and onOpenSettings fires in both cases.
     */
    private static void openAppSettings(PermissionCallback callback) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            );
            Uri uri = Uri.fromParts(
                    "package",
                    AppEnvironment.getContext().getPackageName(),
                    null
            );
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvironment.getContext().startActivity(intent);
        } catch (Throwable e) {
            ToastUtil.makeText(AppEnvironment.getContext(), getResourceString(R.string.permission_goto_setting), Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onOpenSettings();
        }
    }

    /**
     * Does nothing below M, where the pending set does not exist.
     */
    private static void addPendingPermissions(List<String> permissions) {
        if (PermissionHelper.requestingPermissions == null) {
            return;
        }
        PermissionHelper.requestingPermissions.addAll(toLabelSet(permissions));

    }

    /**
     * Clears the pending labels and stored tags so new requests can show dialogs again. Stored
     * callbacks are left in place.
     */
    public static void clearPendingState() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (requestingPermissions != null) {
            requestingPermissions.clear();
        }
        if (requestModules != null) {
            requestModules.clear();
        }
    }

    /**
     * 获取应用文件目录，外部目录不可用时使用内部目录
     */
    public static File getAppFilesDir(String dirName) {
        File dir = AppEnvironment.getContext().getExternalFilesDir(dirName);
        if (dir != null) {
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
        } else if (TextUtils.isEmpty(dirName)) {
            dir = AppEnvironment.getContext().getFilesDir();
        } else {
            dir = new File(AppEnvironment.getContext().getFilesDir() + File.separator + dirName);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * 获取应用缓存目录，外部目录不可用时使用内部文件目录
     */
    public static File getAppCacheDir() {
        // Prefers the external cache directory; the fallback is the internal files directory, not
        // the internal cache.
        File dir = AppEnvironment.getContext().getExternalCacheDir();
        if (dir != null) {
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
        } else {
            dir = AppEnvironment.getContext().getFilesDir();
        }
        return dir;
    }

    /**
     * Only CAMERA is probed, by opening and releasing the default camera. An exception means the
     * camera is unusable. Every other permission, and a null result from open, count as available.
     */
    private static boolean isCameraAvailable(String permission) {
        if (permission.equals(Manifest.permission.CAMERA)) {
            boolean canUse = false;
            try {
                Camera mCamera = Camera.open();
                if (mCamera != null) {
                    mCamera.release();
                }
            } catch (Exception e) {
                return canUse;
            }
        }
        return true;
    }

    /**
     * 校验权限，未授权时弹框申请
     *
     * @param permission Manifest.permission.*
     * @return 已授权返回 true
     */
    public static boolean checkPermission(Activity activity, Bundle bundle, String permission, PermissionCallback callback) {

        return checkPermissionInternal(activity, bundle, permission, true, callback);

    }

    /**
     * 静默方式校验权限，不弹框
     *
     * @param permission Manifest.permission.*
     * @return 已经获取到权限返回 true，没有获取到权限返回 false
     */
    public static boolean checkPermissionSilently(Bundle bundle, String permission) {
        // Silent check: no activity is needed and no request is made.
        return checkPermissionInternal(null, bundle, permission, false, null);
    }


    /**
     * Delegates with an empty tag, which becomes a default DialogPramsConfig.
     */
    public static boolean checkPermissionInternal(Activity activity, Bundle bundle, String permission, boolean showDialog, PermissionCallback callback) {
        return checkPermissionInternal("", activity, bundle, permission, showDialog, callback);
    }

    /**
     * 校验单个权限
     *
     * @param showDialog false:静默方式 不弹框
     * @param permission Manifest.permission.*
     * @return 已授权返回 true
     */
    public static boolean checkPermissionInternal(String tag, Activity activity, Bundle bundle, String permission, boolean showDialog, PermissionCallback callback) {
        // Returns true below M. It returns false when a dialog is wanted but no activity was
        // given. It reads rejectNotAsk from the bundle and runs the grant check with the
        // device-flag chain. If the permission is missing and dialogs are on, the request is
        // posted and finishes later through the callback.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!checkActivityNotNull(activity, bundle, showDialog)) {
            return false;
        }
        if (!validatePermission(permission)) {
            return false;
        }
        boolean rejectNotAsk = false;
        if (bundle != null) {
            rejectNotAsk = bundle.getBoolean(keyRejectNotAsk);
        }
        boolean isAllGranted = ContextCompat.checkSelfPermission(AppEnvironment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        if (isAllGranted && appOpsCheck) {
            isAllGranted = checkAppOp(permission);
        } else if (isAllGranted && cameraCheck) {
            isAllGranted = isCameraAvailable(permission);
        } else if (isAllGranted && cameraCheckFallback) {

            isAllGranted = isCameraAvailable(permission);
        }
        // The bundle-derived tag is passed on as matid for tracking and storeModule.
        String tagx = joinBundleKeys(bundle);
        if (!isAllGranted && showDialog) {
            requestByModule(tag, activity, tagx, new String[]{permission}, callback, rejectNotAsk);
        }
        return isAllGranted;
    }


    // 当前不做校验，始终通过
    private static boolean validatePermission(String permission) {
        return true;
    }

    // 当前不做校验，始终通过
    private static boolean validatePermissions(String[] permissions) {
        return true;
    }

    /**
     * 检查必要的请求参数（需弹框时 activity 不能为空）
     */
    private static boolean checkActivityNotNull(Activity activity, Bundle bundle, boolean showDialog) {
        // A dialog needs an activity. The failure toast appears only when toasts are enabled.
        if (showDialog && activity == null) {
            showToast("activity" + getResourceString(R.string.permission_param_null));
            return false;
        }
        return true;
    }


    /**
     * 校验权限，未授权时申请，已授权时回调 onGranted
     */
    public static void requestPermissions(Activity activity, String[] permissions, boolean showDialog, PermissionCallback callback) {
        // When everything is already granted, onGranted fires synchronously and nothing is posted.
        // Otherwise the missing part is requested and the callback fires later.
        boolean result = checkPermissions(activity, null, permissions, showDialog, callback);
        if (result && callback != null) {

            callback.onGranted();
        }
    }

    /**
     * Same as above, with the tag turned into a DialogPramsConfig by checkPermissions.
     */
    public static void requestPermissions(String tag, Activity activity, String[] permissions, boolean showDialog, PermissionCallback callback) {
        boolean result = checkPermissions(tag, activity, null, permissions, showDialog, callback);
        if (result && callback != null) {

            callback.onGranted();
        }
    }

    /**
     * Same as above, with caller-supplied dialog texts and listeners.
     */
    public static void requestPermissions(DialogPramsConfig config, Activity activity, String[] permissions, boolean showDialog, PermissionCallback callback) {
        boolean result = checkPermissions(config, activity, null, permissions, showDialog, callback);
        if (result && callback != null) {

            callback.onGranted();
        }
    }


    /**
     * 检测运行时权限，没有则自动发起申请
     *
     * @param activity    Context
     * @param permissions 权限名
     * @param showDialog  false:静默方式 不弹框
     * @return 全部已授权返回 true
     */
    public static boolean checkPermissions(Activity activity, Bundle bundle, String[] permissions, boolean showDialog, PermissionCallback callback) {
        // Empty tag, so the dialogs use their resource texts.
        return checkPermissions("", activity, bundle, permissions, showDialog, callback);
    }

    public static boolean checkPermissions(String tag, Activity activity, Bundle bundle, String[] permissions, boolean showDialog, PermissionCallback callback) {
        // Turns the tag into a DialogPramsConfig before the shared check.
        DialogPramsConfig config = new DialogPramsConfig(tag);
        return checkPermissions(config, activity, bundle, permissions, showDialog, callback);
    }

    public static boolean checkPermissions(DialogPramsConfig config, Activity activity, Bundle bundle, String[] permissions, boolean showDialog, PermissionCallback callback) {
        // A null or empty array returns true. Only the missing permissions are posted, so granted
        // ones are never asked again.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!checkActivityNotNull(activity, bundle, showDialog)) {
            return false;
        }
        if (!validatePermissions(permissions)) {
            return false;
        }
        boolean rejectNotAsk = false;
        if (bundle != null) {
            rejectNotAsk = bundle.getBoolean(keyRejectNotAsk);
        }
        // This local variable shadows the static allGranted, so the method never changes the
        // configured-set latch.
        boolean allGranted = true;
        if (permissions != null) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                boolean result = ContextCompat.checkSelfPermission(AppEnvironment.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
                if (result && appOpsCheck) {
                    result = checkAppOp(permission);
                } else if (result && cameraCheck) {
                    result = isCameraAvailable(permission);
                } else if (result && cameraCheckFallback) {

                    result = isCameraAvailable(permission);
                }
                if (!result) {
                    permissionList.add(permission);
                }
                allGranted &= result;
            }
            if (showDialog && !permissionList.isEmpty()) {

                // The bundle-derived tag becomes the request's matid.
                String tag = joinBundleKeys(bundle);
                postPermissionRequest(config, activity, tag, permissionList.toArray(new String[permissionList.size()]), callback, rejectNotAsk);
            }
        }
        return allGranted;
    }


    /**
     * 回调权限申请结果
     * 清除 callbacks requestingPermissions requestModules
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int grantResults[]) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        if (permissions != null) {
            for (String p : permissions) {
                permissionList.add(p);
            }
        }
        // Null grantResults count as all granted, so onGranted fires in that case; empty results
        // mean the prompt was cancelled.
        boolean isAllGranted = isAllGranted(grantResults);
        PermissionCallback callback;
        if (callbacks != null) {
            // The callback is found by the code the system returns. With no entry under that code,
            // the result only clears state.
            callback = callbacks.get(requestCode);
        } else {
            callback = null;
        }


        if (callback != null) {
            if (isAllGranted) {
                callback.onGranted();
            } else {
                callback.onDenied();

            }
        }

        // Module and callback entries are removed for this code whatever the outcome, so each
        // stored callback fires at most once.
        removeRequestModule(requestCode);

        removeCallback(requestCode);

        if (requestingPermissions != null) {
            // Only labels of the permissions the system reports are released. An empty permissions
            // array releases nothing.
            requestingPermissions.removeAll(toLabelSet(permissionList));
        }


        if (isAllGranted) {
            // A full grant covering exactly the configured set, or a subset of it, latches
            // allGranted.
            if (isPermissionSetEqual(permissionList) || containsAllRequested(permissionList)) {
                allGranted = true;
            }
        } else if (callback != null) {
            // 未全部授权，收集被拒绝的权限
            int len = grantResults.length;
            List<String> deniedList = new ArrayList<>(permissionList);
            for (int x = 0; x < len; x++) {
                String name = permissions[x];
                if (grantResults[x] == PackageManager.PERMISSION_GRANTED) {
                    deniedList.remove(name);
                }
            }
        }

    }

    /**
     * 检查回调结果，判断是否全部授权
     */
    private static boolean isAllGranted(int[] grantResults) {
        // Only PERMISSION_DENIED counts as a refusal; null results return true, while empty
        // results mean a cancelled prompt and return false.
        if (grantResults != null) {
            if (grantResults.length == 0) {
                return false;
            }
            for (int result : grantResults) {
                if (PackageManager.PERMISSION_DENIED == result) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Replaces the tracker; null stops tracking callbacks.
     */
    public static void setClickTracker(DialogClickTracker dialogClickTracker) {
        clickTracker = dialogClickTracker;
    }

    /**
     * Receives each clicked dialog button tagged with track_ctp (activity class name), track_pJson
     * (tracking map as JSON) and track_bid.
     */
    public static abstract class DialogClickTracker {
        public abstract void onDialogClick(View view);
    }


    /**
     * 通讯录
     */
    public static boolean requestContacts() {
        // Silent check: on O and later all contacts permissions must be granted; earlier,
        // READ_CONTACTS alone decides.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = checkPermissions(null, null, PermissionGroup.contactsPermissions, false, null);

        } else {
            hasPermission = checkPermissionInternal(null, null, Manifest.permission.READ_CONTACTS, false, null);
        }
        return hasPermission;
    }

    /**
     * 通讯录
     */
    public static void requestContacts(Activity activity, PermissionCallback callback) {
        // Dialog-led request: on O and later the whole contacts group is asked; earlier, only
        // READ_CONTACTS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(activity, PermissionGroup.contactsPermissions, true, callback);
        } else {
            requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, true, callback);
        }
    }

    /**
     * 通讯录
     */
    public static void requestContacts(DialogPramsConfig config,Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(config,activity, PermissionGroup.contactsPermissions, true, callback);
        } else {
            requestPermissions(config,activity, new String[]{Manifest.permission.READ_CONTACTS}, true, callback);
        }
    }

    /**
     * 通讯录
     */
    public static void requestContacts(String tag, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(tag, activity, PermissionGroup.contactsPermissions, true, callback);
        } else {
            requestPermissions(tag, activity, new String[]{Manifest.permission.READ_CONTACTS}, true, callback);
        }
    }

    /**
     * 存储
     */
    public static boolean requestStorage() {
        // Silent check: on O and later both storage permissions; earlier, WRITE_EXTERNAL_STORAGE
        // alone.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = checkPermissions(null, null, PermissionGroup.storagePermissions, false, null);

        } else {
            hasPermission = checkPermissionInternal(null, null, Manifest.permission.WRITE_EXTERNAL_STORAGE, false, null);
        }
        return hasPermission;
    }

    /**
     * 存储
     */
    public static void requestStorage(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(activity, PermissionGroup.storagePermissions, true, callback);
        } else {
            requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, callback);
        }
    }

    /**
     * 存储
     */
    public static void requestStorage(DialogPramsConfig config,Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(config, activity, PermissionGroup.storagePermissions, true, callback);
        } else {
            // This config variant asks for both read and write below O, while the other storage
            // wrappers ask only for write.
            requestPermissions(config,activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, callback);
        }
    }

    /**
     * 存储
     */
    public static void requestStorage(String tag, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(tag, activity, PermissionGroup.storagePermissions, true, callback);
        } else {
            requestPermissions(tag, activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, true, callback);
        }
    }

    /**
     * 定位
     */
    public static boolean requestLocation() {
        // Silent check: on O and later both location permissions; earlier, coarse location alone.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = checkPermissions(null, null, PermissionGroup.locationPermissions, false, null);

        } else {
            hasPermission = checkPermissionInternal(null, null, Manifest.permission.ACCESS_COARSE_LOCATION, false, null);
        }
        return hasPermission;
    }

    /**
     * 定位
     */
    public static void requestLocation(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(activity, PermissionGroup.locationPermissions, true, callback);
        } else {
            requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, true, callback);
        }
    }

    /**
     * 定位
     */
    public static void requestLocation(DialogPramsConfig config,Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(config, activity, PermissionGroup.locationPermissions, true, callback);
        } else {
            requestPermissions(config,activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, true, callback);
        }
    }

    /**
     * 定位
     */
    public static void requestLocation(String tag, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(tag, activity, PermissionGroup.locationPermissions, true, callback);
        } else {
            requestPermissions(tag, activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, true, callback);
        }
    }

    /**
     * 日历
     */
    public static boolean requestCalendar() {
        // Silent check: on O and later both calendar permissions; earlier, READ_CALENDAR alone,
        // though the request variants ask for read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return checkPermissions(null, null, PermissionGroup.calendarPermissions, false, null);

        } else {
            return checkPermissionInternal(null, null, Manifest.permission.READ_CALENDAR, false, null);
        }
    }

    /**
     * 日历
     */
    public static void requestCalendar(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(activity, PermissionGroup.calendarPermissions, true, callback);
        } else {
            requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, true, callback);
        }
    }

    /**
     * 日历
     */
    public static void requestCalendar(DialogPramsConfig config, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(config,activity, PermissionGroup.calendarPermissions, true, callback);
        } else {
            requestPermissions(config,activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, true, callback);
        }
    }

    /**
     * 日历
     */
    public static void requestCalendar(String tag, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(tag, activity, PermissionGroup.calendarPermissions, true, callback);
        } else {
            requestPermissions(tag, activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, true, callback);
        }
    }

    /**
     * 拨打电话
     */
    public static void requestCallPhone(Activity activity, Bundle bundle, PermissionCallback callback) {
        // The bundle is not passed on, so rejectNotAsk and the module keys in it have no effect on
        // this request.
        requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, true, callback);
    }

    /**
     * 拨打电话
     */
    public static void requestCallPhone(DialogPramsConfig config, Activity activity, Bundle bundle, PermissionCallback callback) {
        requestPermissions(config,activity, new String[]{Manifest.permission.CALL_PHONE}, true, callback);
    }

    /**
     * 拨打电话
     */
    public static void requestCallPhone(String tag, Activity activity, Bundle bundle, PermissionCallback callback) {
        requestPermissions(tag, activity, new String[]{Manifest.permission.CALL_PHONE}, true, callback);
    }

    /**
     * 拨打电话
     */
    public static boolean requestCallPhone() {
        // Silent CALL_PHONE check with no version split.
        return checkPermissionInternal(null, null, Manifest.permission.CALL_PHONE, false, null);
    }

    /**
     * 电话
     */
    public static boolean requestPhoneState() {
        // Silent check: on O and later every phone-group permission must be granted; earlier,
        // READ_PHONE_STATE alone.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = checkPermissions(null, null, PermissionGroup.phonePermissions, false, null);

        } else {
            hasPermission = checkPermissionInternal(null, null, Manifest.permission.READ_PHONE_STATE, false, null);
        }
        return hasPermission;
    }

    /**
     * 电话
     */
    public static void requestPhoneState(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(activity, PermissionGroup.phonePermissions, true, callback);
        } else {
            requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, true, callback);
        }
    }

    /**
     * 电话
     */
    public static void requestPhoneState(DialogPramsConfig config,Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(config,activity, PermissionGroup.phonePermissions, true, callback);
        } else {
            requestPermissions(config,activity, new String[]{Manifest.permission.READ_PHONE_STATE}, true, callback);
        }
    }

    /**
     * 电话
     */
    public static void requestPhoneState(String tag, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(tag, activity, PermissionGroup.phonePermissions, true, callback);
        } else {
            requestPermissions(tag, activity, new String[]{Manifest.permission.READ_PHONE_STATE}, true, callback);
        }
    }

    /**
     * 麦克风
     */
    public static boolean requestRecordAudio() {
        // Silent RECORD_AUDIO check with no version split.
        return checkPermissionInternal(null, null, Manifest.permission.RECORD_AUDIO, false, null);
    }

    /**
     * 麦克风
     */
    public static void requestRecordAudio(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, true, callback);
    }

    /**
     * 麦克风
     */
    public static void requestRecordAudio(DialogPramsConfig config,Activity activity, PermissionCallback callback) {
        requestPermissions(config,activity, new String[]{Manifest.permission.RECORD_AUDIO}, true, callback);
    }

    /**
     * 麦克风
     */
    public static void requestRecordAudio(String tag, Activity activity, PermissionCallback callback) {
        requestPermissions(tag, activity, new String[]{Manifest.permission.RECORD_AUDIO}, true, callback);
    }

    /**
     * 传感器
     */
    public static boolean requestBodySensors() {
        // Silent BODY_SENSORS check; both branches test the same single permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return checkPermissions(null, null, PermissionGroup.sensorPermissions, false, null);

        } else {
            return checkPermissionInternal(null, null, Manifest.permission.BODY_SENSORS, false, null);
        }
    }

    /**
     * 传感器
     */
    public static void requestBodySensors(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(activity, PermissionGroup.sensorPermissions, true, callback);
        } else {
            requestPermissions(activity, new String[]{Manifest.permission.BODY_SENSORS}, true, callback);
        }
    }

    /**
     * 传感器
     */
    public static void requestBodySensors(DialogPramsConfig config,Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(config, activity, PermissionGroup.sensorPermissions, true, callback);
        } else {
            requestPermissions(config,activity, new String[]{Manifest.permission.BODY_SENSORS}, true, callback);
        }
    }

    /**
     * 传感器
     */
    public static void requestBodySensors(String tag, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(tag, activity, PermissionGroup.sensorPermissions, true, callback);
        } else {
            requestPermissions(tag, activity, new String[]{Manifest.permission.BODY_SENSORS}, true, callback);
        }
    }

    /**
     * 短信
     */
    public static boolean requestSms() {
        // Silent check: on O and later the full SMS group; earlier, READ_SMS alone.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasPermission = checkPermissions(null, null, PermissionGroup.smsPermissions, false, null);

        } else {
            hasPermission = checkPermissionInternal(null, null, Manifest.permission.READ_SMS, false, null);
        }

        return hasPermission;
    }

    /**
     * 短信
     */
    public static void requestSms(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(activity, PermissionGroup.smsPermissions, true, callback);
        } else {
            requestPermissions(activity, new String[]{Manifest.permission.READ_SMS}, true, callback);
        }
    }

    /**
     * 短信
     */
    public static void requestSms(DialogPramsConfig config, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(config, activity, PermissionGroup.smsPermissions, true, callback);
        } else {
            requestPermissions(config,activity, new String[]{Manifest.permission.READ_SMS}, true, callback);
        }
    }

    /**
     * 短信
     */
    public static void requestSms(String tag, Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestPermissions(tag, activity, PermissionGroup.smsPermissions, true, callback);
        } else {
            requestPermissions(tag, activity, new String[]{Manifest.permission.READ_SMS}, true, callback);
        }
    }

    /**
     * 相机
     */
    public static void requestCamera(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, true, callback);
    }

    /**
     * 相机
     */
    public static boolean requestCamera() {
        // Silent CAMERA check. With a camera flag set, the check opens and releases the camera.
        return checkPermissionInternal(null, null, Manifest.permission.CAMERA, false, null);
    }

    /**
     * 相机
     */
    public static void requestCamera(DialogPramsConfig config, Activity activity, PermissionCallback callback) {
        requestPermissions(config,activity, new String[]{Manifest.permission.CAMERA}, true, callback);
    }

    /**
     * 相机
     */
    public static void requestCamera(String tag, Activity activity, PermissionCallback callback) {
        requestPermissions(tag, activity, new String[]{Manifest.permission.CAMERA}, true, callback);
    }

    /*** 权限申请，带标识 */
    private static void requestByModule(String tag, Activity activity, String statement, String[] permissions, PermissionCallback callback, boolean isRejectNotAsk) {
        DialogPramsConfig config = new DialogPramsConfig(tag);
        postPermissionRequest(config, activity, statement, permissions, callback, isRejectNotAsk);
    }



    /**
     * Builds the bundle read by joinBundleKeys, for example pay&Foo&bar.
     */
    public static Bundle buildBundle(String tag, String className, String methodName) {
        Bundle bundle = new Bundle();
        bundle.putString(keyModuleName, tag);
        bundle.putString(keyClassName, className);
        bundle.putString(keyMethodName, methodName);
        return bundle;
    }

    /**
     * Writes the three keys into the given bundle, overwriting existing values, or into a new one
     * when it is null.
     */
    public static Bundle buildBundle(String tag, String className, String methodName, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(keyModuleName, tag);
        bundle.putString(keyClassName, className);
        bundle.putString(keyMethodName, methodName);
        return bundle;
    }

    /**
     * Same keys plus keyRejectNotAsk. With true, a request that reaches the settings-dialog stage
     * ends silently.
     */
    public static Bundle buildBundle(String tag, String className, String methodName, boolean rejectedNotAsk) {
        Bundle bundle = new Bundle();
        bundle.putString(keyModuleName, tag);
        bundle.putString(keyClassName, className);
        bundle.putString(keyMethodName, methodName);
        bundle.putBoolean(keyRejectNotAsk, rejectedNotAsk);
        return bundle;
    }

}
