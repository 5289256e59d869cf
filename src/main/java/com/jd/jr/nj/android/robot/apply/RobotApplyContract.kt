/*
 * Defines the contract for the robot apply screen. The model sends a verification code and submits
 * an application, and reports each result through a RequestCallback of GeneralRespondInfoBean. The
 * view supplies form input and the select count, and shows toasts, button states and the
 * verification countdown. The presenter reads from the view, calls the model, and updates the view
 * from the callback.
 */
package com.jd.jr.nj.android.robot.apply

import com.jd.jr.nj.android.mvp.BaseModel
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.mvp.BaseView
import com.jd.jr.nj.android.robot.apply.bean.GeneralRespondInfoBean
import com.jd.jr.nj.android.robot.apply.bean.SubmitApplyBean

/**
 * @description 申请页契约
 */
interface RobotApplyContract {
    interface IRobotApplyModel : BaseModel {
        /**
         * phoneNum is passed to the request as given, so callers must validate it first;
         * RobotApplyPresenter.sendVerify does this before calling.
         */
        fun sendVerifyCode(phoneNum: String, callback: RequestCallback<GeneralRespondInfoBean>)
        fun submitApply(bean: SubmitApplyBean, callback: RequestCallback<GeneralRespondInfoBean>)
    }


    interface IRobotApplyView : BaseView {
        /**
         * 可选
         */
        fun getSelectCount(): Int

        /**
         * 展示剩余次数
         */
        fun setLeftCount(count: Int)

        /**
         * 获取输入的提交信息和影像信息
         */
        fun getSubmitBean(): SubmitApplyBean?

        fun addImageSelectItemView();

        /**
         * 展示数量选择框
         */
        fun showNumSelectWheel()

        /**
         * 获取输入的手机号
         */
        fun getPhoneInput(): String?

        fun cleanPhoneInput()

        /**
         * isShort defaults to true, so a one-argument call shows a short toast.
         */
        fun showToast(msg: String, isShort: Boolean = true)

        /**
         * 启动验证码的倒计时
         */
        fun startVerifyBtnTimer()

        /**
         * 是否允许发送验证码
         *
         * @param enable true-可发送
         */
        fun enableVerifyBtn(enable: Boolean)

        /**
         * 是否允许提交
         *
         * @param enable true-可提交；false-不可提交
         */
        fun setApplyBtnStatus(enable: Boolean = false)

        /**
         * sendVerify calls this before each new code request, so a previously typed code is
         * cleared.
         */
        fun cleanVerifyInput()
    }

    interface IRobotApplyPresenter {
        /**
         * 提交申请
         */
        fun submitApply()

        /**
         * 发送验证码
         */
        fun sendVerify()
    }
}
