/*
 * Holds info and tip strings; either one is null when never filled.
 */
package com.jd.jr.nj.android.robot.apply.bean;

/**
 * 机器人申请接口的通用返回：info 为失败提示，tip 为成功后结果页的文案
 */
public class GeneralRespondInfoBean {
    private String info;
    private String tip;

    public String getInfo() {
        return info;
    }

    public String getTip() {
        return tip;
    }
}
