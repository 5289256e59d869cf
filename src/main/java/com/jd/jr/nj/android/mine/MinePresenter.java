package com.jd.jr.nj.android.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jd.jr.nj.android.activity.ScanCodeActivity;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.PromoterCommission;
import com.jd.jr.nj.android.bean.UnreadMsg;
import com.jd.jr.nj.android.bean.UserInfo;
import com.jd.jr.nj.android.utils.Preconditions;
import com.jd.jrapp.library.framework.permission.PermissionHelper;

import java.util.Collections;

/**
 * Every request reports to the same View2, so all of them share one loading dialog.
 */
class MinePresenter implements MineContract.Presenter {

    private Context context;
    private Fragment fragment;
    private MineContract.View2 view;
    private NjApiService apiService;
    /**
     * Set after the first successful user-info load. Later reloads then skip the loading dialog.
     */
    private boolean userInfoLoaded;

    MinePresenter(Context context, Fragment fragment, MineContract.View2 view) {
        this.context = Preconditions.requireNonNull(context);
        this.fragment = Preconditions.requireNonNull(fragment);
        this.view = Preconditions.requireNonNull(view);

        this.apiService = RetrofitManager.getInstance().createApiService();
    }

    private void startScanActivity() {
        Intent intent = new Intent(context, ScanCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * onStart does nothing here, so this request never shows the dialog. Its hideLoading still
     * dismisses the dialog the user-info request may have opened.
     */
    private void loadCommission() {
        apiService.getPromoterCommission(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<PromoterCommission>(context) {

                    @Override
                    protected void onStart() {
                        // ignored
                    }

                    @Override
                    protected void hideLoading() {
                        view.hideLoading();
                    }

                    @Override
                    public void onSuccess(PromoterCommission bean) {
                        view.showCommission(bean);
                    }
                });
    }

    private void loadUserInfo() {
        apiService.getUserInfo(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<UserInfo>(context) {

                    @Override
                    protected void hideLoading() {
                        view.hideLoading();
                    }

                    @Override
                    protected void onStart() {
                        // The spinner shows only until user info first loads. Later refreshes on
                        // every resume stay silent.
                        if (!userInfoLoaded) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        userInfoLoaded = true;
                        view.showUserInfo(userInfo);
                    }
                });
    }

    /**
     * The three requests run independently, and their callbacks can arrive in any order.
     */
    @Override
    public void loadData() {
        loadUnreadMessages();
        loadUserInfo();
        loadCommission();
    }

    @Override
    public void loadUnreadMessages() {
        apiService.getUnreadMsg(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<UnreadMsg>(context, true) {
                    @Override
                    public void onSuccess(UnreadMsg unreadMsg) {
                        // A null response leaves the badge count unchanged.
                        if (unreadMsg != null) {
                            view.setMessageCount(unreadMsg.getUnreadNum());
                        }
                    }
                });
    }

    @Override
    public void openScanner() {
        // With camera access already granted, the scanner opens at once. Otherwise it opens only
        // after the user grants it.
        if (PermissionHelper.requestCamera()) {
            startScanActivity();
        } else {
            // The context is cast to Activity, so this presenter must be built with an Activity
            // context.
            PermissionHelper.requestCamera((Activity) context, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    startScanActivity();
                }

                // Denial does nothing; the user stays on this screen.
                @Override
                public void onDenied() {
                }
            });
        }
    }
}
