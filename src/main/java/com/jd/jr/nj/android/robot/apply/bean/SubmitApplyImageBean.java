/*
 * Both addresses are set once in the constructor and only read afterwards; SubmitApplyBean keeps a
 * list of these.
 */
package com.jd.jr.nj.android.robot.apply.bean;

/**
 * 一个群的两张截图地址：群聊、群成员
 */
public class SubmitApplyImageBean {
    private String chat;
    private String members;

    public SubmitApplyImageBean(String chat, String members) {
        this.chat = chat;
        this.members = members;
    }

    public String getChat() {
        return chat;
    }

    public String getMembers() {
        return members;
    }
}
