/*
 * Drives a screen that offers server-supplied time options and shows paged detail data for the
 * selected one. start loads the times and, when some exist, loads a detail page at once, while
 * getTime only refreshes the time options. getDetail reads the selected date and filters from the
 * view, requests page pageIndex, and advances pageIndex after each non-null result. Each request
 * is skipped when no view is attached, and when there is no network the view is only told
 * onDataLoaded.
 */
package com.jd.jr.nj.android.union

import com.jd.jr.nj.android.mvp.BasePresenter
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.ResponseException
import com.jd.jr.nj.android.union.response.UnionDataBean
import com.jd.jr.nj.android.utils.NetworkUtils2
import com.jd.jr.nj.common.textdrawable.Logger

/**
 * 联盟任务集体任务presenter层
 */
class UnionFirstBuyPresenter(val type:String, val template:Int = 0):
    BasePresenter<UnionFirstBuyContract.IUnionModel, UnionFirstBuyContract.IUnionView>(),
    UnionFirstBuyContract.IUnionPresenter {

    /**
     * Next page to request, counted from 1. Page 1 is also the only page whose result refreshes
     * both filter lists.
     */
    var pageIndex = 1
    /**
     * Evaluates to 20 items per page.
     */
    var pageSize = "20".toInt()

    override fun createModel(): UnionFirstBuyContract.IUnionModel {
        return UnionFirstBuyModel()
    }

    override fun getTime() {
        if (!isViewAttached) return
        if (!NetworkUtils2.isNetworkAvailable(view?.context)) {
            view?.onDataLoaded()
            return
        }
        // model!! throws if the model is null at this point.
        model!!.requestTimeData(type,template, object : RequestCallback<ArrayList<String>> {
            override fun onStart() {
                view?.showLoadingDialog("")
            }
            override fun onSuccess(t: ArrayList<String>?) {
                view?.hideLoading()
                // Checked again because the view can detach while the request is in flight; the
                // loading dialog is hidden before this check.
                if (!isViewAttached) return
                // A null or empty list goes to onEvent("") instead of the time options.
                if (t.isNullOrEmpty()) view?.onEvent("")
                else view?.showTimeOptions(t)
            }
            override fun onError(msg: String?, e: Throwable?) {
                hideLoading()
                if (e is ResponseException) {
                    handleException(e)
                } else {
                    view?.showError(e, msg)
                }
            }
        })
    }

    override fun start() {
        if (!isViewAttached) return
        if (!NetworkUtils2.isNetworkAvailable(view?.context)) {
            view?.onDataLoaded()
            return
        }
        model!!.requestTimeData(type,template, object : RequestCallback<ArrayList<String>> {
            override fun onStart() {
                view?.showLoadingDialog("")
            }
            override fun onSuccess(t: ArrayList<String>?) {
                view?.hideLoading()
                if (t.isNullOrEmpty()) view?.onEvent("")
                else {
                    view?.showTimeOptions(t)
                    // The current pageIndex is used as it stands, because start does not reset it.
                    getDetail()
                }
            }
            override fun onError(msg: String?, e: Throwable?) {
                hideLoading()
                if (e is ResponseException) {
                    handleException(e)
                } else {
                    view?.showError(e, msg)
                }
            }
        })
    }

    override fun getDetail() {
        if (!isViewAttached) return
        if (!NetworkUtils2.isNetworkAvailable(view?.context)) {
            view?.onDataLoaded()
            return
        }
        // A missing selection or a detached view turns each value into an empty string.
        val time = view?.getSelectDate() ?: ""
        val filter = view?.getSelectFilter() ?: ""
        val secondFilter = view?.getSecondSelectFilter() ?: ""
        model!!.requestDetail(
            type,template,
            time, filter,secondFilter, pageIndex, pageSize, object : RequestCallback<UnionDataBean> {
                // No loading dialog is shown for detail pages.
                override fun onStart() {

                }
                override fun onSuccess(t: UnionDataBean?) {
                    Logger.log(t)
                    view?.stopLoadMore()
                    if (t != null) {
                        val data = t.list ?: arrayListOf()
                        // The first- and second-level filters come only from the first page's
                        // response.
                        if (pageIndex == 1) {
                            var stateList = t.set_state ?: arrayListOf()
                            view?.showFirstFilter(stateList)
                            //获取身份/任务类型
                            stateList = t.set_type?: arrayListOf()
                            view?.showSecondFilter(stateList)
                        }
                        if (data.size > 0) {
                            view?.showDetail(pageIndex, data, t.size)
                        } else if (pageIndex == 1) view?.hideListLoading()
                        // This advances even when the list is empty. For example, page 1 with 20
                        // items calls showDetail(1, …), and the next call asks for page 2.
                        pageIndex++
                    } else if (pageIndex == 1)
                        view?.hideListLoading()
                }

                override fun onError(msg: String?, e: Throwable?) {
                    Logger.error(msg.toString(), e)
                    view?.stopLoadMore()
                    // pageIndex is not advanced on error, so a retry asks for the same page. Only
                    // page 1 hides the list loading for errors other than ResponseException.
                    if (e is ResponseException) {
                        handleException(e)
                    } else if (pageIndex == 1) {
                        view?.hideListLoading()
                    }
                }
            })
    }

    /**
     * getDetail never goes back to page 1 itself, so this must be called before reloading from the
     * start.
     */
    fun resetPageIndex() {
        this.pageIndex = 1
    }
}
