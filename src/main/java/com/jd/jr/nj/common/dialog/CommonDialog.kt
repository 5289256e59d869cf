/*
 * Wraps an Android Dialog whose content views are set from outside as nullable properties and then
 * filled by setters that show a view for non-empty text and hide it otherwise. Message gravity
 * changes are posted to the message view, so they run after layout in the order they were posted.
 * There are two countdowns: startTimeCount adds a seconds suffix to a TextView and tracks its
 * state in the two flags, while startTextCountDown hands display to a TextCountDownTimer and a
 * finish callback. show() sets the soft-input mode from whether editText is set, so editText must
 * be assigned before showing.
 */
package com.jd.jr.nj.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.jd.jr.nj.common.R

class CommonDialog : Dialog {

    /**
     * None of these views are created in this class; each stays null until assigned, and the
     * methods that use one skip it while it is null.
     */
    var titleView: TextView? = null
    var messageView: TextView? = null
    var posButton: Button? = null
    var negButton: Button? = null
    var negImgButton: ImageButton? = null
    var cancelButton: View? = null
    var progressBarLayout: LinearLayout? = null
    var editText: EditText? = null
    var imageView: ImageView? = null
    var tipLayout: LinearLayout? = null
    var secondTitleView: TextView? = null

    /**
     * 判断是否已经开启过倒计时
     *
     * @return true为开启了，false未开启
     */
    var isStartTimeCount: Boolean = false
    /**
     * 计时是否结束
     *
     * @return 是否倒计时结束，true已结束
     */
    /**
     * 设置计时是否结束
     *
     * @param isFinishTimeCount
     * 是否结束
     */
    /**
     * 计时是否结束的标志
     */
    var isFinishTimeCount: Boolean = false

    var secondMessageView: TextView? = null
    var tipTextView: TextView? = null

    var contentLayout: LinearLayout? = null

    /**
     * One shared listener, reused for every view passed to setCancelClickListener; a click calls
     * cancel(), which runs any cancel listener and then dismisses.
     */
    private val cancelClickListener = CancelClickListener(this)

    interface CountdownFinishListener {
        fun onCountdownFinish(view: TextView?, messageView: TextView?)
    }

    constructor(context: Context) : super(context, R.style.JD_Dialog_Common) {
        // Touches outside the window do not close the dialog, but the back key can still cancel it
        // unless the caller turns that off.
        setCanceledOnTouchOutside(false)
    }

    constructor(context: Context, themeId: Int) : super(context, themeId) {
        setCanceledOnTouchOutside(false)
    }

