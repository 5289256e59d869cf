/*
 * Sends a form-encoded POST to the app's API on OkHttp's background thread and reports the outcome
 * to a caller-supplied Handler. The result arrives as a Message whose what is one of the RESULT_
 * constants and whose obj may carry the parsed data. Callers configure an ApiRequest.Builder and
 * call send(), which constructs the request and runs execute() once. execute validates the
 * settings, builds a fresh client, adds fixed signing fields to the caller's parameters and
 * attaches the login cookie. handleResponseData is a separate static step a caller can apply to a
 * returned data object to show the matching toast, dialog or navigation.
 */
package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.jd.jr.nj.android.NjApplication;
import com.jd.jr.nj.android.bean.ExceptionData;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    /**
     * Values placed in Message.what; obj is set only on the success and failure paths, while parse
     * and network errors leave it unset.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = -1;
    public static final int RESULT_PARSE_ERROR = -2;
    public static final int RESULT_NETWORK_ERROR = -3;

    /**
     * res_code value inside the data object that counts as success; see the check in onResponse.
     */
    public static final int RES_CODE_OK = 2000;
    public static final int RES_CODE_SPECIAL = 2201;
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;

    private Handler handler;
    private String url;
    private Map<String, String> params;
    private int timeoutSeconds;

    /**
     * Copies the builder's values once, so later builder changes do not affect this request.
     */
    private ApiRequest(Builder builder) {
        timeoutSeconds = builder.timeoutSeconds;
        handler = builder.handler;
        url = builder.url;
        params = builder.params;
    }

    private void execute() {
        // Out-of-range timeouts, including the unset default of 0, fall back to 10 seconds:
        // setTimeout(90) and setTimeout(0) both give 10, while 30 is kept. The same value is
        // applied to both connect and read.
        if (timeoutSeconds <= 0 || timeoutSeconds > 60) {
            timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        }

        // Validation throws on the caller's thread before any network work starts, so a missing
        // handler or an empty url fails at once instead of silently dropping the result.
        if (handler == null) {
            throw new IllegalArgumentException("handler is null!");
        }

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("path is illegal!");
        }

        // A new client is built on every request, and the builder is passed through OkHttp3Hook
        // before the timeouts are set.
        OkHttpClient.Builder builder = OkHttp3Hook.newBuilder(new OkHttpClient.Builder());
        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        RequestBody requestBody = buildFormBody(params);

        // One Message is shared by every branch of the callback; each branch sends it once and
        // returns, so exactly one result reaches the handler.
        final Message message = new Message();

        // enqueue runs the callbacks on an OkHttp worker thread; handler.sendMessage moves the
        // result onto the handler's own looper thread.
        client.newCall(buildRequest(url, requestBody)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("path：" + url + ", IOException：" + e.getMessage());
                e.printStackTrace();
                message.what = RESULT_NETWORK_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获取返回的结果
                String data;
                try {
                    // Reading the body can itself fail mid-stream, and that is reported the same
                    // way as a connection failure.
                    data = response.body().string();
                } catch (IOException e) {
                    Logger.error("path：" + url + ", IOException：" + e.getMessage());
                    e.printStackTrace();
                    message.what = RESULT_NETWORK_ERROR;
                    handler.sendMessage(message);
                    return;
                }
                Logger.debug("path：" + url + "，返回值：" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    // A missing code becomes -9999. Only 0 or 1 go on to inspect data; any other
                    // code, like a JSONException, ends at RESULT_PARSE_ERROR below.
                    int code = object.optInt("code", -9999);
                    if (code == 0 || code == 1) {
                        // data may be an object or an array. optJSONObject and optJSONArray each
                        // return null for the other shape, so at most one of them is non-null.
                        final JSONObject json = object.optJSONObject("data");
                        final JSONArray jsonArr = object.optJSONArray("data");
                        // A successful code with no usable data still counts as success, with a
                        // null obj that the handler must allow for.
                        if (json == null && jsonArr == null) {
                            message.what = RESULT_SUCCESS;
                            message.obj = null;
                            handler.sendMessage(message);
                            return;
                        }

                        if (json != null) {
                            // A data object without res_code defaults to -9999, which is in the
                            // success set. Only an explicit other value, such as 3101, yields
                            // RESULT_FAILURE, with the object attached for handleResponseData.
                            int resCode = json.optInt("res_code", -9999);
                            if (resCode == RES_CODE_OK || resCode == 6001 || resCode == 7000
                                    || resCode == -9999) {
                                message.what = RESULT_SUCCESS;
                                message.obj = json;
                                handler.sendMessage(message);
                            } else {
                                message.what = RESULT_FAILURE;
                                message.obj = json;
                                handler.sendMessage(message);
                            }
                        } else if (jsonArr != null) {
                            message.what = RESULT_SUCCESS;
                            message.obj = jsonArr;
                            handler.sendMessage(message);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached for an unaccepted top-level code or for unparseable JSON.
                message.what = RESULT_PARSE_ERROR;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 构建表单参数
     */
    private static RequestBody buildFormBody(Map<String, String> params) {
        // The same timestamp is sent and passed to SignUtils.generateSign, so the sign matches
        // this request's timestamp field.
        long timestamp = System.currentTimeMillis();
        FormBody.Builder builder = new FormBody.Builder()
                .add("app_key", "YOUR_APP_KEY")
                .add("timestamp", String.valueOf(timestamp))
                .add("sign", SignUtils.generateSign(timestamp))
                .add("version_code", "7700")
                .add("os_type", "android")
                .add("flag", NjApplication.flag);
        // Fixed fields go first and caller params are appended after them. FormBody keeps repeated
        // names, so a caller key equal to a fixed one is sent twice rather than replacing it.
        if (params == null || params.size() == 0) {
            return builder.build();
        }

        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.add(key, params.get(key));
        }
        return builder.build();
    }

    /**
     * 构建请求
     */
    private static Request buildRequest(String path, RequestBody body) {
        // The login token from LoginWebUtils is sent as the wskey cookie on every request.
        String wskey = LoginWebUtils.getLoginHelper().getA2();
        // Any path beginning with "http", including https, is used as a full URL; anything else,
        // such as "/user/info", is appended to ApiConstants.API_BASE_URL.
        String url = path.startsWith("http") ? path : ApiConstants.API_BASE_URL + path;
        return new Request.Builder().url(url).header("Cookie", "wskey=" + wskey).post(body).build();
    }

    /**
     * 异常处理
     */
    public static void handleResponseData(final Context context, Object object) {
        // Only a JSONObject, as put in obj by the success or failure path, is handled; arrays and
        // null are ignored.
        if (!(object instanceof JSONObject)) return;

        final JSONObject json = (JSONObject) object;
        try {
            Gson gson = new Gson();
            // The object is re-serialised and mapped with Gson onto ExceptionData, from which
            // res_code, info, url, btn and their alternates are read.
            final ExceptionData exceptionData = gson.fromJson(json.toString(), ExceptionData.class);
            if (exceptionData == null) {
                return;
            }

            int res = exceptionData.getRes_code();

            // Dialogs need an Activity. With any other Context the dialog cases show nothing,
            // while the routing and toast cases still run.
            Activity activity = null;
            if (context instanceof Activity) {
                activity = (Activity) context;
            }

            // res_code values not listed below do nothing.
            switch (res) {
                // Navigates straight to the payload's url without asking.
                case 2101:
                    NativeLinkRouter.route(context, exceptionData.getUrl());
                    break;
                case 3000:
                case 4000:
                case 5000:
                    ToastUtils.showLongToast(context, exceptionData.getInfo());
                    break;
                case 3101:
                    // Non-cancelable message dialog whose only button just closes it.
                    final AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                    builder1.setCancelable(false);
                    builder1.setMessage(exceptionData.getInfo());
                    builder1.setPositiveButton(exceptionData.getBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Showing a dialog on a finishing Activity can fail with a window error, so
                    // the check skips it.
                    if (activity != null && !activity.isFinishing()) {
                        builder1.show();
                    }
                    break;
                case 3102:
                    // Like 3101, but the button first routes to url.
                    final AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                    builder2.setCancelable(false);
                    builder2.setMessage(exceptionData.getInfo());
                    builder2.setPositiveButton(exceptionData.getBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NativeLinkRouter.route(context, exceptionData.getUrl());
                            dialog.dismiss();
                        }
                    });
                    if (activity != null && !activity.isFinishing()) {
                        builder2.show();
                    }
                    break;
                case 3201:
                    // Two buttons: the positive one routes to url, and the negative one, labelled
                    // btn_bak, only closes.
                    final AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
                    builder3.setCancelable(false);
                    builder3.setMessage(exceptionData.getInfo());
                    builder3.setPositiveButton(exceptionData.getBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NativeLinkRouter.route(context, exceptionData.getUrl());
                            dialog.dismiss();
                        }
                    });
                    builder3.setNegativeButton(exceptionData.getBtn_bak(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    if (activity != null && !activity.isFinishing()) {
                        builder3.show();
                    }
                    break;
                case 3202:
                    // Two buttons that route to different targets: the positive one to url, the
                    // negative one to url_bak.
                    final AlertDialog.Builder builder5 = new AlertDialog.Builder(context);
                    builder5.setCancelable(false);
                    builder5.setMessage(exceptionData.getInfo());
                    builder5.setPositiveButton(exceptionData.getBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NativeLinkRouter.route(context, exceptionData.getUrl());
                            dialog.dismiss();
                        }
                    });
                    builder5.setNegativeButton(exceptionData.getBtn_bak(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NativeLinkRouter.route(context, exceptionData.getUrl_bak());
                            dialog.dismiss();
                        }
                    });
                    if (activity != null && !activity.isFinishing()) {
                        builder5.show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fluent holder for the request settings. Setters may be called in any order, but setHandler
     * and setUrl are required before send().
     */
    public static class Builder {
        private Handler handler;
        private String url;
        private Map<String, String> params;
        private int timeoutSeconds;

        public Builder setTimeout(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Each call builds and enqueues a new request, so calling send twice issues two requests
         * that both report to the same handler.
         */
        public void send() {
            new ApiRequest(this).execute();
        }
    }
}
