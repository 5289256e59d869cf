package com.jd.jrapp.library.downloader.core.storage;

import com.jd.jrapp.library.downloader.base.TaskInfo;

/**
 * Records a task's new state and tells its listener.
 */
public interface TaskStorage {

    void update(TaskInfo taskInfo);
}
