/*
 * Mutable record of one download: id, URL, target path, total size and bytes done, resumability, a
 * status code, the last failure and a listener. status is volatile, so a status written on the
 * download thread is seen by threads calling getStatus; the other fields have no such guarantee.
 * The Builder fills only id, URL and path, and everything else goes through the setters, which is
 * how DefaultTaskDatabase rebuilds rows.
 */
package com.jd.jrapp.library.downloader.base;

import com.jd.jrapp.library.downloader.exception.DownloadException;
import com.jd.jrapp.library.downloader.listener.DownloadListener;

/**
 * 下载任务。status：0 新建，1 开始，2 下载中，3 等待，4 暂停，5 完成，6 失败，7 移除
 */
public class TaskInfo {

    private int taskId;
    private String url;
    private String path;
    /**
     * Total bytes; stays 0 until set, and the runner sets it to the resume offset plus the
     * reported content length when that length is known.
     */
    private long size;
    private long progress;
    /**
     * True by default, so a task continues from a partial file on disk unless cleared; stored as 1
     * or 0 by the database.
     */
    private boolean resumable = true;
    private volatile int status;
    private DownloadException exception;
    /**
     * Not stored by the database, so tasks read back from it have no listener and report nothing
     * until one is set.
     */
    private transient DownloadListener downloadListener;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DownloadException getException() {
        return exception;
    }

    public void setException(DownloadException exception) {
        this.exception = exception;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * build() always returns the same instance, so calling a setter on the builder after build
     * changes the task already handed out.
     */
    public static class Builder {
        private final TaskInfo info = new TaskInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder setId(int id) {
            info.taskId = id;
            return this;
        }

        public Builder setPath(String path) {
            info.path = path;
            return this;
        }

        public TaskInfo build() {
            return info;
        }
    }
}
