package com.jd.jrapp.library.downloader.core.runner;

import android.content.Context;

import com.jd.jrapp.library.downloader.base.TaskInfo;
import com.jd.jrapp.library.downloader.config.DownloadConfig;
import com.jd.jrapp.library.downloader.core.storage.TaskStorage;
import com.jd.jrapp.library.downloader.exception.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Downloads one task's URL to its path on the executor. A resumable task continues from the
 * bytes already on disk. The runner stops where it is once the manager no longer holds it for its
 * task (paused, removed or retried): it opens, writes, tells and deletes nothing more.
 */
public class DownloadRunner implements TaskRunner {

    /** The manager frees the slot of a task that ended (finished or failed). */
    public interface Callback {
        void removeFinishedTask(TaskInfo taskInfo);

        /**
         * Whether the manager still holds this runner for the task. The manager drops a runner
         * under its own lock, which the runner holds while it checks and then writes or tells.
         */
        boolean isCurrentRunner(TaskInfo taskInfo, TaskRunner runner);
    }

    private final ExecutorService executor;
    private final TaskStorage taskStorage;
    private final TaskInfo taskInfo;
    private final Callback callback;

    public DownloadRunner(Context context, ExecutorService executor, TaskStorage taskStorage,
                          TaskInfo taskInfo, DownloadConfig config, Callback callback) {
        this.executor = executor;
        this.taskStorage = taskStorage;
        this.taskInfo = taskInfo;
        this.callback = callback;
    }

    @Override
    public void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    private boolean stopped() {
        return !callback.isCurrentRunner(taskInfo, this);
    }

    private void download() {
        File file = new File(taskInfo.getPath());
        HttpURLConnection connection = null;
        DownloadException failure = null;
        try {
            long offset = taskInfo.isResumable() && file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(taskInfo.getUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (stopped()) {
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadException(code, "HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                offset = 0;
            }
            long length = connection.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long progress = offset;
            InputStream in = connection.getInputStream();
            FileOutputStream out;
            synchronized (callback) {
                if (stopped()) {
                    return;
                }
                if (length >= 0) {
                    taskInfo.setSize(offset + length);
                }
                taskInfo.setStatus(2);
                out = new FileOutputStream(file, append);
            }
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while (!stopped() && (read = in.read(buffer)) != -1) {
                    synchronized (callback) {
                        if (stopped()) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        progress += read;
                        taskInfo.setProgress(progress);
                        taskStorage.update(taskInfo);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            failure = e instanceof DownloadException ? (DownloadException) e
                    : new DownloadException(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        synchronized (callback) {
            if (stopped()) {
                return;
            }
            if (failure != null) {
                taskInfo.setException(failure);
            }
            taskInfo.setStatus(failure != null ? 6 : 5);
            taskStorage.update(taskInfo);
            callback.removeFinishedTask(taskInfo);
        }
    }
}
