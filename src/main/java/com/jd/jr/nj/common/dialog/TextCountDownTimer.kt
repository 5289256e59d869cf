/*
 * A CountDownTimer that keeps a TextView disabled and shows the whole seconds left, truncated so
 * 4999 ms shows 4. At the end it blanks both views and passes them to the listener.
 */
package com.jd.jr.nj.common.dialog

import android.os.CountDownTimer
import android.widget.TextView

class TextCountDownTimer(private val view: TextView, private val messageView: TextView, private val listener: CommonDialog.CountdownFinishListener?, private val time: Int, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        view.text = ""
        messageView.text = ""
        listener?.onCountdownFinish(view, messageView)
    }

    override fun onTick(millisUntilFinished: Long) {
        view.isEnabled = false
        view.text = "" + millisUntilFinished / 1000
    }
}
