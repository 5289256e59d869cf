/*
 * Asks the server whether the user is blacklisted for a business category, then either lets the
 * caller proceed or shows a confirm dialog first. The request runs on IO and reports back on the
 * main thread, and loading start and stop are forwarded to the callback. onPass is reached only
 * from onSuccess.
 */
package com.jd.jr.nj.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BlackListCheckResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查业务类型的工具类
 */
public class BizCatChecker {

    /**
     * onPass is called at most once per check, and never when the user cancels or the result is
     * null.
     */
    public interface BizCatCallback {

        void onPass();

        void onHideLoading();

        void onShowLoading();

    }

    public static void check(Context context, @Nullable String bizCat, @NonNull BizCatCallback callback) {
        Map<String, String> params = new HashMap<>();
        // A null category is sent as an empty string, so the bizCat key is always present.
        params.put("bizCat", bizCat == null ? "" : bizCat);
        RetrofitManager.getInstance().createApiService().checkBlacklist(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<BlackListCheckResult>(context) {

                    @Override
                    protected void hideLoading() {
                        // 隐藏loading
                        callback.onHideLoading();
                    }

                    @Override
                    protected void onStart() {
                        // 显示loading
                        callback.onShowLoading();
                    }

                    @Override
                    public void onSuccess(BlackListCheckResult model) {
                        // A null body ends the check silently, with neither onPass nor a dialog.
                        if (model == null) return;
                        if (model.inBlackList()) {
                            // The dialog shows the server hint and cannot be dismissed by back or
                            // an outside touch, so the user must pick: confirm proceeds via
                            // onPass, and cancel only closes it.
                            new AlertDialog.Builder(context)
                                    .setMessage(model.getHint())
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 确定
                                            callback.onPass();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .setCancelable(false)
                                    .show();
                        } else {
                            callback.onPass();
                        }
                    }
                });
    }
}
