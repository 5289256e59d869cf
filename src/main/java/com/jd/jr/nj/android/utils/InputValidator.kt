/*
 * Checks free-text input and reports the outcome as a CommonResponse: code 0 with an empty message
 * when valid, otherwise code -1 with a user-facing message.
 */
package com.jd.jr.nj.android.utils

import android.text.TextUtils

import com.jd.jr.nj.android.bean.CommonResponse

object InputValidator {
    @JvmStatic
    fun checkInput(input: String?): CommonResponse<Any> {
        val response: CommonResponse<Any> = CommonResponse()
        response.setCode(-1)
        response.setMsg("")
        if (TextUtils.isEmpty(input)) {
            response.setMsg("请输入有效信息")
        } else if (input!!.length > 500) {
            response.setMsg("超过最大限制字数限制，请精简后录入")
        } else {
            response.setCode(0)
        }
        return response
    }
}
