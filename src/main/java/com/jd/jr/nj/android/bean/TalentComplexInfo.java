/*
 * Groups avatar, nickname, identity text and colour, current and total growth values,
 * growthValueStrategy, tipsDesc, story links and a list of Task items. Growth values are ints that
 * default to 0, while strings and lists stay null when never filled. The getters return the lists
 * themselves, so a caller that edits one changes this object.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class TalentComplexInfo {
    private String avatar;
    private int currentGrowthValue;
    private String growthValueStrategy;
    private String identityColor;
    private String identityDesc;
    private String nickname;
    private List<String> storyLinks;
    private List<Task> taskList;
    private String tipsDesc;
    private int totalGrowthValue;

    public String getAvatar() {
        return avatar;
    }

    public int getCurrentGrowthValue() {
        return currentGrowthValue;
    }

    public String getGrowthValueStrategy() {
        return growthValueStrategy;
    }

    public String getIdentityColor() {
        return identityColor;
    }

    public String getIdentityDesc() {
        return identityDesc;
    }

    public String getNickname() {
        return nickname;
    }

    public List<String> getStoryLinks() {
        return storyLinks;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public String getTipsDesc() {
        return tipsDesc;
    }

    public int getTotalGrowthValue() {
        return totalGrowthValue;
    }
}
