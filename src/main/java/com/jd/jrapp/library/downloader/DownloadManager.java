/*
 * Keeps a download queue for the whole process in a singleton. A static block initialises it from
 * an app context found by reflection, creating the task list, a map of running runners and a
 * thread pool sized to the configured maximum. addTask and retryTask go through startTask, which
 * either starts a DownloadRunner or marks the task as waiting. Each pause or removal frees a slot
 * and starts the first waiting task in list order. Every status change is saved through
 * TaskStorage.
 */
package com.jd.jrapp.library.downloader;

import android.content.Context;

import com.jd.jrapp.library.downloader.base.TaskInfo;
import com.jd.jrapp.library.downloader.config.DownloadConfig;
import com.jd.jrapp.library.downloader.core.runner.DownloadRunner;
import com.jd.jrapp.library.downloader.core.runner.TaskRunner;
import com.jd.jrapp.library.downloader.core.storage.DefaultTaskStorage;
import com.jd.jrapp.library.downloader.core.storage.TaskStorage;
import com.jd.jrapp.library.downloader.db.DefaultTaskDatabase;
import com.jd.jrapp.library.downloader.db.TaskDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理器 用于管理下载任务的增加 删除 暂停等操作
 */
public class DownloadManager implements TaskManager, DownloadRunner.Callback {
    /**
     * A pause or retry within 500 ms of the last one accepted is ignored.
     */
    private static final int REFRESH_INTERVAL_MS = 500; // 刷新间隔（毫秒）
    private static final byte[] LOCK = new byte[0];
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile DownloadManager instance;

    private Context context;
    private List<TaskInfo> taskList;
    /**
     * Keyed by task id; each entry counts toward the max-task limit and is the runner that
     * isCurrentRunner accepts.
     */
    private ConcurrentHashMap<Integer, TaskRunner> runningTasks;
    private boolean initialized = false;
    private ExecutorService executor;
    private TaskDatabase taskDatabase;
    private TaskStorage taskStorage;
    private long lastRefreshTime;
    private DownloadConfig config;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    static {
        // Runs when the class loads. If reflection yields null, init returns early and the fields
        // stay null until init is called with a real context.
        Context context = getAppContext();

        getInstance().init(context);
    }

