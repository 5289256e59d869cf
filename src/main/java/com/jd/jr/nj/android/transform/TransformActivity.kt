/*
 * View half of the transform MVP pair. createPresenter supplies a TransformPresenter, and the
 * submit button hands the work to presenter.doTransform. inputContent exposes the typed text
 * through the contract, and showMessage turns a message into a toast.
 */
package com.jd.jr.nj.android.transform

import android.widget.EditText
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.mvp.BaseMvpActivity
import com.jd.jr.nj.android.ui.view.TitleBarHelper
import com.jd.jr.nj.android.utils.ToastUtils

/**
 * 转链：粘贴商品链接或文案，换成推广商品后打开分享页
 */
class TransformActivity : BaseMvpActivity<TransformPresenter>(), TransformContract.ITransformView {

    /**
     * Read fresh from the EditText on each access; it is null if the view or its text is missing.
     */
    override val inputContent: String?
        get() = findViewById<EditText>(R.id.et_transform_input)?.text?.toString()

    override fun createPresenter(): TransformPresenter = TransformPresenter()

    override fun getLayoutId(): Int = R.layout.activity_transform

    override fun initView() {
        TitleBarHelper.setTitle(this, "转链")
        findViewById<android.view.View>(R.id.btn_transform_submit)?.setOnClickListener { presenter.doTransform() }
    }

    override fun showMessage(msg: String?) {
        ToastUtils.showToast(this, msg)
    }

    override fun onDataLoaded() {
        ToastUtils.showToastRes(this, R.string.toast_network_not_available)
    }
}
