/*
 * Uploads one file as a multipart form part and reports the returned file address through a
 * listener, and resolves content Uris to file paths through UriPathResolver. uploadFile subscribes
 * once: the listener gets onStart at subscription, then onSuccess with the address or onFailure
 * with a message. A response without data and a stream error both lead to onFailure.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.net.Uri;

import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.CommonResponse;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 上传文件（/gw/robot/file/upload），返回文件地址
 */
public class FileUploadHelper {

    private final Context context;

    private FileUploadHelper(Context context) {
        // Keeps the application context so the helper does not hold on to an Activity that may be
        // destroyed.
        this.context = context.getApplicationContext();
    }

    public static FileUploadHelper getInstance(Context context) {
        // Each call returns a new helper; no instance is shared.
        return new FileUploadHelper(context);
    }

    public String getPathFromUri(Uri uri) {
        return UriPathResolver.getPathFromUri(context, uri);
    }

    public void uploadFile(File file, final OnUploadListener listener) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The file is sent as raw bytes under the form field name "file", with its own name as the
        // filename.
        List<MultipartBody.Part> parts = Collections.singletonList(
                MultipartBody.Part.createFormData("file", file.getName(), body));
        // No extra form fields are sent, so the map stays empty.
        Map<String, RequestBody> fields = new HashMap<>();
        RetrofitManager.getInstance().createApiService().uploadRobotFile(fields, parts)
                .compose(RxSchedulers.<CommonResponse<String>>ioToMain())
                .subscribe(new Observer<CommonResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listener.onStart();
                    }

                    @Override
                    public void onNext(CommonResponse<String> response) {
                        // A response without data counts as failure: the server message is passed
                        // on, with a null throwable.
                        if (response.getData() == null) {
                            listener.onFailure(response.getMsg(), null);
                        } else {
                            listener.onSuccess(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null.
                        listener.onFailure(String.valueOf(e.getMessage()), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface OnUploadListener {
        void onStart();

        void onSuccess(String url);

        void onFailure(String msg, Throwable e);
    }
}
