/*
 * Builds ready-configured CommonDialog instances: message-only, titled, one- or two-button, and a
 * bottom sheet for choosing an image source. Each builder checks its required text first, then
 * creates a dialog with CommonDialog.create and sets a layout. It stores the looked-up views in
 * the dialog's messageView, tipTextView, posButton and negButton fields before writing text into
 * them, and passes each button to setCancelClickListener. Empty button labels fall back to string
 * resources. The dialog is returned without being shown, and callers reach the factory only
 * through the shared INSTANCE.
 */
package com.jd.jr.nj.common.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.jd.jr.nj.common.R
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Dialog的工厂类
 */
class DialogFactory private constructor() {

    /**
     * The constructor is private, so INSTANCE is the only way to get a factory; the synchronized
     * lazy delegate builds it on first access, and concurrent first reads still create just one.
     */
    companion object {

        /**
         * 单例模式
         */
        @JvmStatic
        val INSTANCE: DialogFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialogFactory() }
    }

    /**
     * 没有标题，一个确定按钮的Dialog工厂方法，按钮文案为空时使用默认文案
     * @param context Activity
     * @param message 主要正文
     * @param buttonText 确定按钮显示文字
     * @param gravityParam 正文对齐方式，-1 时使用默认样式
     * @return CommonDialog
     */
    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    fun createNoTitleOneRedBtn(context: Context, message: String, buttonText: String?, gravityParam: Int = -1): CommonDialog? {
        val res = context.resources
        val defaultPosBtnStr = res.getString(R.string.dialog_pos_btn_str)
        // TextUtils.isEmpty treats null and "" alike, so either throws here before any dialog or
        // view is created.
        if (TextUtils.isEmpty(message)) {
            throw IllegalArgumentException("the param message can not be empty in this dialog style")
        }

        val dialog: CommonDialog = CommonDialog.create(context)
        // A null or "" buttonText yields the dialog_pos_btn_str resource, while "OK" stays "OK".
        val posBtnStr = if (buttonText.isNullOrEmpty()) defaultPosBtnStr else buttonText

        dialog.setContentView(R.layout.dialog_no_title_1_red_btn)

        val messageView = dialog.findViewById<TextView>(R.id.jd_dialog_message)
        dialog.messageView = messageView
        // -1 is the sentinel for the default path; any other value, such as Gravity.CENTER, is
        // applied as the message gravity directly and the text is set without going through
        // setMessage.
        if (gravityParam != -1) {
            dialog.messageView?.text = message
            dialog.messageView?.gravity = gravityParam
        } else {
            dialog.setMessage(message, true, true)
        }
        // The view is cast with "as Button", so a missing id or a non-Button view throws here
        // instead of leaving posButton null.
        dialog.posButton = dialog.findViewById<View>(R.id.jd_dialog_pos_button) as Button
        dialog.posButton?.text = posBtnStr
        // The button is read back from the dialog field, so the field must be assigned before this
        // call.
        dialog.setCancelClickListener(dialog.posButton)
        return dialog
    }

    /**
     * 没有标题, 一个确定按钮的Dialog工厂方法
     * @param context Activity
     * @param message 主要正文
     * @param buttonText 确定按钮显示文字
     * @return CommonDialog
     */
    @Throws(IllegalArgumentException::class)
    fun createNoTitleOneWhiteBtn(context: Context, message: String, buttonText: String): CommonDialog? {
        val res = context.resources
        val defaultPosBtnStr = res.getString(R.string.dialog_pos_btn_str)
        if (TextUtils.isEmpty(message)) {
            throw IllegalArgumentException("message can not be null")
        }
        val dialog = CommonDialog.create(context)
        // buttonText is non-null by type but can still be "", which selects the default label.
        val posBtnStr = if (TextUtils.isEmpty(buttonText)) defaultPosBtnStr else buttonText

        dialog.setContentView(R.layout.dialog_no_title_1_btn)

        val messageView = dialog.findViewById<TextView>(R.id.jd_dialog_message)
        dialog.messageView = messageView
        // The message is written straight into the view rather than through setMessage as in the
        // other builders, so no setMessage handling applies here.
        dialog.messageView?.text = message
        dialog.posButton = dialog.findViewById<Button>(R.id.jd_dialog_pos_button)
        dialog.posButton?.text = posBtnStr
        dialog.setCancelClickListener(dialog.posButton)
        return dialog
    }

    /**
     * 有标题，一个确定按钮的Dialog工厂方法，按钮文案为空时使用默认文案
     * @param context Activity
     * @param title 主要正文标题
     * @param message 主要正文
     * @param buttonText 确定按钮显示文字
     * @return CommonDialog
     */
    @Throws(IllegalArgumentException::class)
    fun createTitleOneBtn(context: Context, title: String, message: String, buttonText: String?): CommonDialog? {
        // The message is checked before the title, so when both are empty the message error is the
        // one reported.
        if (TextUtils.isEmpty(message)) {
            throw IllegalArgumentException("the param message can not be empty in this dialog style")
        }
        if (TextUtils.isEmpty(title)) {
            throw IllegalArgumentException("the title message can not be empty in this dialog style")
        }

        val dialog: CommonDialog = CommonDialog.create(context)

        dialog.setContentView(R.layout.dialog_title_1_btn)

        // The title view is registered as the tip view, then the title written into it.
        dialog.tipTextView = dialog.findViewById<TextView>(R.id.jd_dialog_title)
        dialog.tipTextView?.text = title
        dialog.messageView = dialog.findViewById<TextView>(R.id.jd_dialog_message)
        dialog.setMessage(message, true, true)
        dialog.posButton = dialog.findViewById<Button>(R.id.jd_dialog_pos_button)
        dialog.posButton?.text = getLeftBtnString(context, buttonText)
        dialog.setCancelClickListener(dialog.posButton)
        return dialog
    }

    /**
     * Resolves the positive-button label, returning dialog_pos_btn_str when leftButtonText is null
     * or empty; it is shared by the titled and two-button builders.
     */
    private fun getLeftBtnString(context: Context, leftButtonText: String?): String {
        val res = context.resources
        val defaultPosBtnStr = res.getString(R.string.dialog_pos_btn_str)
        return if (leftButtonText.isNullOrEmpty()) defaultPosBtnStr else leftButtonText
    }

    /**
     * 无标题，两个按钮的Dialog工厂方法，按钮文案为空时使用默认文案
     * @param context Activity
     * @param message 主要正文
     * @param leftButtonText 确定按钮显示文字
     * @param rightButtonText 取消按钮显示文字
     * @return CommonDialog
     */
    @Throws(IllegalArgumentException::class)
    fun createNoTitleTwoBtn(context: Context, message: String, leftButtonText: String?, rightButtonText: String?): CommonDialog? {
        if (TextUtils.isEmpty(message)) {
            throw IllegalArgumentException("the param message can not be empty in this dialog style")
        }

        val dialog: CommonDialog = CommonDialog.create(context)

        dialog.setContentView(R.layout.dialog_no_title_2_btn)

        // The view type is inferred from the messageView property, so no explicit type argument is
        // needed.
        dialog.messageView = dialog.findViewById(R.id.jd_dialog_message)
        dialog.setMessage(message, true, true)
        dialog.posButton = dialog.findViewById<Button>(R.id.jd_dialog_pos_button)
        dialog.posButton?.text = getLeftBtnString(context, leftButtonText)
        dialog.setCancelClickListener(dialog.posButton)
        // The second button goes into negButton, and both buttons are passed to
        // setCancelClickListener.
        dialog.negButton = dialog.findViewById<Button>(R.id.jd_dialog_neg_button)
        dialog.negButton?.text = getRightBtnString(context, rightButtonText)
        dialog.setCancelClickListener(dialog.negButton)
        return dialog
    }

    /**
     * Mirrors getLeftBtnString for the negative button, falling back to the dialog_nev_btn_str
     * resource.
     */
    private fun getRightBtnString(context: Context, rightButtonText: String?): String {
        val res = context.resources
        val defaultNegBtnStr = res.getString(R.string.dialog_nev_btn_str)
        return if (rightButtonText.isNullOrEmpty()) defaultNegBtnStr else rightButtonText
    }

    /**
     * 有标题，两个按钮的Dialog工厂方法，按钮文案为空时使用默认文案
     * @param context Activity
     * @param title 主要正文标题
     * @param message 主要正文
     * @param leftButtonText 确定按钮显示文字
     * @param rightButtonText 取消按钮显示文字
     * @return CommonDialog
     */
    @Throws(IllegalArgumentException::class)
    fun createTitleTwoBtn(context: Context, title: String, message: String, leftButtonText: String?, rightButtonText: String?): CommonDialog? {
        // Same validation order as createTitleOneBtn: the message is checked first, then the
        // title.
        if (TextUtils.isEmpty(message)) {
            throw IllegalArgumentException("the param message can not be empty in this dialog style")
        }
        if (TextUtils.isEmpty(title)) {
            throw IllegalArgumentException("the title message can not be empty in this dialog style")
        }
        val dialog: CommonDialog = CommonDialog.create(context)

        dialog.setContentView(R.layout.dialog_title_2_btn)

        dialog.tipTextView = dialog.findViewById<TextView>(R.id.jd_dialog_title)
        dialog.tipTextView?.text = title
        dialog.messageView = dialog.findViewById<TextView>(R.id.jd_dialog_message)
        dialog.setMessage(message, true, true)
        dialog.posButton = dialog.findViewById<Button>(R.id.jd_dialog_pos_button)
        dialog.posButton?.text = getLeftBtnString(context, leftButtonText)
        dialog.setCancelClickListener(dialog.posButton)
        dialog.negButton = dialog.findViewById<Button>(R.id.jd_dialog_neg_button)
        dialog.negButton?.text = getRightBtnString(context, rightButtonText)
        dialog.setCancelClickListener(dialog.negButton)
        return dialog
    }

    /**
     * 创建底部选择图片来源的CommonDialog
     */
    fun createImageSelectDialog(context: Context, shootListener: View.OnClickListener, selectListener: View.OnClickListener): CommonDialog? {
        // The BottomDialog style is passed at creation, and the window gravity and animation are
        // set further down.
        val dialog = CommonDialog.create(context, R.style.BottomDialog)
        // The view is inflated with no parent, so its layoutParams are null until setContentView
        // attaches it; reading them below depends on that order.
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_image_select, null)
        // The !! makes a layout lacking any of these three ids fail with NullPointerException
        // before the dialog is configured.
        val shoot = content.findViewById<View>(R.id.tv_dialog_shoot)!!
        val select = content.findViewById<View>(R.id.tv_dialog_select)!!
        val cancel = content.findViewById<View>(R.id.tv_dialog_cancel)!!
        dialog.setContentView(content)
        /* 设置宽度 */
        val lp = content.layoutParams
        // The content width is set to the full screen width in pixels, for example 1080 on a
        // 1080-pixel-wide display.
        lp.width = context.resources.displayMetrics.widthPixels // 设置宽度
        content.layoutParams = lp
        /* 设置窗口显示位置 */dialog.window?.setGravity(Gravity.BOTTOM)
        /* 设置窗口模式弹出动画 */dialog.window?.setWindowAnimations(R.style.BottomDialog_Animation)
        // The dialog is cancelled first, then the caller's listener receives the shoot view
        // itself, so the caller can tell which row was tapped.
        shoot.setOnClickListener { // 拍照按钮的点击事件
            dialog.cancel()
            shootListener.onClick(shoot)
        }
        // Same order as the shoot row: cancel, then forward the select view to selectListener.
        select.setOnClickListener { // 选取按钮的点击事件
            dialog.cancel()
            selectListener.onClick(select)
        }
        // The cancel row gets no caller callback; it is only passed to setCancelClickListener.
        dialog.setCancelClickListener(cancel)
        return dialog
    }

    fun createFullScreenDialog() {
        // TODO =。= 没想好
    }
}
