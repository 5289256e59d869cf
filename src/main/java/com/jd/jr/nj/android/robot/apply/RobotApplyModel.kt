/*
 * Sends the two apply requests through NjApiService, composed with RxSchedulers.ioToMain(), and
 * turns each CommonResponse into RequestCallback calls. Both observers map responses the same way:
 * code 0 goes to onSuccess with the data, any other code goes to onError with a message and a null
 * throwable, and a stream failure goes to onError with the throwable. onStart fires when the
 * subscription is made, before any result arrives.
 */
package com.jd.jr.nj.android.robot.apply

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.CommonResponse
import com.jd.jr.nj.android.api.NjApiService
import com.jd.jr.nj.android.api.RetrofitManager
import com.jd.jr.nj.android.api.RxSchedulers
import com.jd.jr.nj.android.robot.apply.bean.GeneralRespondInfoBean
import com.jd.jr.nj.android.robot.apply.bean.SubmitApplyBean
import com.jd.jr.nj.common.textdrawable.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RobotApplyModel : RobotApplyContract.IRobotApplyModel {

    override fun sendVerifyCode(
        phoneNum: String,
        callback: RequestCallback<GeneralRespondInfoBean>
    ) {
        // The verification request carries a single field, phoneNo.
        val param = HashMap<String, String>()
        param["phoneNo"] = phoneNum
        apiService.sendRobotVerifyCode(param)
            .compose(RxSchedulers.ioToMain())
            .subscribe(SendVerifyCodeObserver(callback))
    }

    override fun submitApply(
        sendBean: SubmitApplyBean,
        callback: RequestCallback<GeneralRespondInfoBean>
    ) {
        val param = HashMap<String, String>()
        val gBuilder = GsonBuilder()
        val gson = gBuilder.disableHtmlEscaping().create()
        val apply = gson.toJson(sendBean)
        Logger.debug("Upload JSON ->$apply")
        // The whole bean travels as one JSON string under the single key "apply".
        param.put("apply", apply)

        apiService.createRobotApply(param)
            .compose(RxSchedulers.ioToMain())
            .subscribe(SubmitApplyObserver(callback))
    }

    /**
     * This is initialized in the constructor even though it is declared after the methods, so it
     * is ready before either request method runs; both requests share it.
     */
    val apiService: NjApiService = RetrofitManager.getInstance().createApiService()

    /**
     * 提交申请
     */
    class SubmitApplyObserver(private val callback: RequestCallback<GeneralRespondInfoBean>) :
        Observer<CommonResponse<GeneralRespondInfoBean>> {


        // Only code 0 counts as success. For example, a code of 1 with empty data.info and msg "x"
        // ends as onError("x", null).
        override fun onNext(t: CommonResponse<GeneralRespondInfoBean>) {
            if (0 == t.code) {
                callback.onSuccess(t.data)
            } else {
                val info = t.data?.info
                // Uses data.info when it is non-empty, else the response msg. If both are null,
                // an empty string is passed.
                val errorMsg: String? = if (TextUtils.isEmpty(info)) {
                    t.msg
                } else {
                    info
                }
                // The null throwable sends the presenter down its message-dialog branch rather
                // than to handleException.
                callback.onError(errorMsg ?: "", null)
            }
        }

        override fun onError(e: Throwable) {
            // The throwable is passed on so the presenter can tell a ResponseException apart. A
            // null message becomes an empty string.
            callback.onError(e.message ?: "", e)
        }

        override fun onSubscribe(d: Disposable) {
            callback.onStart()
        }

        // Nothing happens on completion, because every result is delivered in onNext or onError.
        override fun onComplete() {
        }

    }

    /**
     * 发送验证码
     */
    class SendVerifyCodeObserver(private val callback: RequestCallback<GeneralRespondInfoBean>) :
        Observer<CommonResponse<GeneralRespondInfoBean>> {

        /**
         * Uses the same code-0 mapping and message fallback as SubmitApplyObserver.
         */
        override fun onNext(t: CommonResponse<GeneralRespondInfoBean>) {
            if (0 == t.code) {
                callback.onSuccess(t.data)
            } else {
                val info = t.data?.info
                val errorMsg: String? = if (TextUtils.isEmpty(info)) {
                    t.msg
                } else {
                    info
                }
                callback.onError(errorMsg ?: "", null)

            }
        }

        override fun onError(e: Throwable) {
            // Passes the throwable on, so a ResponseException reaches the presenter's
            // handleException.
            callback.onError(e.message ?: "", e)
        }

        override fun onSubscribe(d: Disposable) {
            callback?.onStart()
        }

        override fun onComplete() {
        }

    }
}
