/*
 * Keeps the current user's parent role and sub-role in AppPrefs, keyed by the login pin, and
 * offers checks built on them. saveParentRole accepts only "1" or "2" and also mirrors the value
 * into NjApplication.parentRole. saveSubRole accepts only the codes listed in isValidRoleCode.
 * Both ignore empty input and show a toast on an unknown code. selectParentRole asks the server to
 * switch role, saves both roles, reports the change and starts SplashActivity2. syncUserRole
 * fetches the server's role and posts UserRoleChangedEvent when the sub-role differs from the
 * stored one.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.jr.nj.android.NjApplication;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.SplashActivity2;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.UserRole;
import com.jd.jr.nj.android.bean.event.UserRoleChangedEvent;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.common.textdrawable.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * UserRole相关功能助手类——更新、保存、返回UserRole
 */
public class UserRoleHelper {

    public static void saveSubRole(Context context, String subRole) {
        // Empty or null input returns silently; an unsupported code shows a toast. In both cases
        // the stored value is left unchanged.
        if (TextUtils.isEmpty(subRole)) {
            return;
        }

        if (!isValidRoleCode(subRole)) {
            ToastUtils.showLongToast(context, "身份信息解析出错");
            return;
        }

        AppPrefs checker = new AppPrefs(context);
        // Roles are stored per pin, so each login keeps its own values, and a change of account
        // changes what the getters read.
        String pin = LoginWebUtils.getLoginHelper().getPin();
        Logger.info("saveLocalSubRole, pin=" + pin + ", subRole=" + subRole);
        checker.setSubRole(pin, subRole);
    }

    public static void saveParentRole(Context context, String parentRole) {

        if (TextUtils.isEmpty(parentRole)) {

            return;
        }

        if (!"1".equals(parentRole) && !"2".equals(parentRole)) {
            ToastUtils.showLongToast(context, "身份信息解析出错");
            return;
        }

        AppPrefs checker = new AppPrefs(context);
        String pin = LoginWebUtils.getLoginHelper().getPin();
        Logger.info("saveLocalParentRole, pin=" + pin + ", parentRole=" + parentRole);
        checker.setParentRole(pin, parentRole);
        // Updating the static field keeps readers of NjApplication.parentRole in step with the
        // stored value; saveSubRole has no such mirror.
        NjApplication.parentRole = parentRole;
    }

    public static String getParentRole(Context context) {
        AppPrefs checker = new AppPrefs(context);
        String pin = LoginWebUtils.getLoginHelper().getPin();
        Logger.info("getLocalParentRole, pin=" + pin + ", parentRole=" + checker.getParentRole(pin));
        return checker.getParentRole(pin);
    }

    public static String getSubRole(Context context) {
        AppPrefs checker = new AppPrefs(context);
        String pin = LoginWebUtils.getLoginHelper().getPin();
        Logger.info("getLocalSubRole, pin=" + pin + ", subRole=" + checker.getSubRole(pin));
        return checker.getSubRole(pin);
    }

    public static boolean hasParentRole(Context context) {
        // Null and empty are treated alike, so a role that was never saved counts as absent.
        return !TextUtils.isEmpty(getParentRole(context));
    }

    public static boolean hasSubRole(Context context) {
        return !TextUtils.isEmpty(getSubRole(context));
    }

    public static boolean isPartnerRole(Context context) {
        // Each role check compares the stored code with a single literal, so an unset role makes
        // every one of them false.
        return "2".equals(getParentRole(context));
    }

    public static boolean isTalentRole(Context context) {
        return "10".equals(getSubRole(context));
    }

    public static boolean isSubRoleForty(Context context) {
        return "40".equals(getSubRole(context));
    }

    public static void selectParentRole(final Context context, String parentRole) {
        // An invalid code throws IllegalArgumentException before any dialog or request is created.
        if (!"1".equals(parentRole) && !"2".equals(parentRole)) {
            throw new IllegalArgumentException("parentRole must be UserRole.PARTNER or UserRole.TALENT");
        }
        // The dialog is shown in BaseObserver's onStart hook and dismissed in hideLoading, so it
        // tracks the request's lifetime.
        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        Map<String, String> map = new HashMap<>();
        map.put("role", parentRole);
        RetrofitManager.getInstance().createApiService().switchUserRole(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<UserRole>(context) {
                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(UserRole userRole) {
                        // A response missing either role shows an error toast and saves nothing.
                        if (userRole == null || TextUtils.isEmpty(userRole.getSubRole()) || TextUtils.isEmpty(userRole.getRole())) {
                            ToastUtils.showLongToastRes(context, R.string.toast_error);
                            return;
                        }
                        // The parent role is saved first. If saveSubRole then rejects the sub-role
                        // code, the parent role stays saved and the flow still goes on to tracking
                        // and the splash screen.
                        UserRoleHelper.saveParentRole(context, userRole.getRole());
                        UserRoleHelper.saveSubRole(context, userRole.getSubRole());
                        trackRoleChange(context, userRole);
                        NjApplication.onUserRoleChanged();

                        Intent intent = new Intent(context, SplashActivity2.class);
                        context.startActivity(intent);
                    }
                });
    }

    private static void trackRoleChange(Context context, UserRole userRole) {
        // getRole was checked non-empty in onSuccess, so the switch never sees null; codes other
        // than "1" and "2" report nothing.
        switch (userRole.getRole()) {
            case "1":
                AnalyticsReporter.reportClick(context, "A1TGO_8420007_79AQ_icon_5133");
                break;
            case "2":
                AnalyticsReporter.reportClick(context, "A1TGO_8420007_79AQ_icon_5132");
                break;
        }
    }


    public static void syncUserRole(final Context context) {
        // The query sends an empty parameter map.
        RetrofitManager.getInstance().createApiService().queryUserRole(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<UserRole>(context, true) {
                    @Override
                    public void onSuccess(UserRole userRole) {
                        if (userRole == null) {
                            return;
                        }

                        // Both roles must be present, but only the sub-role is saved here; the
                        // server's parent role is checked for presence and not stored.
                        if (TextUtils.isEmpty(userRole.getRole()) || TextUtils.isEmpty(userRole.getSubRole())) {
                            return;
                        }

                        // The old value is read before saving, so the event follows a real
                        // difference, e.g. stored "20" and server "30" post one event, while
                        // server "20" posts none. A server code that saveSubRole rejects still
                        // differs from the stored one, so it also posts the event.
                        String oldSubRole = getSubRole(context);
                        saveSubRole(context, userRole.getSubRole());
                        if (!userRole.getSubRole().equals(oldSubRole)) {
                            EventBus.getDefault().post(new UserRoleChangedEvent());
                        }
                    }
                });
    }

    /**
     * @return 根据传入code，判断是否支持的code：10，20，30，40，特殊：01，02
     */
    private static boolean isValidRoleCode(String code) {
        // Exactly six codes are accepted; anything else, including the parent codes "1" and "2",
        // is rejected.
        return "10".equals(code) || "20".equals(code)
                || "30".equals(code) || "40".equals(code)
                || "01".equals(code) || "02".equals(code);
    }
}
