/*
 * Coordinates the robot list request: it returns early when no view is attached, reports a missing
 * network to the view, and otherwise asks the model and maps the result. Loading is shown on start
 * and hidden on both success and error; a non-empty list goes to showData, an empty or null result
 * triggers onEvent, and errors are routed by type.
 */
package com.jd.jr.nj.android.robot.list

import android.text.TextUtils
import com.jd.jr.nj.android.mvp.BasePresenter
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.ResponseException
import com.jd.jr.nj.android.robot.list.bean.RobotListResponse
import com.jd.jr.nj.android.utils.ErrorMessages
import com.jd.jr.nj.android.utils.NetworkUtils2

class RobotListPresenter : BasePresenter<RobotListContract.IRobotListModel,
        RobotListContract.IRobotListView>(), RobotListContract.IRobotListPresenter {

    override fun requestData() {
        if (!isViewAttached) {
            return
        }
        // With no network the request is skipped and the view shows its offline toast.
        if (!NetworkUtils2.isNetworkAvailable(view?.context)) {
            view?.onDataLoaded()
            return
        }

        model.requestRobotList(object : RequestCallback<RobotListResponse> {
            override fun onStart() {
                showLoading("")
            }

            override fun onSuccess(response: RobotListResponse?) {
                hideLoading()
                if (null != response) {
                    if (!TextUtils.isEmpty(response.tip)) {
                        view?.setTopTipText(response.tip.toString())
                    }

                    // A null or zero-size list counts as no data, the same as a null response.
                    if (null != response.dataList && response.dataList!!.size > 0) {
                        view?.showData(response.dataList!!)
                    } else {
                        onEvent("")
                    }
                } else {
                    onEvent("")
                }
            }

            override fun onError(s: String?, e: Throwable?) {
                hideLoading()
                if (e is ResponseException) {
                    handleException(e)
                } else {
                    // Other errors show the raw message only if ErrorMessages accepts it, else a
                    // generic system error text.
                    if (ErrorMessages.isShowable(s)) {
                        showError(e, s)
                    } else {
                        showError(e, "系统异常")
                    }
                }
            }

        })
    }

    override fun createModel(): RobotListContract.IRobotListModel {
        return RobotListModel()
    }

}
