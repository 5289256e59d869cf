/*
 * Describes one task: title, content, reward, status, button status and valid duration. Every
 * field is a string, status and duration included, so callers compare or parse the text
 * themselves.
 */
package com.jd.jr.nj.android.bean;

public class MyTask {
    private String button_status;
    private String task_content;
    private String task_reward;
    private String task_status;
    private String task_title;
    private String valid_duration;

    public String getButton_status() {
        return button_status;
    }

    public String getTask_content() {
        return task_content;
    }

    public String getTask_reward() {
        return task_reward;
    }

    public String getTask_status() {
        return task_status;
    }

    public String getTask_title() {
        return task_title;
    }

    public String getValid_duration() {
        return valid_duration;
    }
}
