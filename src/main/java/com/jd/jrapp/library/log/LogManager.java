/*
 * Keeps the logging library's process-wide state in static fields, set once by init from a
 * LogConfig. init only completes in the main process when an external files directory is
 * available. In that case it records the directory and picks the subfolder name. It then sets the
 * encryption key and stores the spot-log writer. It registers a ComponentCallbacks2 that asks
 * CacheManager to flush when the UI is hidden, and starts CacheManager. Logger and the upload
 * screen read the writer, config and log directory through the static getters. getLogFiles walks
 * the log directory to list files, optionally limited to recent day-named folders.
 */
package com.jd.jrapp.library.log;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jd.jrapp.library.log.cache.CacheManager;
import com.jd.jrapp.library.log.common.LogSettings;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.debug.DebugLog;
import com.jd.jrapp.library.log.spi.LogWriter;
import com.jd.jrapp.library.log.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理对象
 *
 */
public class LogManager
{
    //环境变量
    private static Context context;
    //app模块的application
    private static Application application;
    //日志配置
    private static LogConfig config;
    // 日志的根路径
    private static String logDir;
    // 日志文件的子目录文件夹名
    private static String logDirName;
    // 标识本进程是否是主进程
    private static boolean inMainProcess;
    /**
     * 是否输出Logcat调试日志
     * 此开关仅限控制Log.d等Debug函数的输出，是否写入本地日志由精准日志控制
     */
    private static boolean debugEnabled = true;
    //是否已初始化
    private static volatile boolean initialized;
    //精准日志写入器
    private static LogWriter spotLogger;
    //程序的所有UI界面隐藏的回调，用以触发日志的写出到文件
    private static LogComponentCallbacks callbacks;

    //本地缓存的列表
    private static List<File> cachedLogFiles;

    /**
     * 初始化日志管理器【Application入口】
     *
     * @param config 日志初始化参数
     */
    public static void init(LogConfig config)
    {
        // Without a config or Application nothing is set, so getLogDirPath keeps returning null.
        if (config == null || config.getApplication() == null)
        {
            return;
        }

        // initialized is set only after a full main-process setup, so calling again after a failed
        // or non-main-process init runs the setup again.
        if (initialized)
        {
            if (LogManager.isDebugEnabled())
            {
                DebugLog.error("不能重复init");
            }
            return;
        }

        // The config is stored before any of the checks below, so getConfig returns it even when
        // setup stops early.
        LogManager.config = config;
        try
        {
            application = config.getApplication();
            context = application.getApplicationContext();
            inMainProcess = AppUtils.isMainProcess(application);

            // In other processes debugEnabled keeps its default of true and logDir stays null.
            if (inMainProcess)
            { //只有主进程中才执行如下初始化代码
                debugEnabled = AppUtils.isDebuggable(context);
                // A null external files directory, for example when storage is not mounted, leaves
                // logDir null and returns before initialized is set.
                if (context.getExternalFilesDir(null) == null)
                { //日志存储路径为null，则不允许开启日志
                    logDir = null;
                    return;
                }
                else
                {
                    logDir = context.getExternalFilesDir(null).getAbsolutePath();
                }

                // An empty prefix falls back to the folder name logs.
                if (TextUtils.isEmpty(config.getFilePrefix()))
                {
                    logDirName = "logs";
                }
                else
                {
                    logDirName = config.getFilePrefix();
                }
                //设置日志加密密钥
                if (!TextUtils.isEmpty(config.getEncryptKey()))
                {
                    LogSettings.encryptKey = config.getEncryptKey();
                }
                //精准日志状态更新
                spotLogger = config.getWriter();

                //注册界面隐藏回调
                if (callbacks == null)
                {
                    callbacks = new LogComponentCallbacks();
                    context.registerComponentCallbacks(callbacks);
                }

                // CacheManager is started before initialized becomes true, so if it throws, the
                // manager stays uninitialized and the catch blocks clear logDir.
                CacheManager.getInstance().init();
                initialized = true;
            }
        }
        catch (Exception e)
        {
            // Any failure, including Errors caught by the second block, clears logDir so callers
            // see no log directory.
            logDir = null;
            AppUtils.logException(e);
        }
        catch (Throwable e)
        {
            logDir = null;
            AppUtils.logException(e);
        }
    }

    //程序的所有UI界面隐藏的回调，用以触发日志的写出到文件
    static class LogComponentCallbacks implements ComponentCallbacks2
    {
        @Override
        public void onTrimMemory(int level)
        {
            switch (level)
            {
                // TRIM_MEMORY_UI_HIDDEN arrives when every screen of the app is hidden, the point
                // at which buffered entries are pushed toward disk; other levels are ignored.
                case TRIM_MEMORY_UI_HIDDEN:// 20
                    if (isDebugEnabled())
                    {
                        DebugLog.info("应用程序的所有UI界面被隐藏了，需要进行FLUSH_BUFFER");
                    }
                    CacheManager.getInstance().requestFlush();
                    break;
                default:
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig)
        {
        }

        @Override
        public void onLowMemory()
        {
        }
    }