    /**
     * Finds the application class by reflection and calls its static getAppContext. Any failure
     * yields null.
     */
    private static Context getAppContext() {
        try {
            Class<?> activityThreadClass = Class.forName("com.jd.jr.nj.android.NjApplication");
            Method method = activityThreadClass.getMethod("getAppContext");

            return (Context) method.invoke(null);
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * set config
     */
    public void setConfig(DownloadConfig taskConfig) {
        // After init, a new config still changes the limit startTask checks and the config given
        // to new runners, but not the pool size or the database chosen in init.
        this.config = taskConfig;
    }

    @Override
    public synchronized void addTask(TaskInfo taskInfo) {
        // Added before startTask so that startNextWaitingTask can find it later if it has to wait.
        taskList.add(taskInfo);
        startTask(taskInfo);
    }

    @Override
    public synchronized void pauseTask(TaskInfo taskInfo) {
        // Shares lastRefreshTime with retryTask, so either call within 500 ms of another accepted
        // one does nothing.
        if (isRefreshAllowed()) {
            // 暂停
            taskInfo.setStatus(4);

            // Removing the runner frees a slot, which startNextWaitingTask then fills.
            runningTasks.remove(taskInfo.getTaskId());
            taskStorage.update(taskInfo);

            startNextWaitingTask();
        }
    }

    @Override
    public synchronized void removeTask(TaskInfo taskInfo) {
        // 移除
        taskInfo.setStatus(7);

        runningTasks.remove(taskInfo.getTaskId());
        taskList.remove(taskInfo);

        taskDatabase.delete(taskInfo);
        taskStorage.update(taskInfo);

        startNextWaitingTask();
    }

    @Override
    public synchronized void retryTask(TaskInfo taskInfo) {
        if (isRefreshAllowed()) {
            // The old runner is dropped first so it does not take up a slot; isCurrentRunner then
            // returns false for it.
            runningTasks.remove(taskInfo.getTaskId());

            startTask(taskInfo);
        }
    }

    @Override
    public synchronized void removeFinishedTask(TaskInfo taskInfo) {
        // Unlike removeTask, this leaves the database and storage untouched.
        runningTasks.remove(taskInfo.getTaskId());

        taskList.remove(taskInfo);

        startNextWaitingTask();
    }

    @Override
    public boolean isCurrentRunner(TaskInfo taskInfo, TaskRunner runner) {
        // Lets a runner check that it is still the one registered for its task; a replaced or
        // removed runner gets false.
        return runningTasks.get(taskInfo.getTaskId()) == runner;
    }

    private void startTask(TaskInfo taskInfo) {
        // Example: with a maximum of 3 and 3 running, the task waits (status 3); with 2 running, a
        // runner starts.
        if (runningTasks.size() >= config.getMaxTaskCount()) {
            // 等待中
            taskInfo.setStatus(3);

            taskStorage.update(taskInfo);
        } else {
            // Initialize and start the TaskRunner
            DownloadRunner runner = new DownloadRunner(context, executor,
                    taskStorage, taskInfo, config, this);
            // Registered before start so that isCurrentRunner already returns true while the
            // runner runs.
            runningTasks.put(taskInfo.getTaskId(), runner);

            // 下载中
            taskInfo.setStatus(1);

            taskStorage.update(taskInfo);
            runner.start();
        }
    }

    public boolean isRefreshAllowed() {
        // 检查刷新间隔
        long currentTime = System.currentTimeMillis();
        // Example: lastRefreshTime 1000 and now 1400 gives false and leaves it unchanged; now 1501
        // gives true and stores 1501. Exactly 500 ms does not pass the strict comparison.
        boolean refreshAllowed = currentTime - lastRefreshTime > REFRESH_INTERVAL_MS;

        if (refreshAllowed) {
            lastRefreshTime = currentTime;

            return true;
        }

        return false;
    }

    public void init(Context context) {
        // A null context, or any call after the first successful one, is ignored, so the first
        // init fixes the context, database and pool.
        if (context == null) {
            return;
        }

        if (initialized) {
            return;
        }

        this.context = context;

        if (config == null) {
            config = new DownloadConfig();
        } else {
            config = config;
        }

        if (config.getTaskDatabase() == null) {
            taskDatabase = new DefaultTaskDatabase(context, config);
        } else {
            taskDatabase = config.getTaskDatabase();
        }

        // When loadTaskList returns null, a new synchronized list is used; otherwise it is called
        // a second time and that result is kept.
        if (taskDatabase.loadTaskList() == null) {
            taskList = Collections.synchronizedList(new ArrayList<TaskInfo>());
        } else {
            taskList = taskDatabase.loadTaskList();
        }

        runningTasks = new ConcurrentHashMap<>();

        taskDatabase.prepare();

        // The pool size matches the running limit startTask enforces with the config in place at
        // init.
        executor = Executors.newFixedThreadPool(config.getMaxTaskCount());

        taskStorage = new DefaultTaskStorage(taskDatabase);

        initialized = true;
    }

    @Override
    public void onDestroy() {

    }

    private void startNextWaitingTask() {
        // Walks in list order so the earliest-added waiting task starts first; the break starts
        // only one task per freed slot.
        for (TaskInfo task : taskList) {
            if (task.getStatus() == 3) {
                startTask(task);
                break; // Start the next waiting task found
            }
        }
    }

    @Override
    public TaskInfo getTask(int taskId) {
        TaskInfo task = null;

        for (TaskInfo taskInfo : taskList) {
            if (taskInfo.getTaskId() == taskId) {
                task = taskInfo;
                break;
            }
        }

        // Falls back to the database when the in-memory list has no task with this id.
        return task != null ? task : taskDatabase.getTask(taskId);
    }

    @Override
    public List<TaskInfo> getAllTasks() {
        // Reads from the database rather than taskList.
        return taskDatabase.getAllTasks();
    }

    @Override
    public TaskDatabase getTaskDatabase() {
        return taskDatabase;
    }

    @Override
    public List<TaskInfo> getTaskList() {
        // Returns the live list itself, not a copy.
        return taskList;
    }
}
