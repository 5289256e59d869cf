/*
 * Fixed at construction: real name, phone number, a list of image pairs, applyGroupNum and a
 * captcha, all read back through getters.
 */
package com.jd.jr.nj.android.robot.apply.bean;

import java.util.List;

/**
 * 机器人申请，整体以JSON放在"apply"字段中提交
 */
public class SubmitApplyBean {
    private String realName;
    private String phoneNo;
    private List<SubmitApplyImageBean> imageProves;
    private int applyGroupNum;
    private String captcha;

    public SubmitApplyBean(String realName, String phoneNo, List<SubmitApplyImageBean> imageProves, int applyGroupNum, String captcha) {
        this.realName = realName;
        this.phoneNo = phoneNo;
        // Stores the caller's list itself, not a copy, so edits to that list after construction
        // change what this bean holds.
        this.imageProves = imageProves;
        this.applyGroupNum = applyGroupNum;
        this.captcha = captcha;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public List<SubmitApplyImageBean> getImageProves() {
        return imageProves;
    }

    public int getApplyGroupNum() {
        return applyGroupNum;
    }

    public String getCaptcha() {
        return captcha;
    }
}
