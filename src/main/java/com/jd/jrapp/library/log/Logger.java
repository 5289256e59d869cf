/*
 * Front end for library logging. debug, info, warn and error drop calls with a null tag or message
 * and echo the text to Logcat while debug output is on. They then pass it through dispatchLog to
 * recordLog. recordLog stores an entry only when LogManager has a spot-log writer that reports
 * itself enabled. The entry is stamped with the current time and handed to CacheManager.
 */
package com.jd.jrapp.library.log;

import android.util.Log;

import com.jd.jrapp.library.log.cache.CacheManager;
import com.jd.jrapp.library.log.entry.LogEntry;
import com.jd.jrapp.library.log.level.LogLevel;
import com.jd.jrapp.library.log.spi.LogWriter;
import com.jd.jrapp.library.log.util.AppUtils;

/**
 * 日志系统
 *
 */
public class Logger
{
    /**
     * 记录引擎日志
     *
     * @param target     日志级别
     * @param tag        发生日志的的模块的TAG
     * @param threadName 线程名
     * @param msg        日志信息
     */
    private static void recordLog(int target, String tag, String threadName, String msg)
    {
        try
        {
            LogWriter spotLogger = LogManager.getSpotLogger();
            // A null writer means LogManager.init did not reach the main-process setup, so entries
            // logged before or without init are dropped.
            if (spotLogger == null)
            {
                if (LogManager.isDebugEnabled())
                {
                }
                return;
            }
            // The writer's enabled state is set through LogManager.setSpotLogEnabled or
            // setSpotLogFlag, and it is checked on every call.
            if (!spotLogger.isEnabled())
            {
                if (LogManager.isDebugEnabled())
                {
                }
                return;
            }

            // The public methods pass null as the thread name, so entries from them carry a null
            // threadName.
            LogEntry logEntry = new LogEntry();
            logEntry.level = target;
            logEntry.tag = tag;
            logEntry.threadName = threadName;
            logEntry.message = msg;
            logEntry.timestamp = System.currentTimeMillis();
            CacheManager.getInstance().write(logEntry);
        }
        catch (Exception e)
        {
            // Catching Throwable keeps a logging failure from ever reaching the caller.
            AppUtils.logException(e);
        }
        catch (Throwable e)
        {
            AppUtils.logException(e);
        }
    }

    /**
     * 记录引擎日志
     *
     * @param target 日志级别
     * @param tag    发生日志的的模块的TAG
     * @param msg    日志信息
     */
    private static void recordLog(int target, String tag, String msg)
    {
        recordLog(target, tag, null, msg);
    }

    /**
     * DEBUG级别自动化日志
     */

    public static void debug(String tag, String msg)
    {

        if (tag == null)
        {
            return;
        }

        if (msg == null)
        {
            return;
        }

        // Logcat output and file recording are independent: the message goes to dispatchLog
        // whether or not debug output is on.
        if (LogManager.isDebugEnabled())
        {
            Log.d(tag, msg);
        }
        dispatchLog(LogLevel.DEBUG, tag, null, msg);
    }

    /**
     * INFO级别自动化日志
     */

    public static void info(String tag, String msg)
    {
        if (tag == null)
        {
            return;
        }

        if (msg == null)
        {
            return;
        }
        if (LogManager.isDebugEnabled())
        {
            Log.i(tag, msg);
        }
        dispatchLog(LogLevel.INFO, tag, null, msg);
    }

    /**
     * WARN级别自动化日志
     */
    public static void warn(String tag, String msg)
    {
        if (tag == null)
        {
            return;
        }

        if (msg == null)
        {
            return;
        }
        if (LogManager.isDebugEnabled())
        {
            Log.w(tag, msg);
        }
        dispatchLog(LogLevel.WARN, tag, null, msg);

    }

    /**
     * ERROR级别自动化日志
     */
    public static void error(String tag, String msg)
    {
        if (tag == null)
        {
            return;
        }

        if (msg == null)
        {
            return;
        }
        if (LogManager.isDebugEnabled())
        {
            Log.e(tag, msg);
        }
        dispatchLog(LogLevel.ERROR, tag, null, msg);
    }

    /**
     * 记录日志到日志文件的入口
     *
     * @param level      日志级别
     * @param tag        日志Tag
     * @param threadName 线程名
     * @param msg        日志内容
     */
    private static void dispatchLog(int level, String tag, String threadName, String msg)
    {
        recordLog(level, tag, threadName, msg);
    }
}