    //获取缓存的当前的日志文件列表
    public static List<File> getCachedLogFiles()
    {
        // A non-empty result is kept and returned as is on later calls, so files created
        // afterwards are not listed. An empty scan is repeated on the next call.
        if (cachedLogFiles != null && cachedLogFiles.size() > 0)
        {
            return cachedLogFiles;
        }

        cachedLogFiles = new ArrayList<>();
        // -1 turns off the day filter, so every file under the log directory except those in the
        // temp folder is collected.
        collectLogFiles(getLogDirPath(), cachedLogFiles, -1);
        return cachedLogFiles;
    }

    public static Context getContext()
    {
        return context;
    }

    public static LogConfig getConfig()
    {
        return config;
    }

    public static LogWriter getSpotLogger()
    {
        return spotLogger;
    }

    public static String getLogDirPath()
    {
        if (logDir == null)
        {
            return null;
        }

        // With logDir D and no prefix, the result is D, a separator, then logs. It is rebuilt on
        // every call.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(logDir);
        stringBuffer.append(File.separator);
        stringBuffer.append(logDirName);

        String path = stringBuffer.toString();
        if (isDebugEnabled())
        {
            DebugLog.error("path=" + path);
        }
        return path;
    }

    /**
     * 当前是否打印dbug通过此开关
     */
    public static boolean isDebugEnabled()
    {
        return debugEnabled;
    }

    public static boolean isInMainProcess()
    {
        return inMainProcess;
    }

    public static void setSpotLogEnabled(boolean enabled)
    {
        if (spotLogger == null)
        {
            return;
        }
        if (isDebugEnabled())
        {
            DebugLog.info("设置jrSpotLogFlag开关=" + enabled);
        }
        spotLogger.setEnabled(enabled);
    }

    public static void setSpotLogFlag(String flag)
    {
        if (spotLogger == null)
        {
            return;
        }
        if (TextUtils.isEmpty(flag))
        {
            setSpotLogEnabled(false);
            return;
        }
        // Only the exact string true enables logging; True, 1 or any other text disables it.
        if (flag.equals("true"))
        {
            setSpotLogEnabled(true);
        }
        else
        {
            setSpotLogEnabled(false);
        }
    }

    public static void release()
    {
        // Errors from unregistering the callback or stopping CacheManager are swallowed, so
        // release never throws.
        try {
            if (context != null && callbacks != null) {
                context.unregisterComponentCallbacks(callbacks);
            }
            CacheManager.getInstance().stop();
        } catch (Throwable e){}
    }

    /**
     * 获取指定天数内的产生的日志文件列表
     *
     * @param lastDays 最近的天数
     * @return 日志文件列表
     */
    public static List<File> getLogFiles(int lastDays)
    {
        List<File> logFiles = new ArrayList<File>();
        // A null log directory, when init did not complete, yields an empty list.
        collectLogFiles(getLogDirPath(), logFiles, lastDays);
        return logFiles;
    }

    /**
     * 收集符合条件的日志文件列表
     *
     * @param path     日志目录
     * @param logFiles 日志文件列表
     * @param dayCount 指定返回最近几天的文件列表 <br/> -1 表示不按天数筛选
     *
     */
    private static void collectLogFiles(String path, List<File> logFiles, int dayCount)
    {
        if (path == null)
        {
            return;
        }
        File dirFile = new File(path);
        if (dirFile.exists() && dirFile.isDirectory())
        {
            File[] fileTree = dirFile.listFiles();
            if (fileTree != null)
            {
                for (int i = 0; i < fileTree.length; i++)
                {
                    File entry = fileTree[i];
                    if (entry == null)
                    {
                        continue;
                    }

                    if (TextUtils.isEmpty(entry.getName()))
                    {
                        continue;
                    }

                    // Only directories are filtered by name. Plain files are added wherever they
                    // are found, including files directly in the root, where no day filter
                    // applies.
                    if (entry.isDirectory())
                    {
                        //忽略临时文件夹
                        if (entry.getName().equals(LogSettings.tempDirName))
                        {
                            // The temp folder is skipped at every depth of the walk.
                            continue;
                        }
                        try
                        {
                            //dayCount = -1 不进行保留时间剔除
                            if (dayCount == -1)
                            {
                                // Nested folders keep -1, so the whole subtree is collected
                                // unfiltered.
                                collectLogFiles(entry.getAbsolutePath(), logFiles, dayCount);
                            }
                            else
                            {
                                // The folder name is read as a date by AppUtils.daysBetween. If
                                // that throws, only this folder is skipped, through the catch
                                // blocks below.
                                long daysBetween = AppUtils.daysBetween(entry.getName(), AppUtils.getCurrentDate());
                                //只收集dayCount天之内的文件夹
                                if (daysBetween < dayCount && daysBetween >= 0)
                                {
                                    collectLogFiles(entry.getAbsolutePath(), logFiles, dayCount);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            AppUtils.logException(e);
                        }
                        catch (Throwable e)
                        {
                            AppUtils.logException(e);
                        }
                    }
                    else
                    {
                        logFiles.add(entry);
                    }
                }
            }
        }
    }
}
