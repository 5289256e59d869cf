/*
 * Batches buffered trace records into one JSON request body and sends it through the data sender.
 * Sending runs on the work handler taken from QiDianMain, either posted there or run inline by the
 * repeating timer. When a send fails, or the last network check found no network, the body is
 * written as a timestamped file under QiDianMain.tempDir. initFailedFiles later reads those files
 * back, resends up to sMaxPackages of them and deletes each one that is sent or empty. The static
 * limits are process-wide and are changed only through the two setters.
 */
package com.jd.jr.autodata.qidian.report;

import android.os.Handler;
import android.text.TextUtils;

import com.jd.jr.autodata.Utils.NetworkUtils;
import com.jd.jr.autodata.Utils.ToolFile;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.core.trace.QiDianTrace;
import com.jd.jr.autodata.network.DataSenderManager;
import com.jd.jr.autodata.qidian.QiDianMain;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取出缓存的记录打包上传；失败或无网时存为文件，网络恢复或下次启动时重发
 */
public class ReportDataManger {

    private static final String SEPARATOR = "$:$";
    private static final ReportDataManger sInstance = new ReportDataManger();

    /**
     * 定时上报间隔（秒）
     */
    private static int sWaitingSeconds = 30;
    /**
     * 单次最多重发的失败文件数
     */
    private static int sMaxPackages = 10;
    /**
     * 攒够多少条上报一次
     */
    private static int sMaxNums = 0;

    /**
     * Starts true, so sends are attempted until checkNetWork first reports otherwise. After that
     * it holds the result of the last check only.
     */
    private boolean mNetAvailable = true;
    /**
     * Set once and never reset, so the timer loop is posted at most once per process.
     */
    private boolean mTimerStarted;

    private final Runnable mTimerTask = new Runnable() {
        @Override
        public void run() {
            reportData(true);
            // The task posts itself again after each run, so reports repeat every sWaitingSeconds.
            // A new interval applies from the next cycle.
            handler().postDelayed(this, sWaitingSeconds * 1000L);
        }
    };

    public static ReportDataManger getsInstance() {
        return sInstance;
    }

    /**
     * The maxPackets argument writes the same field as setReportNums, so whichever setter runs
     * last decides the count. Zero or negative arguments leave the current values unchanged.
     */
    public static void setReportWaitingTime(int seconds, int maxPackets, int maxPackages) {
        if (seconds > 0) {
            sWaitingSeconds = seconds;
        }
        if (maxPackets > 0) {
            sMaxNums = maxPackets;
        }
        if (maxPackages > 0) {
            sMaxPackages = maxPackages;
        }
    }

    public static void setReportNums(int maxNums, int maxKProFile, int maxMFace) {
        if (maxNums > 0) {
            sMaxNums = maxNums;
        }
    }

    /**
     * 按设置调整触发上报的条数，不超过 MAX_UPLOAD_COUNT
     */
    public void checkUploadNum() {
        if (sMaxNums > 0) {
            // The smaller value wins, so the configured count can lower the upload trigger but
            // never raise it above the cap. When sMaxNums is 0, the current count is left
            // untouched.
            QiDianMain.UELOG_UPLOAD_COUNT = Math.min(sMaxNums, QiDianMain.MAX_UPLOAD_COUNT);
        }
    }

    public boolean checkNetWork() {
        mNetAvailable = NetworkUtils.isNetWorkAvailable(QidianAnalysis.getContext());
        return mNetAvailable;
    }

    public void startTimer() {
        if (mTimerStarted) {
            return;
        }
        mTimerStarted = true;
        // The first report runs one full interval after start. With the default 30 seconds, that
        // is a 30000 ms delay.
        handler().postDelayed(mTimerTask, sWaitingSeconds * 1000L);
    }

    /**
     * 取出全部缓存记录并发送
     *
     * @param sync true 时在当前线程发送，否则交给工作线程
     */
    public void reportData(boolean sync) {
        // Popped records are not put back. From here they are either sent or saved to a file by
        // saveFailed, and a body that fails to build is dropped.
        final String records = QiDianTrace.getInstance().pop();
        if (TextUtils.isEmpty(records)) {
            return;
        }
        Runnable send = new Runnable() {
            @Override
            public void run() {
                String body = buildBody(records);
                if (body == null) {
                    return;
                }
                // With the flag false, no send is attempted and the body goes straight to a file.
                // The network is not re-checked here.
                if (!mNetAvailable || !DataSenderManager.getsInstance().sendData(body)) {
                    saveFailed(body);
                }
            }
        };
        // The timer passes true because it already runs on the work handler. Other callers post,
        // so building and sending stay off their thread.
        if (sync) {
            send.run();
        } else {
            handler().post(send);
        }
    }

    /**
     * 重发上次未成功的数据，成功后删除文件
     */
    public void initFailedFiles() {
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (QiDianMain.tempDir == null) {
                    return;
                }
                File[] files = new File(QiDianMain.tempDir).listFiles();
                // listFiles returns null when the directory does not exist or cannot be read.
                if (files == null) {
                    return;
                }
                int count = 0;
                for (File file : files) {
                    // The count rises before the test, so with sMaxPackages at 10, ten files are
                    // tried and the eleventh ends the loop. Files left over wait for the next
                    // call.
                    if (count++ >= sMaxPackages) {
                        break;
                    }
                    String body = ToolFile.read(file.getAbsolutePath());
                    // An empty file is deleted without being sent. A file whose send fails stays
                    // on disk and is retried on a later call.
                    if (TextUtils.isEmpty(body) || DataSenderManager.getsInstance().sendData(body)) {
                        file.delete();
                    }
                }
            }
        });
    }

    /**
     * 请求体：公共参数 + data（JSON 记录为对象，"*" 分隔的跳转记录为字符串）
     */
    String buildBody(String records) {
        try {
            JSONArray data = new JSONArray();
            // The regex escapes each dollar sign, so it splits on the literal "$:$". For example,
            // "{\"k\":1}$:$a*b" gives a JSON object and the string "a*b". Empty pieces, such as
            // the one after a trailing separator, are skipped.
            for (String record : records.split("\\$:\\$")) {
                if (TextUtils.isEmpty(record)) {
                    continue;
                }
                if (record.startsWith("{")) {
                    data.put(new JSONObject(record));
                } else {
                    data.put(record);
                }
            }
            JSONObject body = DataSenderManager.getsInstance().commonParams();
            body.put("data", data);
            return body.toString();
        } catch (JSONException e) {
            Timber.e(e, "build report body");
            // A malformed JSON record makes the whole batch return null, and reportData then drops
            // it.
            return null;
        }
    }

    private void saveFailed(String body) {
        if (QiDianMain.tempDir == null) {
            return;
        }
        // Each file is named by its millisecond timestamp, so two failures in the same millisecond
        // would share one path.
        ToolFile.write(QiDianMain.tempDir + File.separator + System.currentTimeMillis() + ".json", body.getBytes());
    }

    private Handler handler() {
        return QiDianMain.make().getMWorkHandler();
    }
}
