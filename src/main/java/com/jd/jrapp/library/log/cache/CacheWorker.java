/*
 * Runs on its own HandlerThread and does all file work of the log cache in message order, so its
 * StringBuilder and LogFileWriter are touched by one thread only. WRITE_LOG formats an entry, ends
 * it with LogConfig.separator and hands it to a LogFileWriter that is opened lazily on the first
 * write. FLUSH pushes that writer's buffered bytes out, CLEAR_OLD_LOGS deletes expired dated
 * folders, and REFRESH_FILE_LIST asks LogManager to rebuild its file list. start must run before
 * postMessage, and quit ends the thread and clears the handler.
 */
package com.jd.jrapp.library.log.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jd.jrapp.library.log.LogManager;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.debug.DebugLog;
import com.jd.jrapp.library.log.entry.LogEntry;
import com.jd.jrapp.library.log.util.AppUtils;
import com.jd.jrapp.library.log.util.PrefsUtils;
import com.jd.jrapp.library.log.writer.LogFileWriter;

import java.io.File;

/**
 * 缓存工作线程
 */

public class CacheWorker implements Handler.Callback {
    private HandlerThread thread;
    private Handler handler;
    private int priority;
    private String name;

    /**
     * Reused for every entry to build the line plus separator; it is reset before each use.
     */
    private StringBuilder buffer = new StringBuilder(512);
    /**
     * Null until the first WRITE_LOG; after that every entry and flush goes to this same instance,
     * which rotates files on its own.
     */
    private LogFileWriter fileWriter;

    public CacheWorker(String name, int priority) {
        this.priority = priority;
        this.name = name;
    }

    /**
     * Messages posted before start, or after the looper has quit, are silently dropped.
     */
    public void postMessage(Message message) {
        if (getLooper() != null && getLooper().getThread() != null && getLooper().getThread().isAlive()) {
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public Looper getLooper() {
        if (handler == null) {
            return null;
        }
        return handler.getLooper();
    }

    /**
     * HandlerThread.getLooper blocks until the thread's looper exists, so handler is ready when
     * start returns.
     */
    public void start() {
        thread = new HandlerThread(name, priority);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well; the plain Handler built in
     * start does nothing there.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case LogConfig.LogMessageType.WRITE_LOG:
                    LogEntry entry = (LogEntry) msg.obj;
                    if (entry == null) {
                        break;
                    }

                    String message = null;
                    // With a config present, the formatter's output is used even when it is null,
                    // so a config without a formatter makes every entry blank and skipped;
                    // entry.message is used only when no config exists.
                    if (LogManager.getConfig() != null) {
                        message = LogManager.getConfig().format(entry);
                    } else {
                        message = entry.message;
                    }
                    if (AppUtils.isBlank(message)) {
                        break;
                    }

                    buffer.setLength(0);
                    buffer.append(message);
                    buffer.append(LogConfig.separator);

                    String line = buffer.toString();
                    if (fileWriter != null) {
                        fileWriter.write(line);
                    } else {
                        // Resumes the file path that createFile last stored under
                        // LogConfig.prefix. A stored path whose file no longer exists is dropped,
                        // and an empty result falls back to AppUtils.getLogDir.
                        String path = (String) PrefsUtils.getValue(LogConfig.prefix,"") ;
                        if (!AppUtils.isBlank(path) && !new File(path).exists()) {
                            path = null;
                        }
                        if(TextUtils.isEmpty(path)){
                            path = AppUtils.getLogDir(LogManager.getContext());
                        }
                        fileWriter = new LogFileWriter(path);

                        // open returns false only when the resolved size limit is not positive;
                        // the looper then quits, so this entry and all later messages are not
                        // handled.
                        if (fileWriter.open()) {
                            fileWriter.write(line);
                        } else {
                            if (handler != null && handler.getLooper() != null) {
                                handler.getLooper().quit();
                            }
                        }
                    }
                    break;
                case LogConfig.LogMessageType.FLUSH:
                    if (fileWriter != null) {
                        // Writes buffered bytes as one record and syncs the channel; before the
                        // first WRITE_LOG there is no writer and nothing to flush.
                        fileWriter.forceFlush();
                    } else {
                        if (LogManager.isDebugEnabled()) {
                            DebugLog.error("FileWriter is null");
                        }
                    }
                    break;
                case LogConfig.LogMessageType.CLEAR_OLD_LOGS:
                    // 默认保留7天
                    int days_keep = 7;
                    LogConfig config = LogManager.getConfig();
                    if (config != null) {
                        days_keep = config.getKeepDays();
                    }

                    String logDirPath = LogManager.getLogDirPath();

                    try {
                        if (TextUtils.isEmpty(logDirPath)) {
                            break;
                        }

                        File logDir = new File(logDirPath);
                        if (!logDir.exists() || !logDir.isDirectory()) {
                            break;
                        }

                        File[] files = logDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                if (file == null) {
                                    continue;
                                }

                                String name = file.getName();
                                // Only subdirectories are treated as dated folders; plain files
                                // and the folder named by LogConfig.tempSuffix are never deleted
                                // here.
                                if (!file.isDirectory() || TextUtils.isEmpty(name) || name.equals(LogConfig.tempSuffix)) {
                                    continue;
                                }

                                long days = AppUtils.daysBetween(name, AppUtils.getCurrentDate());
                                // Keeps folders whose age in days is below days_keep. With 7, a
                                // folder dated 6 days ago stays, one dated 7 days ago is deleted,
                                // and one dated in the future (negative days) is deleted as well.
                                if (days >= days_keep || days < 0) {
                                    AppUtils.deleteRecursively(file);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (LogManager.isDebugEnabled()) {
                            DebugLog.error("JDDLogHandlerThread clearOldLogs 失败");
                        }
                        AppUtils.logException(e);
                    } catch (Throwable e) {
                        if (LogManager.isDebugEnabled()) {
                            DebugLog.error("JDDLogHandlerThread clearOldLogs 失败");
                        }
                        AppUtils.logException(e);
                    }
                    break;
                case LogConfig.LogMessageType.REFRESH_FILE_LIST:
                    try {
                        // Called only for its effect of refreshing LogManager's cached list on
                        // this thread; the return value is ignored.
                        LogManager.getCachedLogFiles();
                    } catch (Exception e) {
                        if (LogManager.isDebugEnabled()) {
                            DebugLog.error("JDDLogHandlerThread REFRESH_LOG_FILE_LIST 失败");
                        }
                        AppUtils.logException(e);
                    } catch (Throwable e) {
                        if (LogManager.isDebugEnabled()) {
                            DebugLog.error("JDDLogHandlerThread REFRESH_LOG_FILE_LIST 失败");
                        }
                        AppUtils.logException(e);

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return false;
    }

    public void quit() {
        if (handler != null) {
            // Queued messages are removed first so nothing runs after quit. Nulling handler makes
            // getLooper return null, which postMessage and CacheManager treat as a stopped worker.
            handler.removeCallbacksAndMessages(null);
        }

        if (thread != null) {
            thread.quit();
        }

        thread = null;
        handler = null;
    }
}
