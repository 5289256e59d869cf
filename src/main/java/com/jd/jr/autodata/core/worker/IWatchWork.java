/*
 * Two lifecycle hooks receive the Activity through a weak reference, so implementations need not
 * keep it alive.
 */
package com.jd.jr.autodata.core.worker;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 页面前台时绑定控件监听，销毁时解绑
 */
public interface IWatchWork {

    void onBind(WeakReference<Activity> activity);

    void onDestroy(WeakReference<Activity> activity);
}
