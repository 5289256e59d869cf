/*
 * Checks the view's input text, sends it through the model, and opens a sharing screen for the
 * SKUs that come back. doTransform stops early when the view is detached, the network is down, the
 * view is null, or InputValidator rejects the input. Otherwise the callback shows a loading dialog
 * at start and hides it on success or error. One SKU opens SingleGoodsShareActivity, several open
 * BatchGoodsShareActivity, and an empty or missing list is routed to onError.
 */
package com.jd.jr.nj.android.transform

import android.content.Intent
import com.jd.jr.autodata.Utils.NetworkUtils
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.activity.BatchGoodsShareActivity
import com.jd.jr.nj.android.activity.SingleGoodsShareActivity
import com.jd.jr.nj.android.mvp.BasePresenter
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.FindSKUResponseBean
import com.jd.jr.nj.android.bean.ResponseException
import com.jd.jr.nj.android.transform.TransformContract.ITransformModel
import com.jd.jr.nj.android.transform.TransformContract.ITransformPresenter
import com.jd.jr.nj.android.transform.TransformContract.ITransformView
import com.jd.jr.nj.android.utils.InputValidator
import com.jd.jr.nj.android.utils.ShareUtils
import com.jd.jr.nj.common.textdrawable.Logger

class TransformPresenter: BasePresenter<ITransformModel, ITransformView>(), ITransformPresenter{
    override fun doTransform() {
        if (!isViewAttached) {
            return
        }
        // With no network the view is told and no request is sent.
        if (!NetworkUtils.isNetWorkAvailable(viewContext)) {
            view?.onDataLoaded()
            return
        }
        if (view == null) {
            return
        }
        // Any nonzero code from checkInput means the input is rejected; its msg is shown and no
        // request is sent.
        val checkRes = InputValidator.checkInput(view?.inputContent)
        if (checkRes.code != 0) {
            view?.showMessage(checkRes.msg)
            return
        }
        model.requestTransformLink(view!!.inputContent, object: RequestCallback<FindSKUResponseBean> {
            override fun onStart() {
                view?.showLoadingDialog("")
            }

            override fun onSuccess(bean: FindSKUResponseBean?) {
                view?.hideLoading()
                // If the view's context is gone by the time the response arrives, no screen is
                // launched.
                val context = viewContext ?: return
                val skuList = bean?.skuList
                if (skuList != null && skuList.size > 0) {
                    val dataList = ShareUtils.buildBatchShareParams(skuList)
                    // For example, a one-element list with a non-null SKU opens the single-goods
                    // screen with its id, biz type and content, while a list of three, or one null
                    // entry, takes the batch branch.
                    if (skuList.size == 1 && skuList[0] != null) {
                        val intent = Intent(context, SingleGoodsShareActivity::class.java)
                        intent.putExtra("goods_sku", skuList[0]!!.skuId)
                        intent.putExtra("goods_biz_type", skuList[0]!!.bizType)
                        intent.putExtra("EXTRA_SHARE_GOODS_DOC", "${bean.content}")

                        context.startActivity(intent)
                    } else {
                        if (null != dataList && skuList.size > 0) {
                            val intent = Intent(context, BatchGoodsShareActivity::class.java)
                            intent.putParcelableArrayListExtra("EXTRA_BATCH_GOODS_LIST", ShareUtils.buildBatchShareParams(skuList))
                            intent.putExtra("EXTRA_SHARE_GOODS_DOC", "${bean.content}")
                            context.startActivity(intent)
                        }
                    }
                } else {
                    // An empty or missing list reuses this callback's onError with a null
                    // Throwable, so it ends in showError with the transform tip.
                    onError(context.getString(R.string.transform_error_tip), null)
                }

            }

            override fun onError(msg: String?, e: Throwable?) {
                Logger.log("$msg")
                view?.hideLoading()
                // A ResponseException goes to handleException; every other case, including
                // server-code failures where e is null, shows the generic transform error tip.
                if (e is ResponseException) {
                    handleException(e)
                } else {
                    view.showError(e, "${viewContext?.getString(R.string.transform_error_tip)}")
                }
            }

        })



    }

    override fun createModel(): ITransformModel {
        return  TransformModel()
    }
}
