/*
 * Sends the user's text to the findSku endpoint and turns the response into RequestCallback calls.
 * requestTransformLink puts the text under the "content" key of a one-entry map, runs the call
 * through RxSchedulers.ioToMain, and subscribes a ResponseObserver. The observer reports start on
 * subscription, success when the response code is 0, and an error for a nonzero code or a stream
 * failure.
 */
package com.jd.jr.nj.android.transform

import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.CommonResponse
import com.jd.jr.nj.android.bean.FindSKUResponseBean
import com.jd.jr.nj.android.api.NjApiService
import com.jd.jr.nj.android.api.RetrofitManager
import com.jd.jr.nj.android.api.RxSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.HashMap

/**
 * Model for the transform request; results and failures reach the caller only through
 * RequestCallback.
 */
class TransformModel: TransformContract.ITransformModel {

    /**
     * Created once per model from the RetrofitManager singleton and reused by every request.
     */
    var apiService: NjApiService = RetrofitManager.getInstance().createApiService()

    override fun requestTransformLink(content: String?, callback: RequestCallback<FindSKUResponseBean>) {

        val map = HashMap<String, String>()
        map["content"] = "$content"

        apiService.findSku(map).compose(RxSchedulers.ioToMain())
                .subscribe(ResponseObserver(callback))
    }

    private class ResponseObserver: Observer<CommonResponse<FindSKUResponseBean>> {
        private var callback: RequestCallback<FindSKUResponseBean>

        constructor(callback: RequestCallback<FindSKUResponseBean>) {
            this.callback = callback
        }

        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            // onStart fires at subscription, before any response arrives, which is where the
            // presenter shows its loading dialog.
            callback.onStart()
        }

        override fun onNext(t: CommonResponse<FindSKUResponseBean>) {
            // A delivered response with a nonzero code is reported as an error with the server's
            // msg and a null Throwable, unlike stream failures below, which pass the Throwable
            // along.
            if (t.code != 0) {
                callback.onError("${t.msg}", null)
            } else {
               callback.onSuccess(t.data)
            }
        }

        override fun onError(e: Throwable) {
            callback.onError(e.message, e)
        }
    }
}
