/*
 * A button that drives a ResendCountDownTimer built around itself. It holds at most one timer,
 * because starting always cancels and drops the previous timer first.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.jd.jr.nj.android.utils.ResendCountDownTimer;

/**
 * 获取验证码按钮：发送后倒计时，倒计时结束可再次获取
 */
public class VerifyCodeButton extends AppCompatButton {

    private ResendCountDownTimer timer;

    public VerifyCodeButton(Context context) {
        super(context);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        // Cancels any running countdown first, so two timers never drive the button at once.
        stopCountdown();
        timer = new ResendCountDownTimer(this);
        timer.start();
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes a second stopCountdown call do nothing.
            timer = null;
        }
    }
}
