/*
 * count arrives as a String, and jumpType as an int that defaults to 0.
 */
package com.jd.jr.nj.android.robot.result.bean;

public class RobotLeftCountBean {
    private String count;
    private int jumpType;

    public String getCount() {
        return count;
    }

    public int getJumpType() {
        return jumpType;
    }
}
