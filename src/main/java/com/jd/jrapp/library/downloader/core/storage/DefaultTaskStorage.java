/*
 * Implements update by saving the task, logging its id and status, then calling the one listener
 * method that matches the status. The listener runs on the caller's thread after the save, so a
 * listener that queries the database sees the new row.
 */
package com.jd.jrapp.library.downloader.core.storage;

import com.jd.jrapp.library.downloader.DownloadLog;
import com.jd.jrapp.library.downloader.base.TaskInfo;
import com.jd.jrapp.library.downloader.db.TaskDatabase;
import com.jd.jrapp.library.downloader.listener.DownloadListener;

/**
 * Saves the task (a removed one stays deleted) and calls the listener method of its status.
 */
public class DefaultTaskStorage implements TaskStorage {

    private final TaskDatabase taskDatabase;

    public DefaultTaskStorage(TaskDatabase taskDatabase) {
        this.taskDatabase = taskDatabase;
    }

    @Override
    public void update(TaskInfo taskInfo) {
        // Status 7 is not saved, so updating a removed task does not re-insert the row it had.
        if (taskInfo.getStatus() != 7) {
            taskDatabase.save(taskInfo);
        }
        DownloadLog.log("TaskStorage", "task " + taskInfo.getTaskId() + " status " + taskInfo.getStatus());
        DownloadListener listener = taskInfo.getDownloadListener();
        // Without a listener the task is still saved and logged.
        if (listener == null) {
            return;
        }
        // Status 0 and any unknown value call nothing; status 2 reports progress against size,
        // which is 0 while the total is unknown.
        switch (taskInfo.getStatus()) {
            case 1:
                listener.onStart();
                break;
            case 2:
                listener.onProgress(taskInfo.getProgress(), taskInfo.getSize());
                break;
            case 3:
                listener.onWaiting();
                break;
            case 4:
                listener.onPaused();
                break;
            case 5:
                listener.onFinished();
                break;
            case 6:
                listener.onFailed(taskInfo.getException());
                break;
            case 7:
                listener.onRemoved();
                break;
            default:
                break;
        }
    }
}
