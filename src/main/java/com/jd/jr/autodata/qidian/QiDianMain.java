/*
 * Sets up tracing around one eagerly built instance, which make() returns. Building it starts a
 * background HandlerThread and its handler. When QidianAnalysis has a context with a files
 * directory, it also resolves three directory paths through FileManager into static fields and
 * creates any that are missing. startTrace plants a Timber tree, then on API 14 and above
 * registers a WatchMan, built from the work handler and a QiDianViewBinder, as the application's
 * activity lifecycle callbacks. destroy quits the worker thread.
 */
package com.jd.jr.autodata.qidian;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.WatchMan;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.core.trace.QiDianViewBinder;
import com.jd.jr.autodata.network.DataSenderManager;
import com.jd.jr.autodata.storage.FileManager;

import java.io.File;

public class QiDianMain {

    public static int MAX_UPLOAD_COUNT = 100;
    public static int UELOG_UPLOAD_COUNT = 10;
    public static long DEBUG_CLICK_TIME;
    public static String tempDir;
    public static String logDir;
    public static String localDir;
    private DataSenderManager sender;
    private HandlerThread mWorkLooper;
    private Handler mWorkHandler;
    private static boolean debug;
    private static QiDianMain sInstance;
    /**
     * Built during class initialization, so the constructor reads QidianAnalysis's context when
     * QiDianMain is first loaded; if that context is still null, tempDir, logDir and localDir stay
     * null.
     */
    private static final QiDianMain ourInstance = new QiDianMain();

    public static boolean isDebug(){
        return debug;
    }

    public static QiDianMain make() {
        return ourInstance;
    }

    private QiDianMain() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        mWorkLooper = new HandlerThread("QiDianMain");
        mWorkLooper.start();
        mWorkHandler = new InnerHandler(mWorkLooper.getLooper());


        // Each block checks the context and its files directory on its own; mkdirs also creates
        // missing parent directories.
        if (QidianAnalysis.getContext() != null && QidianAnalysis.getContext().getFilesDir() != null) {
            tempDir = FileManager.getDateFileDir(QidianAnalysis.getContext());
            if (!new File(tempDir).exists()) {
                new File(tempDir).mkdirs();
            }
        }
        if (QidianAnalysis.getContext() != null && QidianAnalysis.getContext().getFilesDir() != null) {
            logDir = FileManager.getDateSuccessOriginalDir(QidianAnalysis.getContext());
            if (!new File(logDir).exists()) {
                new File(logDir).mkdirs();
            }
        }
        if (QidianAnalysis.getContext() != null && QidianAnalysis.getContext().getFilesDir() != null) {
            localDir = FileManager.getDateSuccessSendDir(QidianAnalysis.getContext());
            if (!new File(localDir).exists()) {
                new File(localDir).mkdirs();
            }
        }

    }

    private boolean versionCheck() {//版本不低于4.0
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }


    public void destroy() {
        if (mWorkLooper != null) {
            // Quitting discards queued messages, and later sends to mWorkHandler fail instead of
            // running.
            mWorkLooper.quit();
        }
    }

    public Handler getMWorkHandler() {
        return mWorkHandler;
    }

    public void startTrace() {
        this.startTrace(null);
    }

    /**
     * @param tree tree to plant
     */
    public void startTrace(Timber.Tree tree) {
        if (tree == null) {
            tree = new Timber.Tree() {
                @Override
                protected void log(int priority, String tag, String message, Throwable t) {

                }
            };
        } else {
            // debug is only ever set to true here; a later call with another tree does not clear
            // it.
            if (tree instanceof Timber.DebugTree) {//如果使用Timber.DebugTree 打开debug模式
                debug = true;
            }
        }
        Timber.plant(tree);
        // Below API 14 only a log line is written and no lifecycle callbacks are registered.
        if (!versionCheck()) {
            Timber.v("QiDianMain is not support this device which version less than Honeycomb");
        } else {
            try {
                // Any failure is caught and logged rather than thrown, including a null context or
                // an application context that is not an Application.
                WatchMan lifecycleHandler = new WatchMan(mWorkHandler, new QiDianViewBinder());
                Application app = (Application) QidianAnalysis.getContext().getApplicationContext();
                app.registerActivityLifecycleCallbacks(lifecycleHandler);
                Timber.d("QiDianMain startTrace success!");
            } catch (Throwable e) {
                Timber.e("startTrace failure", e);
            }

        }
    }


    private static class InnerHandler extends Handler {

        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message message) {
            System.currentTimeMillis();
            super.dispatchMessage(message);
        }
    }

}
