package com.jd.jr.nj.android.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class ResendCountDownTimer extends CountDownTimer {
    /**
     * 5050 instead of 5000 makes the first tick read "5s". The first callback gets slightly less
     * than the total: 5049 / 1000 = 5, where 4999 would show 4.
     */
    private static final int TOTAL_MILLIS = 5050;
    private static final int INTERVAL_MILLIS = 1000;
    private TextView textView;
    private OnFinishListener listener;

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * The listener is optional; with null, only the view is hidden on finish.
     */
    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public ResendCountDownTimer(TextView textView) {
        super(TOTAL_MILLIS, INTERVAL_MILLIS);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        // INVISIBLE keeps the view's space in the layout.
        textView.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setVisibility(View.VISIBLE);
        // Integer division truncates, so 1999 ms shows "1s".
        textView.setText(((int) millisUntilFinished) / 1000 + "s");
    }

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public ResendCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }


}
