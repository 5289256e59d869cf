/*
 * Front end of the log cache: a lazily created singleton that owns one CacheWorker thread and
 * turns calls into Handler messages for it. init starts the worker and queues old-log cleanup
 * before any write is accepted. write initializes on first use and posts each entry, and
 * requestFlush jumps the queue so buffered bytes reach disk next. stop discards everything still
 * queued and ends the thread; because stop can null the shared worker field, readers copy or
 * re-check it before use.
 */
package com.jd.jrapp.library.log.cache;

import android.os.Message;

import com.jd.jrapp.library.log.LogManager;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.debug.DebugLog;
import com.jd.jrapp.library.log.entry.LogEntry;
import com.jd.jrapp.library.log.util.AppUtils;

/**
 * 缓存管理
 */

public class CacheManager {

    private static CacheManager instance;

    private CacheWorker worker;
    /**
     * Set only after init has started the worker. stop does not clear it, so after stop, write
     * finds worker null and returns without starting a new thread.
     */
    private volatile boolean initialized = false;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public void stop() {
        try {
            if (worker == null) {
                return;
            }

            //删除所有缓存消息
            if (worker.getHandler() != null) {
                // Pending WRITE_LOG messages are dropped here, so entries not yet handled never
                // reach the file.
                worker.getHandler().removeCallbacksAndMessages(null);
            }

            //退出消息循环
            worker.quit();
            worker = null;

        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
    }

    public void requestFlush() {
        try {
            if (worker == null) {
                return;
            }

            //校验worker完整性
            if (worker.getHandler() == null || worker.getLooper() == null || worker.getLooper().getThread() == null || !worker.getLooper().getThread().isAlive()) {
                return;
            }

            // Only reached with a live looper thread; a dead thread could not run the flush, so
            // the request is skipped rather than queued.
            Message message = worker.getHandler().obtainMessage();
            message.what = LogConfig.LogMessageType.FLUSH;
            // 强制刷新，放到队列头部
            if (worker.getHandler() != null) {
                worker.getHandler().sendMessageAtFrontOfQueue(message);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }

        worker = new CacheWorker("JDDLogHandlerThread", 1);
        worker.start();
        if (worker.getHandler() != null) {
            Message message = worker.getHandler().obtainMessage();
            if (message != null) {
                // Posted before initialized becomes true, and write waits on init, so cleanup is
                // queued ahead of every entry posted through write.
                message.what = LogConfig.LogMessageType.CLEAR_OLD_LOGS;
                worker.postMessage(message);
            }
        }

        if (LogManager.isDebugEnabled()) {
            DebugLog.info("JDDLogCache.init 完成");
        }

        initialized = true;
    }

    public void write(LogEntry entry) {
        if (entry == null) {
            return;
        }

        //如果缓存系统未初始化,先初始化
        if (!initialized) {
            // init is synchronized and returns early once initialized, so concurrent first writes
            // start only one worker.
            init();
        }

        //校验缓存系统的完整性
        if (!initialized) {
            return;
        }

        // Copied to a local so that a concurrent stop nulling worker cannot cause a
        // NullPointerException between the checks below.
        CacheWorker w = worker;
        if (w == null) {
            return;
        }

        try {
            if (w.getHandler() == null) {
                return;
            }

            if (w.getLooper() == null) {
                return;
            }

            Message message = w.getHandler().obtainMessage();
            if (message == null) {
                return;
            }

            message.obj = entry;
            message.what = LogConfig.LogMessageType.WRITE_LOG;
            w.postMessage(message);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
