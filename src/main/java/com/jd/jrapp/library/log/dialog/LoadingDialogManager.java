/*
 * Owns one reusable loading dialog per manager, created on the first showLoading and dropped by
 * dismissLoading. showLoading sets the message and shows the dialog only for a live Activity, yet
 * still returns true. The convenience methods all pass through it with a null cancel listener. A
 * cancellable request with no active network shows nothing and returns false.
 */
package com.jd.jrapp.library.log.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

public class LoadingDialogManager {

    /**
     * Null before the first showLoading and after dismissLoading; updateMessage and setCancelable
     * do nothing while it is null.
     */
    private ProgressDialog2 loadingDialog = null;

    /**
     * Only a live Activity passes; with any other Context the dialog is never shown.
     */
    private boolean canShowDialog(Context context) {
        boolean result = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !isActivityDestroyed(activity, false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only when there is an active network that reports isConnected and is in the CONNECTED
     * state. A null context throws inside the try and yields false, as does any other exception.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            if (!networkInfo.isConnected()) {
                return false;
            }
            if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean showLoading(Context ctx, String textMessage, boolean cancellable, DialogInterface.OnCancelListener listener) {
        if (ctx == null) {
            return false;
        }
        // Only cancellable requests check the network; a non-cancellable one goes ahead offline.
        if(cancellable){
            // 判断是否有网络，无网络则不显示
            boolean networkConnected = isNetworkConnected(ctx);
            if (!networkConnected) {
                return networkConnected;
            }
        }
        // Context and cancel listener are fixed when the dialog is built. For example,
        // showLoading(a, .., l1) followed by showLoading(b, .., l2) reuses the dialog bound to a
        // and l1, and l2 is ignored until dismissLoading resets it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2(ctx);
            loadingDialog.setOnCancelListener(listener);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Back-key cancel is on whatever cancellable was; setCancelable changes it afterwards.
            loadingDialog.setCancelable(true);
        }
        // A null or empty message is replaced by the default loading text.
        loadingDialog.setMessage(TextUtils.isEmpty(textMessage)?"正在加载…":textMessage);
        if (canShowDialog(ctx)) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
        // True means the request was accepted, not that the dialog is visible: a non-Activity or
        // dead context still reaches here.
        return true;
    }

    public void showDefaultLoading(Context context) {
        showLoadingCancellable(context, "", true);
    }

    public void showLoadingMessage(Context context, String message) {
        showLoadingCancellable(context, message, true);
    }

    public boolean showLoadingCancellable(Context context, String message, boolean cancellable) {
        return showLoading(context, message, cancellable, null);
    }

    public void updateMessage(String message){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.setMessage(message);
        }
    }

    /**
     * @param context 页面context。用于判断页面是否存活
     */
    public void dismissLoading(Context context) {
        // Dismisses and resets for an Activity, also from its onDestroy, where isDestroyed() is
        // already true.
        if (context instanceof Activity) {
            // 弹框存在时
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Clearing the field lets the next showLoading build a fresh dialog with that
                // call's context and listener.
                loadingDialog = null;
            }
        }
    }

    public void setCancelable(boolean cancelable){
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public Dialog getDialog() {
        return loadingDialog;
    }

    /**
     * Before API 17 isDestroyed is unavailable, so defaultValue is returned. canShowDialog passes
     * false, which treats the activity as alive there. Exceptions also yield defaultValue.
     */
    public static boolean isActivityDestroyed(Activity fragmentActivity, boolean defaultValue) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return fragmentActivity.isDestroyed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

}
