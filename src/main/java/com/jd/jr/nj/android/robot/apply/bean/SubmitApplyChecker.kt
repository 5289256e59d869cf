/*
 * Validates an apply form before submission: name, phone and captcha must be non-empty, the image
 * list must match both imageCount and applyGroupNum in size, and each image entry needs chat and
 * members.
 */
package com.jd.jr.nj.android.robot.apply.bean

import android.text.TextUtils

/**
 * 检查申请信息是否完整
 */
fun SubmitApplyBean.canSubmit(imageCount: Int): Boolean {
    if (TextUtils.isEmpty(this.realName) ||
            TextUtils.isEmpty(this.phoneNo) ||
            TextUtils.isEmpty(this.captcha) ||
            this.imageProves == null ||
            this.imageProves.size != imageCount ||
            this.imageProves.size != this.applyGroupNum) {
        return false
    }
    for (item in this.imageProves) {
        if (!item.canSubmit()) {
            return false
        }
    }
    return true
}

/**
 * 检查群信息是否完整
 */
fun SubmitApplyImageBean.canSubmit(): Boolean {
    return !TextUtils.isEmpty(this.chat) && !TextUtils.isEmpty(this.members)
}
