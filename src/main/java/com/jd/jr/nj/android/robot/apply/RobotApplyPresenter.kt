/*
 * Drives the apply screen. Each action returns early unless the view is attached and the network
 * is connected, then reads input from the view and passes it to the model with an anonymous
 * callback. The callback shows loading on start and hides it on success or error. A
 * ResponseException goes to handleException, and any other error shows a dialog with the message
 * or the fallback "系统异常". On success, a submit opens RobotResultActivity with the result tip,
 * while a code request shows a toast and starts the countdown.
 */
package com.jd.jr.nj.android.robot.apply

import android.content.Intent
import android.text.TextUtils
import com.jd.jr.nj.android.mvp.BasePresenter
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.bean.ResponseException
import com.jd.jr.nj.android.robot.apply.bean.GeneralRespondInfoBean
import com.jd.jr.nj.android.robot.apply.bean.canSubmit
import com.jd.jr.nj.android.robot.result.RobotResultActivity
import com.jd.jr.nj.android.utils.NetworkUtils2
import com.jd.jr.nj.android.utils.StringUtils

class RobotApplyPresenter : BasePresenter<RobotApplyContract.IRobotApplyModel, RobotApplyContract.IRobotApplyView>()
    , RobotApplyContract.IRobotApplyPresenter {
    override fun createModel(): RobotApplyContract.IRobotApplyModel {
        return RobotApplyModel()
    }


    override fun submitApply() {
        if (!isViewAttached) {
            return
        }
        // When offline, the view only gets onDataLoaded and no request is sent.
        if (!NetworkUtils2.isConnected(view?.context)) {
            // 网络不可用
            view?.onDataLoaded()
            return
        }

        val submitBean = view?.getSubmitBean()

        // Checking view here lets the view!! on the next line read the select count.
        if (submitBean == null || view == null) {
            return
        }

        // If canSubmit rejects the bean for the current select count, this method sends nothing
        // and shows nothing.
        if (submitBean.canSubmit(view!!.getSelectCount())) {
            model.submitApply(submitBean, object : RequestCallback<GeneralRespondInfoBean> {
                override fun onStart() {
                    showLoading("")
                }

                override fun onError(msg: String?, throwable: Throwable?) {
                    hideLoading()
                    // Server errors wrapped as ResponseException are handed to the base class;
                    // every other failure becomes a "提交失败" dialog.
                    if (throwable != null && throwable is ResponseException) {
                        handleException(throwable)
                    } else {
                        if (StringUtils.isNotEmpty(msg)) {
                            view?.showError("提交失败", msg)
                        } else {
                            view?.showError("提交失败", "系统异常")
                        }
                    }

                }

                override fun onSuccess(result: GeneralRespondInfoBean) {
                    hideLoading()
                    val intent = Intent(viewContext, RobotResultActivity::class.java)
                    // RobotResultActivity must read the tip under the same "EXTRA_ROBOT_TIP" key.
                    intent.putExtra("EXTRA_ROBOT_TIP", result.tip)
                    viewContext.startActivity(intent)
                }
            })
        }
    }

    override fun sendVerify() {
        if (!isViewAttached) {
            return
        }
        if (!NetworkUtils2.isConnected(view?.context)) {
            // 网络不可用
            view?.onDataLoaded()
            return
        }

        val phone = view?.getPhoneInput()

        // The phone!! below assumes that a value that passes this check is non-null.
        if (!StringUtils.isValidPhone(phone)) {
            showToast("手机号录入错误，请重新录入")
            return
        }

        view?.cleanVerifyInput()
        // The verify button is disabled here and again in onStart. Both onError and onSuccess
        // enable it again.
        view?.enableVerifyBtn(false)

        model.sendVerifyCode(phone!!, object : RequestCallback<GeneralRespondInfoBean> {
            override fun onStart() {
                view?.enableVerifyBtn(false)
                showLoading("")
            }

            override fun onError(msg: String?, throwable: Throwable?) {
                view?.enableVerifyBtn(true)
                hideLoading()
                if (throwable != null && throwable is ResponseException) {
                    handleException(throwable)
                } else {
                    if (StringUtils.isNotEmpty(msg)) {
                        view?.showError("提示", msg)
                    } else {
                        view?.showError("提示", "系统异常")
                    }
                }
            }

            override fun onSuccess(result: GeneralRespondInfoBean?) {
                showToast("验证码发送成功")
                view?.enableVerifyBtn(true)
                hideLoading()
                // The countdown starts only after a confirmed send and after the button has been
                // re-enabled.
                view?.startVerifyBtnTimer()
            }


        })
    }

    fun showToast(msg: String?) {
        // Null or empty messages are dropped, so the msg!! below never sees null, and the toast
        // uses the view's short default.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        view?.showToast(msg!!)
    }
}
