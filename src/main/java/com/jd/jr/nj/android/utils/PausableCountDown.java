/*
 * Runs a countdown on an Android Handler that can be paused and resumed. start or resume sets an
 * absolute end time on the elapsed-realtime clock and posts a tick. Each tick reports the time
 * left and reposts itself on the interval until the end time passes and onFinish runs. pause
 * stores the remaining time and removes pending ticks; cancel stops ticks, and afterwards only
 * start runs it again.
 */
package com.jd.jr.nj.android.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 可暂停、恢复的倒计时
 */
public abstract class PausableCountDown {

    private static final int MSG_TICK = 1;

    private final long millisInFuture;
    private final long countDownInterval;
    private long endTime;
    private long remainingMillis;
    private boolean cancelled = false;
    private boolean paused = false;

    public PausableCountDown(long millisInFuture, long countDownInterval) {
        // Intervals over 1000 ms get 15 ms added to the total; shorter ones keep it as given.
        this.millisInFuture = countDownInterval > 1000 ? millisInFuture + 15 : millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    private synchronized PausableCountDown scheduleTimer(long remainingMillis) {
        cancelled = false;
        paused = false;
        handler.removeMessages(MSG_TICK);
        // A zero or negative remainder finishes synchronously, inside the start or resume call.
        if (remainingMillis <= 0) {
            onFinish();
            return this;
        }
        this.endTime = SystemClock.elapsedRealtime() + remainingMillis;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    public final synchronized void pause() {
        if (cancelled) {
            return;
        }
        paused = true;
        remainingMillis = endTime - SystemClock.elapsedRealtime();
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized void resume() {
        if (cancelled || !paused) {
            return;
        }
        paused = false;
        scheduleTimer(remainingMillis);
    }

    public final synchronized void start() {
        scheduleTimer(millisInFuture);
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this object.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (PausableCountDown.this) {
                if (cancelled || paused) {
                    return;
                }

                final long millisLeft = endTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    final long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownInterval;

                    // With interval 1000 and an onTick of 2300 ms, delay is -1300, raised to -300
                    // and then 700, so missed ticks are skipped rather than replayed.
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
