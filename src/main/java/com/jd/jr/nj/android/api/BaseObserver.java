/*
 * Adapts RxJava's Observer to the app's CommonResponse wrapper. Subscribing calls onStart, and
 * each response hides loading and passes the unwrapped data to onSuccess before onResponse sees
 * the whole wrapper. Errors are logged and routed either to business-error handling by response
 * code or to a generic toast. Subclasses override the empty hooks to drive their loading state,
 * and the context given at construction decides whether business errors are shown at all.
 */
package com.jd.jr.nj.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jd.jr.nj.android.activity.ResponseExceptionDialogActivity;
import com.jd.jr.nj.android.bean.CommonResponse;
import com.jd.jr.nj.android.bean.ResponseException;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<CommonResponse<T>> {

    /**
     * Used for toasts, routing and starting the dialog activity; business errors are shown only
     * when it is an Activity.
     */
    private Context context;
    /**
     * When true, onError returns at once: no log, no hideLoading and no message.
     */
    private boolean silent;

    public BaseObserver(Context context) {
        this(context, false);
    }

    public BaseObserver(Context context, boolean silent) {
        this.context = context;
        this.silent = silent;
    }

    protected abstract void onSuccess(T t);

    protected void onResponse(CommonResponse<T> commonResponse) {
    }

    protected void hideLoading() {
    }

    protected void onStart() {
    }

    protected void showError() {
        ToastUtils.showLongToast(context, "出错了，请稍后再试");
    }

    protected void handleGenericError(String msg, Throwable e) {
        showError();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    @Override
    public void onNext(CommonResponse<T> response) {
        // Order per response: hideLoading, then onSuccess with the unwrapped data, then onResponse
        // with the full wrapper.
        hideLoading();
        onSuccess(response.getData());
        onResponse(response);
    }

    @Override
    public void onError(Throwable e) {
        if (silent) {
            return;
        }
        Logger.error("BaseObserver.onError(): " + e.getMessage());
        e.printStackTrace();
        hideLoading();
        // ResponseException comes from the converter when a success code carries a failing
        // res_code; anything else, such as network failures or the converter's IOExceptions, gets
        // the generic toast.
        if (e instanceof ResponseException) {
            handleResponseException((ResponseException) e);
        } else {
            handleGenericError(e == null ? "" : e.getMessage(), e);
        }
    }

    // business errors are only shown while the hosting activity is alive
    private void handleResponseException(ResponseException e) {
        if (e == null) return;
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null || activity.isFinishing()) return;
        // 2101 opens the exception's url through NativeLinkRouter; 3000, 4000 and 5000 toast its
        // info text; 3101, 3102, 3201 and 3202 open ResponseExceptionDialogActivity; any other
        // code shows nothing.
        switch (e.getRes_code()) {
            case 2101:
                NativeLinkRouter.route(context, e.getUrl());
                break;
            case 3000:
            case 4000:
            case 5000:
                ToastUtils.showLongToast(context, e.getInfo());
                break;
            case 3101:
            case 3102:
            case 3201:
            case 3202:
                Intent intent = new Intent(context, ResponseExceptionDialogActivity.class);
                // The exception travels as a Parcelable extra under "response_exception", so this
                // cast requires ResponseException to implement Parcelable.
                intent.putExtra("response_exception", (Parcelable) e);
                context.startActivity(intent);
                break;
        }
    }
}
