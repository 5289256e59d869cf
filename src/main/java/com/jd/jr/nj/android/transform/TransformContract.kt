/*
 * ITransformView supplies the input text and shows messages. ITransformModel sends content with a
 * callback for a FindSKUResponseBean, and ITransformPresenter has one action, doTransform.
 */
package com.jd.jr.nj.android.transform

import com.jd.jr.nj.android.bean.FindSKUResponseBean
import com.jd.jr.nj.android.mvp.BaseModel
import com.jd.jr.nj.android.mvp.BaseView
import com.jd.jr.nj.android.mvp.RequestCallback

/**
 * 转链页面的 MVP 约定：输入商品链接或文案，换成可分享的商品
 */
interface TransformContract {

    interface ITransformView : BaseView {
        val inputContent: String?

        fun showMessage(msg: String?)
    }

    interface ITransformModel : BaseModel {
        fun requestTransformLink(content: String?, callback: RequestCallback<FindSKUResponseBean>)
    }

    interface ITransformPresenter {
        fun doTransform()
    }
}
