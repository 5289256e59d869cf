/*
 * Runnable base whose mContext is fetched from the application singleton when each task is
 * constructed.
 */
package com.jd.jr.nj.android.lib.launcher;

import android.content.Context;

import com.jd.jr.nj.android.NjApplication;

/**
 * 启动时执行的初始化任务，mContext 为应用本身
 */
public abstract class Task implements Runnable {

    protected Context mContext = NjApplication.getInstance();
}
