/*
 * Asks the server for version information and routes the result to the caller. requestVersion
 * translates ApiRequest's result codes into one Message with its own codes, and three entry points
 * consume it. checkUpdate and checkUpdateAndDownload wrap the request in a progress dialog, then
 * open UpdateActivity or DownloadApkActivity with the Version, or toast a latest-version or
 * network-error tip. checkUpdateSilently shows nothing and only opens UpdateActivity when a
 * Version arrives. Both activities receive the Version under the extra "KEY_VERSION" and are
 * started with FLAG_ACTIVITY_NEW_TASK, so a non-activity context can launch them.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.jd.jr.nj.android.activity.DownloadApkActivity;
import com.jd.jr.nj.android.activity.UpdateActivity;
import com.jd.jr.nj.android.bean.Version;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;

import org.json.JSONObject;

/**
 * 版本更新检查工具类
 */
public class UpdateChecker {

    private static final String NETWORK_ERROR_TIP = "网络连接似乎有问题，请检查手机网络设置";
    private static final String LATEST_VERSION_TIP = "当前已是最新版本";

    /**
     * 检查更新后进入UpdateActivity
     */
    public static void checkUpdate(final Context context) {
        // The dialog is shown before the request is sent and is dismissed first in handleMessage,
        // whatever code arrives.
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        progressDialog.setMessage("正在检查更新...");
        progressDialog.show();
        requestVersion(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                // Codes from requestVersion: 0 means a Version was parsed, 1 means the response
                // held no JSONObject, 2 means the server's message was already shown, and anything
                // else falls to the network-error toast.
                switch (msg.what) {
                    case 0:
                        // A 0 that carries no Version is treated as a network problem.
                        if (msg.obj == null || !(msg.obj instanceof Version)) {
                            ToastUtils.showLongToast(context, NETWORK_ERROR_TIP);
                            break;
                        }

                        Version version = (Version) msg.obj;
                        openUpdateActivity(context, version);
                        break;

                    case 1:
                        ToastUtils.showLongToast(context, LATEST_VERSION_TIP);
                        break;

                    // Code 2 shows nothing here because handleResponseData has already presented
                    // the server's message.
                    case 2:
                        break;

                    default:
                        ToastUtils.showLongToast(context, NETWORK_ERROR_TIP);
                        break;
                }
            }
        });
    }

    /**
     * 检查更新后进入DownloadApkActivity
     */
    public static void checkUpdateAndDownload(final Context context) {
        // Follows the same flow as checkUpdate; only the success case differs, by opening
        // DownloadApkActivity.
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        progressDialog.setMessage("正在检查更新...");
        progressDialog.show();
        requestVersion(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        if (msg.obj == null || !(msg.obj instanceof Version)) {
                            ToastUtils.showLongToast(context, NETWORK_ERROR_TIP);
                            break;
                        }

                        Version version = (Version) msg.obj;
                        openDownloadActivity(context, version);
                        break;
                    case 1:
                        ToastUtils.showLongToast(context, LATEST_VERSION_TIP);
                        break;
                    case 2:
                        break;
                    default:
                        ToastUtils.showLongToast(context, NETWORK_ERROR_TIP);
                        break;
                }
            }
        });
    }

    /**
     * 静默地检查更新
     */
    public static void checkUpdateSilently(final Context context) {
        requestVersion(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every code except 0 is dropped here, although a server failure has already gone
                // through handleResponseData inside requestVersion.
                switch (msg.what) {
                    case 0:
                        if (msg.obj == null || !(msg.obj instanceof Version)) {
                            break;
                        }

                        Version version = (Version) msg.obj;
                        openUpdateActivity(context, version);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Delivers one Message to handler: what 0 with a Version in obj, what 1 when the data is not a
     * JSONObject, and -1 otherwise. A -1 from ApiRequest goes to handleResponseData, which shows
     * the server's own message, and is then reported to handler as 2.
     */
    public static void requestVersion(final Context context, final Handler handler) {
        // A fresh Message is created per call. Its what starts at -1, so any path that never sets
        // it reaches the caller as a network error.
        final Message result = new Message();
        result.what = -1;
        // Translates ApiRequest's reply for the caller; an unrecognised code hits the default case
        // and nothing is sent to handler.
        final Handler parseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ApiRequest.RESULT_NETWORK_ERROR:
                    case ApiRequest.RESULT_PARSE_ERROR:
                        handler.sendMessage(result);
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        result.what = 2;
                        handler.sendMessage(result);
                        break;
                    case ApiRequest.RESULT_SUCCESS:
                        Object dataObject = msg.obj;
                        try {
                            if (dataObject == null || !(dataObject instanceof JSONObject)) {
                                result.what = 1;
                            } else {
                                JSONObject json = (JSONObject) dataObject;
                                // The JSONObject is re-serialised to text so that Gson can map it
                                // onto the fields of Version.
                                String versionJson = json.toString();
                                Version version = new Gson().fromJson(versionJson, Version.class);
                                // If Gson returns null or throws, what stays -1 and obj stays
                                // null, so the interactive callers show the network-error tip.
                                if (version != null) {
                                    result.what = 0;
                                    result.obj = version;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(result);
                        break;
                    default:
                        break;
                }
            }
        };
        // The request is sent with no parameters.
        new ApiRequest.Builder().setHandler(parseHandler).setUrl(ApiConstants.VERSION_GET_UPDATE).setParams(null)
                .send();
    }

    /**
     * This putExtra call compiles only because Version is Parcelable or Serializable, so that type
     * must keep one of those.
     */
    public static void openUpdateActivity(Context context, Version version) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_VERSION", version);
        context.startActivity(intent);
    }

    public static void openDownloadActivity(Context context, Version version) {
        Intent intent = new Intent(context, DownloadApkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_VERSION", version);
        context.startActivity(intent);
    }
}
