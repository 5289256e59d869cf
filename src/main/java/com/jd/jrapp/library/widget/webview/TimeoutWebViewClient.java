/*
 * Reports a page-load timeout: each onPageStarted arms a 20-second Timer, onPageFinished cancels
 * the current one, and if it fires while the view's progress is below 100, the subclass's
 * onTimeout runs on the view's thread. cancelAll stops every Timer recorded since its last call.
 */
package com.jd.jrapp.library.widget.webview;

import android.graphics.Bitmap;

import com.jd.jrapp.library.sgm.webview.ApmX5WebViewClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 表示页面加载超时
 */
public abstract class TimeoutWebViewClient extends ApmX5WebViewClient {

    private TimerTask timerTask;
    private Timer timer;
    /**
     * 20 × 1000 = 20000 ms between page start and the progress check.
     */
    private long timeoutMillis = 20 * 1000;//超时时间
    /**
     * Records each Timer with its task so cancelAll can stop all of them, including ones already
     * replaced by newer page starts.
     */
    private HashMap<Timer, TimerTask> pendingTasks = new HashMap<>();

    public abstract void onTimeout();

    public void cancelAll() {
        // With nothing recorded the call returns at once; otherwise every entry is cancelled and
        // the map emptied, and a Throwable stops the loop and leaves the map uncleared.
        if (pendingTasks.isEmpty()) return;
        try {
            for (Map.Entry<Timer, TimerTask> entry : pendingTasks.entrySet()) {
                Timer timer = entry.getKey();
                timer.cancel();
                timer.purge();
                entry.getValue().cancel();
            }
            pendingTasks.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        /*关闭计时器*/
        if (timer != null) {
            // Only the latest Timer is cancelled; its entry stays in pendingTasks until cancelAll.
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The previous Timer is cancelled and a new one is created on every page start, so each
        // start begins a fresh 20-second window.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the progress check and
                // onTimeout are posted to the view's thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        /*如果加载进度还没到100,就认为是超时了。*/
                        if (view.getProgress() < 100) {
                            onTimeout();
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, timeoutMillis);
        // The new Timer is recorded even though the previous one was just cancelled, so the map
        // grows by one entry per page start.
        pendingTasks.put(timer, timerTask);
    }
}
