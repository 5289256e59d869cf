/*
 * Three strings that RobotListAdapter shows as name, status and time; status is displayed exactly
 * as received.
 */
package com.jd.jr.nj.android.robot.list.bean;

/**
 * 一条机器人申请记录
 */
public class RobotListDetailBean {
    private String groupName;
    private String status;
    private String createTime;

    public String getGroupName() {
        return groupName;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
