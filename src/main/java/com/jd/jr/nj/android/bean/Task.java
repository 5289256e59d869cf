/*
 * One task entry with id, title, content, reward and valid_duration, all strings;
 * TalentComplexInfo holds a list of these, so reward and duration arrive as text.
 */
package com.jd.jr.nj.android.bean;

public class Task {
    private String task_content;
    private String task_id;
    private String task_reward;
    private String task_title;
    private String valid_duration;

    public String getTask_content() {
        return task_content;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_reward() {
        return task_reward;
    }

    public String getTask_title() {
        return task_title;
    }

    public String getValid_duration() {
        return valid_duration;
    }
}
