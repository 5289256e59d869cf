/*
 * One callback per task status; DefaultTaskStorage calls at most one of them on each update, and
 * none for status 0.
 */
package com.jd.jrapp.library.downloader.listener;

import com.jd.jrapp.library.downloader.exception.DownloadException;

/**
 * 下载状态的回调，在下载线程上调用
 */
public interface DownloadListener {

    void onProgress(long progress, long total);

    void onStart();

    void onFinished();

    void onWaiting();

    void onFailed(DownloadException e);

    void onPaused();

    void onRemoved();
}
