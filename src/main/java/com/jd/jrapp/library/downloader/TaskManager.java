/*
 * Operations a download manager offers: adding, pausing, retrying and removing tasks, finding one
 * by id, listing the in-memory task list or every stored task, and reaching the task database.
 */
package com.jd.jrapp.library.downloader;

import com.jd.jrapp.library.downloader.base.TaskInfo;
import com.jd.jrapp.library.downloader.db.TaskDatabase;

import java.util.List;

public interface TaskManager {
    /**
     * 获取任务列表
     */
    List<TaskInfo> getTaskList();

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 增加任务
     */
    void addTask(TaskInfo taskInfo);

    /**
     * 暂停任务
     */
    void pauseTask(TaskInfo taskInfo);

    /**
     * 移除任务
     */
    void removeTask(TaskInfo taskInfo);

    /**
     * 获取任务
     */
    TaskInfo getTask(int taskId);

    /**
     * 任务重试
     */
    void retryTask(TaskInfo taskInfo);

    /**
     * 获取下载任务数据库管理对象
     */
    TaskDatabase getTaskDatabase();

    /**
     * 获取所有下载任务
     */
    List<TaskInfo> getAllTasks();
}
