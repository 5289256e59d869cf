/*
 * Sends two data-center requests through the API service and hands each result to a
 * RequestCallback. Each request builds a map of string parameters, applies
 * RxSchedulers.ioToMain(), and subscribes with an observer. That observer calls onStart on
 * subscription, onSuccess with the response's data for each emission, and onError with the message
 * and the throwable. Completion is ignored, and the subscription's Disposable is not kept.
 */
package com.jd.jr.nj.android.union

import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.CommonResponse
import com.jd.jr.nj.android.api.NjApiService
import com.jd.jr.nj.android.api.RetrofitManager
import com.jd.jr.nj.android.api.RxSchedulers
import com.jd.jr.nj.android.union.response.UnionDataBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 联盟任务集体任务model层
 */
class UnionFirstBuyModel : UnionFirstBuyContract.IUnionModel {

    /**
     * Created once for each model instance from RetrofitManager's shared instance, and both
     * requests reuse it.
     */
    var apiService: NjApiService =
        RetrofitManager.getInstance().createApiService()

    override fun requestTimeData(
        type: String,
        template: Int,
        callback: RequestCallback<ArrayList<String>>
    ) {
        // The template number is sent as decimal text, so template 0 is sent as "0".
        val params = HashMap<String, String>()
        params["type"] = type
        params["template"] = template.toString()
        apiService.listDataCenterTimes(params)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Observer<CommonResponse<ArrayList<String>>> {
                override fun onNext(t: CommonResponse<ArrayList<String>>) {
                    // Only t.data is forwarded, and it may be null; no other field of the response
                    // is looked at here.
                    callback.onSuccess(t.data)
                }

                override fun onError(e: Throwable) {
                    // A throwable with no message becomes the text "null" through toString(), so
                    // the callback never receives a null msg from this path.
                    callback.onError(e.message.toString(), e)
                }
                // onStart runs at subscription, before any response arrives, which lets the
                // presenter show loading first; d is not stored.
                override fun onSubscribe(d: Disposable) {
                    callback.onStart()
                }
                override fun onComplete() {
                }
            })
    }

    override fun requestDetail(
        type: String,
        template: Int,
        date: String,
        filter: String,
        secondFilter: String,
        pageIndex: Int,
        pageSize: Int,
        callback: RequestCallback<UnionDataBean>
    ) {
        // Numbers travel as strings, for example pageIndex 2 and pageSize 20 become "2" and "20";
        // filter and secondFilter are sent under set_state and set_type.
        val params = HashMap<String, String>()
        params["type"] = type
        params["set_date"] = date
        params["page_index"] = pageIndex.toString()
        params["page_size"] = pageSize.toString()
        params["template"] = template.toString()
        params["set_state"] = filter.toString()
        params["set_type"] = secondFilter.toString()
        apiService.listDataCenterData(params)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Observer<CommonResponse<UnionDataBean>> {
                override fun onNext(t: CommonResponse<UnionDataBean>) {
                    callback.onSuccess(t.data)
                }

                override fun onError(e: Throwable) {
                    callback.onError(e.message.toString(), e)
                }
                override fun onSubscribe(d: Disposable) {
                    callback.onStart()
                }
                override fun onComplete() {
                }
            })
    }

}