    /**
     * 关闭进度条 并enable editText
     */
    fun hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout!!.visibility = View.GONE
        }
        if (editText != null) {
            editText!!.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** 重写show方法，以保证editText获取焦点后能自动弹出输入法  */
    override fun show() {
        // Dialog usually wraps its context in a theme wrapper, so one level is unwrapped to reach
        // the Activity; only that level is checked.
        var context = context
        if (context is ContextWrapper) {
            context = context.baseContext
        }
        if (context is Activity && context.isFinishing) {
            return
        }
        // Must run before super.show() so the window already has the right soft-input mode when it
        // appears.
        toggleAutoShowSoftKeyBoard(editText != null)
        try {
            // Any exception from showing is swallowed, so the dialog may fail to appear without
            // the caller being told.
            super.show()
        } catch (e: Exception) {
            // 显示失败时忽略
        }

    }

    @JvmOverloads
    fun setMessage(message: String?, isAutoSetPosition: Boolean = false, isBold: Boolean = false) {
        if (messageView != null) {
            if (!TextUtils.isEmpty(message)) {
                messageView!!.visibility = View.VISIBLE
                messageView!!.text = message
                if (isAutoSetPosition) {
                    // Posted because lineCount is 0 until the view has been laid out; the runnable
                    // reads it after layout.
                    messageView!!.post(object : Runnable {
                        override fun run() {
                            // Several lines are left-aligned and never bold; one line is centred
                            // and bold when isBold is set, and with isBold false the paint is left
                            // as it was.
                            if (messageView!!.lineCount > 1) {
                                messageView!!.gravity = Gravity.LEFT
                                if (isBold) {
                                    messageView!!.paint.isFakeBoldText = false
                                }
                            } else {
                                messageView!!.gravity = Gravity.CENTER
                                if (isBold) {
                                    messageView!!.paint.isFakeBoldText = true
                                }
                            }
                        }
                    })
                } else {
                    // Posted after any earlier auto-position post; setMessageGravity posts too,
                    // so a call made right after setMessage keeps its gravity.
                    messageView!!.post { messageView!!.gravity = Gravity.CENTER }
                }
            } else {
                messageView!!.visibility = View.GONE
            }
        }
    }

    fun setCancelClickListener(view: View?) {
        view?.setOnClickListener(cancelClickListener)
    }

    /**
     * Sets the same listener on both negative controls, while the two-argument overload below only
     * touches negButton.
     */
    fun setOnNegButtonClickListener(listener: View.OnClickListener?) {
        if (negButton != null) {
            negButton!!.setOnClickListener(listener)
        }
        if (negImgButton != null) {
            negImgButton!!.setOnClickListener(listener)
        }
    }

    fun setEditTextWrong() {
        if (editText != null) {
            // The red border is not reset here, so it stays until the caller sets another
            // background.
            editText!!.setBackgroundResource(R.drawable.jd_dialog_edit_bg_redbound)
            editText!!.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.edittext_shake
                )
            )
        }
    }

    fun setEditTextContent(content: String?) {
        // A null content leaves the current text as it is, but an empty string clears it.
        if (null != editText && null != content) {
            editText!!.setText(content)
        }
    }

    fun setOnPosButtonClickListener(listener: View.OnClickListener?) {
        if (posButton != null) {
            posButton!!.setOnClickListener(listener)
        }
    }

    fun setOnNegButtonClickListener(listener: View.OnClickListener?, enable: Boolean) {
        if (negButton != null) {
            negButton!!.setOnClickListener(listener)
            negButton!!.isEnabled = enable
        }
    }

    /** 显示进度条  */
    fun showProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout!!.visibility = View.VISIBLE
        }
        if (editText != null) {
            editText!!.isEnabled = false
        }
    }

    /** 重新 listview 高度  */
    protected fun setTotalHeightOfListView(listView: ListView) {
        // With no adapter there is nothing to measure, so the height is left unchanged.
        val mAdapter = listView.adapter ?: return
        val maxListViewHeight = context.resources.getDimension(R.dimen.base_ui_jd_dialog_content_maxheight).toInt()
        var totalHeight = 0
        // With 10 or more items, measuring is skipped and the total is set just over the maximum
        // so the clamp below always applies.
        if (mAdapter.count >= 10) {
            totalHeight = maxListViewHeight + 10
        } else {
            val count = mAdapter.count
            for (i in 0 until count) {
                val listItem = mAdapter.getView(i, null, listView)
                // UNSPECIFIED specs let each row report its natural height, e.g. three rows of 50
                // px with 2 px dividers give 150 + 2 × 2 = 154.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                totalHeight += listItem.measuredHeight
            }
            totalHeight += listView.dividerHeight * (mAdapter.count - 1)
        }
        val params = listView.layoutParams
        // The list is only shrunk to the maximum; a shorter list keeps its current layout height.
        if (totalHeight > maxListViewHeight) {
            params.height = maxListViewHeight
            listView.layoutParams = params
            listView.requestLayout()
        }
    }

    /**
     * start task of count down.
     * @param timerSecond count down timer
     * @param view count down text view
     * @param messageView countDown message view
     * @param listener
     */
    fun startTextCountDown(timerSecond: Int, view: TextView, messageView: TextView, listener: CountdownFinishListener?) {
        // Seconds become milliseconds with one tick per second; each call starts a new timer that
        // this dialog does not keep.
        val textCountDownTimer = TextCountDownTimer(view, messageView, listener, timerSecond, (timerSecond * 1000).toLong(), 1000)
        textCountDownTimer.start()
    }

    fun setCountdownText(time: Int) {
        if (secondMessageView != null) {
            var timeStr: String
            // Pads to two digits, e.g. 7 shows "07" and 12 shows "12"; the text goes to
            // secondMessageView.
            if (time < 10) {
                timeStr = "0$time"
            } else {
                timeStr = time.toString()
            }
            secondMessageView!!.text = timeStr
        }

    }

    /**
     * 开启倒计时
     *    @param time 倒计时的秒数
     * @param tv 要开启计时的textview
     */
    fun startTimeCount(time: Int, tv: TextView) {
        // The text before the countdown is captured so it can be restored when the countdown ends.
        val message = tv.text.toString()
        val timeDown = object : CountDownTimer((time * 1000).toLong(), 1000) {

            override fun onFinish() {
                // Re-enabled only if there is no editText or it is empty; otherwise the view stays
                // disabled after the countdown.
                tv.isEnabled = editText == null || TextUtils.isEmpty(editText!!.text)
                tv.text = message
                isStartTimeCount = false
                isFinishTimeCount = true
            }

            override fun onTick(millisUntilFinished: Long) {
                tv.isEnabled = false
                // Whole seconds are truncated, e.g. 59400 ms left shows "message(59s)".
                tv.text = message + "(" + millisUntilFinished / 1000 + "s)"
            }
        }
        // These flags are set before start() so callers see the countdown as running from the
        // moment this returns.
        isStartTimeCount = true
        isFinishTimeCount = false
        timeDown.start()
    }

    fun setTipMessageClickListener(listener: View.OnClickListener?) {
        // A null listener is ignored, so this cannot clear a listener already set on tipLayout.
        if (tipLayout != null && listener != null) {
            tipLayout!!.setOnClickListener(listener)
        }
    }

    /**
     * 设置弹窗的高度
     * @param height
     */
    fun setHeight(height: Int) {
        // The attributes are written back because changing the copy alone does not resize the
        // window; with no window nothing happens.
        val lp = this.window?.attributes
        if (lp != null) {
            lp.height = height
        }
        if (lp != null) {
            this.window?.attributes = lp
        }
    }

    /**
     * 设置弹出框content部分的显示位置
     */
    fun setMessageGravity(gravity: Int) {
        if (messageView != null) {
            // Posted like setMessage's gravity updates, so the value takes effect only when the
            // view's queue runs it.
            messageView!!.post { messageView!!.gravity = gravity }
        }
    }

    /**
     * 修改弹窗内容的文字颜色
     * @param color
     */
    fun setMessageColor(color: Int) {
        if (messageView != null) {
            messageView!!.setTextColor(color)
        }
    }

    /**
     * 设置第二个content
     * @param message
     */
    fun setSecondMessage(message: String?) {
        // A non-empty message shows the view; an empty one hides it.
        if (secondMessageView != null) {
            if (!TextUtils.isEmpty(message)) {
                secondMessageView!!.visibility = View.VISIBLE
                secondMessageView!!.text = message
            } else {
                secondMessageView!!.visibility = View.GONE
            }
        }

    }

    fun setSecondTitle(secondTitle: String?) {
        if (secondTitleView != null) {
            if (!TextUtils.isEmpty(secondTitle)) {
                secondTitleView!!.text = secondTitle
                secondTitleView!!.visibility = View.VISIBLE
            } else {
                secondTitleView!!.visibility = View.GONE
            }
        }

    }

    /**
     * 设置二次验证弹窗 提示信息
     * @param tipMessage 提示信息
     */
    fun setTipMessage(tipMessage: String?) {
        if (tipTextView != null) {
            if (!TextUtils.isEmpty(tipMessage)) {
                tipTextView!!.visibility = View.VISIBLE
                tipTextView!!.text = tipMessage
            } else {
                tipTextView!!.visibility = View.GONE
            }
        }

    }

    /**
     * This is an overload rather than an override of Dialog.setTitle(CharSequence): String
     * arguments come here and only update titleView.
     */
    fun setTitle(title: String?) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView!!.visibility = View.VISIBLE
                titleView!!.text = title
            } else {
                titleView!!.visibility = View.GONE
            }
        }

    }

    fun setEditTextHint(editTextHint: String?) {
        if (null != editText && null != editTextHint) {
            editText!!.hint = editTextHint
        }
    }

    companion object {

        private val TAG = "CommonDialog"

        @JvmStatic
        @JvmOverloads
        fun create(context: Context, themeResId: Int = R.style.JD_Dialog_Common): CommonDialog {
            // The default theme is the same one the one-argument constructor uses.
            return CommonDialog(context, themeResId)
        }
    }

    /**
     * 设置对话框弹出时，输入法面板的的显示状态
     * @param isShow true: 弹窗时自动弹出输入法
     */
    private fun toggleAutoShowSoftKeyBoard(isShow: Boolean) {
        val lp = this.window!!.attributes
        if (lp != null) {
            if (isShow) {
                // Adds or removes the visible-state bits and then applies the result through
                // setSoftInputMode, because changing the copied attributes alone does not update
                // the window.
                lp.softInputMode = lp.softInputMode or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            } else {
                lp.softInputMode = lp.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE.inv()
            }
            this.window!!.setSoftInputMode(lp.softInputMode)
        }
    }
}
