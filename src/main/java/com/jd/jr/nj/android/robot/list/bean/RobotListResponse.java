/*
 * Holds a tip string plus an ArrayList of records; the getter returns that list itself.
 */
package com.jd.jr.nj.android.robot.list.bean;

import java.util.ArrayList;

/**
 * 机器人申请记录：顶部提示与记录列表
 */
public class RobotListResponse {
    private String tip;
    private ArrayList<RobotListDetailBean> dataList;

    public String getTip() {
        return tip;
    }

    public ArrayList<RobotListDetailBean> getDataList() {
        return dataList;
    }
}
