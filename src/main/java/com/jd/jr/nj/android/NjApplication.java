/*
 * Application entry point. onCreate stores the instance for static access and then runs the
 * network, security, analytics and Pandora setup in that order. Public static fields hold state
 * that lasts for the login. Activities registered through addActivity are kept in a static list
 * until a role change finishes them all and empties it.
 */
package com.jd.jr.nj.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.SecurityInitHelper;
import com.jd.jr.nj.android.utils.pandora.PandoraInitTask;

import java.util.ArrayList;
import java.util.List;

import app.net.facade.AppClientApi;
import app.net.facade.ClientHub;

/**
 * 应用入口，保存登录期间的全局状态
 */
public class NjApplication extends Application {

    private static NjApplication instance;

    // 登录后打开、角色切换时需要关闭的页面
    private static final List<Activity> activities = new ArrayList<>();

    // 随请求上报的标记，退出登录时清空
    public static String flag = "";

    // 合作App一键登录带回的token，用过即清空
    public static String jdLoginToken;

    // 当前用户的一级角色："1" 或 "2"
    public static String parentRole;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and getAppContext work while the setup steps below run.
        instance = this;
        ClientHub.setDelegate(new AppClientApi(this));
        SecurityInitHelper.initSecurityDefault(this);
        AnalyticsReporter.startTrace(this);
        new PandoraInitTask().run();
    }

    public static NjApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has stored the instance.
        return instance.getApplicationContext();
    }

    public static void addActivity(Activity activity) {
        // Nothing removes activities when they finish on their own, so they stay referenced until
        // onUserRoleChanged clears the list.
        activities.add(activity);
    }

    // 角色切换后，已打开的页面全部关闭，由启动页重新分流
    public static void onUserRoleChanged() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped, which avoids calling finish on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public void savePin(String pin) {
        SharedPreferences prefs = getSharedPreferences("JRStation", MODE_PRIVATE);
        // apply writes in the background, so the pin may not be on disk yet when this returns.
        prefs.edit().putString("pin", pin).apply();
    }
}
