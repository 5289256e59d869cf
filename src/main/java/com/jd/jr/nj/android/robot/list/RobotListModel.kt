/*
 * Fetches the robot application list with Retrofit and RxJava, moving from the io thread to the
 * main thread, and relays each stage of the request to a RequestCallback.
 */
package com.jd.jr.nj.android.robot.list

import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.CommonResponse
import com.jd.jr.nj.android.api.NjApiService
import com.jd.jr.nj.android.api.RetrofitManager
import com.jd.jr.nj.android.api.RxSchedulers
import com.jd.jr.nj.android.robot.list.bean.RobotListResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RobotListModel : RobotListContract.IRobotListModel {

    var apiService: NjApiService = RetrofitManager.getInstance().createApiService()

    override fun requestRobotList(callback: RequestCallback<RobotListResponse>) {
        // Empty map, so the request carries no parameters.
        val map = HashMap<String, String>()
        apiService.getRobotApplyResult(map)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RobotListObserver(callback))
    }

    class RobotListObserver(private val callback: RequestCallback<RobotListResponse>?) :
            Observer<CommonResponse<RobotListResponse>> {
        override fun onComplete() {}

        override fun onNext(t: CommonResponse<RobotListResponse>) {
            // Only the data field is forwarded and it may be null; the presenter treats null as no
            // data.
            callback?.onSuccess(t.data);
        }

        override fun onError(e: Throwable) {
            // A missing message becomes the text "null".
            callback?.onError(e.message.toString(), e)
        }

        override fun onSubscribe(d: Disposable) {
            // The subscription start is reported as onStart, before any result arrives.
            callback?.onStart()
        }
    }
}
