/*
 * Collects app monitoring records of several kinds, wraps each in an ApmQueueBean tagged with a
 * numeric type, and posts it to one background ApmQueueHandlerThread for upload. Most public add
 * methods first check ApmUtils.isOpen with a switch number, and wherever that check exists the
 * number equals the queue type they set. They then build a request info object from the caller's
 * monitor data and pass it to addMonitor2Queue, which stamps shared app and device fields before
 * posting a handler message. Error logs can skip the queue through ApmManager.uploadQueueTrace.
 * Crash records can be sent by uploadCrashLog, which gzips, encrypts and posts them with OkHttp
 * and deletes the cached crash log file after a 200 reply.
 */
package com.jd.jrapp.library.sgm;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.library.sgm.bean.ApmCustomCostMonitor;
import com.jd.jrapp.library.sgm.bean.ApmErrorLogMonitor;
import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.bean.ApmQidianMonitor;
import com.jd.jrapp.library.sgm.bean.ApmQueueBean;
import com.jd.jrapp.library.sgm.bean.ApmWebViewMonitor;
import com.jd.jrapp.library.sgm.bean.ApmWebViewProfessionMonitor;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.JDDCrash;
import com.jd.jrapp.library.sgm.crash.entity.CrashInfo;
import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;
import com.jd.jrapp.library.sgm.http.OkHttpRequest;
import com.jd.jrapp.library.sgm.http.request.ApmActivityLaunchRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmBlockRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmCustomCostRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmErrorRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmLaunchCustomRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmLaunchRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmMemoryRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmNetworkRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmWebViewRequestBean;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.manager.ApmManager;
import com.jd.jrapp.library.sgm.upload.ApmQueueHandlerThread;
import com.jd.jrapp.library.sgm.utils.ApmCryptoAesUtils;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.GZipUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * Lazily created singleton; its constructor starts the upload thread, so the first getInstance
 * call also starts background work.
 */
public class ApmInstance {
    /**
     * Shared instance returned by getInstance; it stays null until the first call.
     */
    private static ApmInstance instance;
    /**
     * Created at most once by init and never replaced, so every record from every add method goes
     * through this single thread and its handler.
     */
    private ApmQueueHandlerThread apmQueueHandlerThread;
    /**
     * Volatile so the unsynchronized check in addMonitor2Queue sees the value that the
     * synchronized init wrote on another thread.
     */
    private volatile boolean isInit = false;

    private ApmInitResponseBean apmInitResponseBean;

    /**
     * Calls init right away, so isInit is already true once construction finishes.
     */
    private ApmInstance() {
        init();
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * building an instance and starting a second upload thread.
     */
    public static ApmInstance getInstance() {
        if (instance == null) {
            synchronized (ApmInstance.class) {
                if (instance == null) {
                    instance = new ApmInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized together with the null check, so concurrent or repeated calls start the thread
     * only once and later calls only set the flag again.
     */
    private synchronized void init() {
        if (apmQueueHandlerThread == null) {
            // 10 * 1000 gives 10000, that is ten seconds if the thread reads it as milliseconds,
            // as the name suggests; it is fixed when the thread is constructed.
            long upQueueInterval = 10 * 1000;
            apmQueueHandlerThread = new ApmQueueHandlerThread(upQueueInterval);
            apmQueueHandlerThread.start();
        }
        isInit = true;
    }

    /**
     * 添加请求信息到上传队列
     */
    private void addMonitor2Queue(ApmQueueBean apmQueueBean) {
        // A null bean is dropped silently, and so is a bean whose apmRequestInfo is null a few
        // lines below.
        if (apmQueueBean == null) {
            return;
        }

        try {
            //如果线程没有启动，那么启动
            if (!isInit) {
                // Normally the constructor has already run init, so this only runs when the flag
                // is still false.
                init();
            }

            ApmBaseRequestInfo apmRequestInfo = apmQueueBean.apmRequestInfo;
            if (apmRequestInfo == null) { //数据异常
                return;
            }
            //公共数据封装
            apmRequestInfo.v = ApmConstants.SGM_VERSION;
            // The version, app name and ltm fields are always overwritten here, so any values a
            // caller set are replaced; ltm is the enqueue time, not the event time.
            apmRequestInfo.ap = ApmConstants.getAppName();
            apmRequestInfo.ltm = System.currentTimeMillis();
            // The launch id is static and created once, on first need, so every record from this
            // process shares the same gid unless the caller set its own.
            if (ApmConstants.APP_LAUNCH_ID == null || ApmConstants.APP_LAUNCH_ID.equals("")) {
                ApmConstants.APP_LAUNCH_ID = ApmUtils.generateUUID();
            }

            // Only an empty gid is filled, so a gid the caller supplied is kept.
            if (TextUtils.isEmpty(apmRequestInfo.gid)) {
                apmRequestInfo.gid = ApmConstants.APP_LAUNCH_ID;
            }

            // Without an application context, ne, ca and res keep whatever the request already
            // held; res joins width and height, for example 1080 and 2340 give "1080*2340".
            if (APM.getApplication() != null && APM.getApplication().getApplicationContext() != null) {
                apmRequestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
                apmRequestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
                apmRequestInfo.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
            }

            // Each config value is copied only when non-empty, so an empty config entry never
            // clears a value the caller placed on the request.
            if (APM.getApmConfig() != null) {
                if (!TextUtils.isEmpty(APM.getApmConfig().getUuid())) {
                    apmRequestInfo.dev = APM.getApmConfig().getUuid();
                }
                if (!TextUtils.isEmpty(APM.getApmConfig().getVersionCode())) {
                    apmRequestInfo.amv = APM.getApmConfig().getVersionCode();
                }
                if (!TextUtils.isEmpty(APM.getApmConfig().getVersionName())) {
                    apmRequestInfo.apv = APM.getApmConfig().getVersionName();
                }
                if (!TextUtils.isEmpty(APM.getApmConfig().getAccountId())) {
                    apmRequestInfo.uid = APM.getApmConfig().getAccountId();
                }
                if (!TextUtils.isEmpty(APM.getApmConfig().getChannel())) {
                    apmRequestInfo.ch = APM.getApmConfig().getChannel();
                }
            }
            // If the thread or its handler is missing, the record is dropped and not retried; the
            // shared fields stamped above stay on the request object.
            if (apmQueueHandlerThread == null) { //数据异常
                return;
            }
            if (apmQueueHandlerThread.getHandler() == null) { //数据异常
                return;
            }

            // obtainMessage takes the message from the handler's pool so it is bound to that
            // handler; the bean itself travels as message.obj.
            Message message = apmQueueHandlerThread.getHandler().obtainMessage();
            if (message == null) { //数据异常
                return;
            }

            // Type 1 (launch records) goes through sendFrontQueueMessage, and every other type
            // goes through sendAddQueueMessage.
            message.what = ApmQueueHandlerThread.MSG_ADD_QUEUE;
            message.obj = apmQueueBean;
            //启动数据放到队列前面
            if (apmQueueBean.type == 1) {
                apmQueueHandlerThread.sendFrontQueueMessage(message);
            } else {
                apmQueueHandlerThread.sendAddQueueMessage(message);
            }
        } catch (Exception e) {
            // Both exceptions and errors are passed to crashReport and swallowed, so the public
            // add methods never throw from this step.
            ApmUtils.crashReport(e);
        } catch (Throwable e) {
            ApmUtils.crashReport(e);
        }
    }


    /**
     * 启动耗时上报
     */
    public void addLaunchMonitor(ApmLaunchRequestBean apmRequestInfo) {
        // Unlike most add methods, no isOpen switch is checked here, so launch records are queued
        // whenever the request object is non-null.
        if (apmRequestInfo == null) { //无数据
            return;
        }

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        // Type 1 is the value that addMonitor2Queue uses to pick front-of-queue delivery.
        queueBean.type = 1;
        //启动时间监控数据存储到缓存队列
        addMonitor2Queue(queueBean);

    }

    /**
     * 网络耗时上报
     */
    public void addNetworkMonitor(ApmNetworkMonitor apmNetworkMonitor) {
        try {
            // Switch 2 gates network records; the queue type set below is also 2.
            if (!ApmUtils.isOpen(2)) {
                return;
            }

            if (apmNetworkMonitor == null) { //空不需要处理
                return;
            }

            String apiUrl = apmNetworkMonitor.apiUrl;
            if (TextUtils.isEmpty(apiUrl)) {
                return;
            }
            // A malformed apiUrl makes new URL throw, and the catch below only prints it, so that
            // record is dropped.
            URL url = new URL(apiUrl);

            String path = url.getPath();
            String protocol = url.getProtocol();
            String dm = url.getHost();
            int port = url.getDefaultPort();

            if (TextUtils.isEmpty(path)) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("path为空不进行上传");
                }
                return;
            }

            // A responseTime of 0 means it was never set, so now is used; with requestTime 1000
            // and responseTime 1250, tim is 250.
            if (apmNetworkMonitor.responseTime == 0L) {
                apmNetworkMonitor.responseTime = System.currentTimeMillis();
            }

            // A negative duration means the response time is earlier than the request time; the
            // record is dropped and only logged in debug mode.
            long tim = apmNetworkMonitor.responseTime - apmNetworkMonitor.requestTime;
            if (tim < 0) { //返回时间早于请求时间，数据异常
                if (APM.isDebugAble()) {
                    ApmLogger.e("网络时间计算错误,url=" + apmNetworkMonitor.apiUrl);
                }
                return;
            }


            ApmNetworkRequestInfo apmRequestInfo = new ApmNetworkRequestInfo();
            // The duration is stored as int milliseconds.
            apmRequestInfo.cos = (int) tim;
            apmRequestInfo.v = ApmConstants.SGM_VERSION;
            apmRequestInfo.st = apmNetworkMonitor.requestTime;
            apmRequestInfo.stu = apmNetworkMonitor.statusCode;
            //网络监控添加请求大小和响应大小
            apmRequestInfo.rqb = apmNetworkMonitor.requestLength;
            apmRequestInfo.rsb = apmNetworkMonitor.responseLength;
            //网络监控添加traceId,parentId,sId
            apmRequestInfo.tid = apmNetworkMonitor.traceId;
            apmRequestInfo.pid = apmNetworkMonitor.parentId;
            apmRequestInfo.sid = apmNetworkMonitor.sId;

            // paa keeps the full URL, while pa, pr, dm and po hold the parts parsed above.
            apmRequestInfo.paa = apiUrl;
            apmRequestInfo.pa = path;
            apmRequestInfo.pr = protocol;
            apmRequestInfo.dm = dm;
            apmRequestInfo.po = port;
            apmRequestInfo.slt = apmNetworkMonitor.netLibType;

            //错误码信息封装
            apmRequestInfo.erc = apmNetworkMonitor.errorCode;
            apmRequestInfo.erm = apmNetworkMonitor.errorMsg;

            ApmQueueBean queueBean = new ApmQueueBean();
            queueBean.apmRequestInfo = apmRequestInfo;
            queueBean.type = 2;

            addMonitor2Queue(queueBean);

        } catch (Exception e) {
            // Any failure here is printed and the record dropped; nothing reaches the caller.
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * WebView耗时信息监控上报
     *
     * @param apmWebViewMonitor
     */
    public void addWebViewMonitor(ApmWebViewMonitor apmWebViewMonitor) {
        try {
            // Switch 3 gates WebView records, and they are queued as type 3.
            if (!ApmUtils.isOpen(3)) {
                return;
            }

            if (apmWebViewMonitor == null) {
                return;
            }

            // Each timing comes from a getter on the monitor, so any derivation happens inside
            // ApmWebViewMonitor.
            ApmWebViewRequestBean apmRequestInfo = new ApmWebViewRequestBean();
            //封装所有数据【耗时】
            apmRequestInfo.cot = apmWebViewMonitor.getConnectTime();
            apmRequestInfo.dnt = apmWebViewMonitor.getDnsTime();
            apmRequestInfo.dot = apmWebViewMonitor.getDomTime();
            apmRequestInfo.fbe = apmWebViewMonitor.getFirstByte();
            apmRequestInfo.fpt = apmWebViewMonitor.getFptTime();
            apmRequestInfo.ldt = apmWebViewMonitor.getLoadTime();
            apmRequestInfo.ite = apmWebViewMonitor.getInteractionTime();
            apmRequestInfo.rte = apmWebViewMonitor.getReadyTime();
            apmRequestInfo.ret = apmWebViewMonitor.getResTime();
            apmRequestInfo.tst = apmWebViewMonitor.getTransTime();
            apmRequestInfo.tbt = apmWebViewMonitor.getTtfbTime();
            apmRequestInfo.tte = apmWebViewMonitor.getTtiTime();
            apmRequestInfo.ua = apmWebViewMonitor.userAgent;
            apmRequestInfo.rdc = apmWebViewMonitor.redirectCount;
            apmRequestInfo.ref = apmWebViewMonitor.ref;
            //H5用到的app name
            apmRequestInfo.h5n = apmWebViewMonitor.h5AppName;
            apmRequestInfo.url = apmWebViewMonitor.url;
            // The query and slt are filled only for a non-empty url; getQuery returns null when
            // the URL has no query string.
            if (!TextUtils.isEmpty(apmWebViewMonitor.url)) {
                // The parsed protocol is passed to getSslTime, so slt depends on both the
                // monitor's timings and the URL's scheme.
                URL url = new URL(apmWebViewMonitor.url);
                apmRequestInfo.par = url.getQuery();
                //计算slt
                apmRequestInfo.slt = apmWebViewMonitor.getSslTime(url.getProtocol());
            }
            // tim is set when the request is built, not taken from the monitor.
            apmRequestInfo.tim = System.currentTimeMillis();


            ApmQueueBean queueBean = new ApmQueueBean();
            queueBean.apmRequestInfo = apmRequestInfo;
            queueBean.type = 3;

            addMonitor2Queue(queueBean);
        } catch (Exception e) {
            // A malformed url or any other failure is reported through crashReport and the record
            // is dropped.
            ApmUtils.crashReport(e);
        } catch (Throwable t) {
            ApmUtils.crashReport(t);
        }
    }

    /**
     * 自定义耗时
     */
    public void addCustomCostMonitor(ApmCustomCostMonitor apmCustomCostMonitor) {
        // Switch 9 gates custom cost records, and the same switch also gates customDataUpload and,
        // through it, qiDianMonitor.
        if (!ApmUtils.isOpen(9)) {
            return;
        }

        if (apmCustomCostMonitor == null) {
            return;
        }

        ApmCustomCostRequestInfo apmCustomCostRequestInfo = new ApmCustomCostRequestInfo();

        apmCustomCostRequestInfo.st = apmCustomCostMonitor.start;
        apmCustomCostRequestInfo.typ = apmCustomCostMonitor.type;
        apmCustomCostRequestInfo.stu = apmCustomCostMonitor.startUp;
        apmCustomCostRequestInfo.cos1 = apmCustomCostMonitor.cost1;
        apmCustomCostRequestInfo.cos2 = apmCustomCostMonitor.cost2;
        apmCustomCostRequestInfo.cos3 = apmCustomCostMonitor.cost3;
        apmCustomCostRequestInfo.cos4 = apmCustomCostMonitor.cost4;
        apmCustomCostRequestInfo.cos5 = apmCustomCostMonitor.cost5;
        apmCustomCostRequestInfo.cos6 = apmCustomCostMonitor.cost6;

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmCustomCostRequestInfo;
        // isImmediatelyUpload is not set here, unlike customDataUpload, so the bean keeps the
        // class default.
        queueBean.type = 9;

        addMonitor2Queue(queueBean);
    }

    /**
     * 自定义耗时,即时上传
     */
    public void customDataImmediatelyUpload(ApmCustomCostMonitor apmCustomCostMonitor) {
        // Same record as addCustomCostMonitor, but flagged for immediate upload.
        customDataUpload(apmCustomCostMonitor, true);
    }

    /**
     * 自定义耗时,延迟上传
     */
    public void customDataDelayUpload(ApmCustomCostMonitor apmCustomCostMonitor) {
        // Same record, explicitly flagged as not immediate.
        customDataUpload(apmCustomCostMonitor, false);
    }

    /**
     * Copies start, type, startUp and cost1 to cost6 the same way addCustomCostMonitor does, then
     * sets the upload flag from the argument.
     */
    private void customDataUpload(ApmCustomCostMonitor apmCustomCostMonitor, boolean isImmediatelyUpload) {
        if (!ApmUtils.isOpen(9)) {
            return;
        }

        if (apmCustomCostMonitor == null) {
            return;
        }

        ApmCustomCostRequestInfo apmCustomCostRequestInfo = new ApmCustomCostRequestInfo();

        apmCustomCostRequestInfo.st = apmCustomCostMonitor.start;
        apmCustomCostRequestInfo.typ = apmCustomCostMonitor.type;
        apmCustomCostRequestInfo.stu = apmCustomCostMonitor.startUp;
        apmCustomCostRequestInfo.cos1 = apmCustomCostMonitor.cost1;
        apmCustomCostRequestInfo.cos2 = apmCustomCostMonitor.cost2;
        apmCustomCostRequestInfo.cos3 = apmCustomCostMonitor.cost3;
        apmCustomCostRequestInfo.cos4 = apmCustomCostMonitor.cost4;
        apmCustomCostRequestInfo.cos5 = apmCustomCostMonitor.cost5;
        apmCustomCostRequestInfo.cos6 = apmCustomCostMonitor.cost6;

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmCustomCostRequestInfo;
        queueBean.type = 9;
        queueBean.isImmediatelyUpload = isImmediatelyUpload;

        addMonitor2Queue(queueBean);
    }

    /**
     * 错误信息监控
     */
    public void addErrorLogMonitor(ApmErrorLogMonitor apmLogMonitor) {
        // Switch 4 gates error records, and they are queued as type 4.
        if (!ApmUtils.isOpen(4)) {
            return;
        }
        if (apmLogMonitor == null) {
            return;
        }
        ApmErrorRequestInfo apmRequestInfo = new ApmErrorRequestInfo();
        // st is the time of this call, not a time the caller supplied.
        apmRequestInfo.st = System.currentTimeMillis();
        //app层的错误
        apmRequestInfo.typ = apmLogMonitor.type;
        apmRequestInfo.erm = apmLogMonitor.errorMsg;
        apmRequestInfo.erc = apmLogMonitor.errorCode;
        apmRequestInfo.lc = apmLogMonitor.location;
        // ext1 and ext2 map to ex1 and ex2 on the request.
        apmRequestInfo.ex1 = apmLogMonitor.ext1;
        apmRequestInfo.ex2 = apmLogMonitor.ext2;

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 4;
        //错误信息监控数据存储到缓存队列
        addMonitor2Queue(queueBean);
    }


    /**
     * 错误信息监控立马上报方式
     *
     * @param apmLogMonitor
     */
    public void addErrorLogMonitorImmediately(ApmErrorLogMonitor apmLogMonitor) {

        // Same switch and null checks as addErrorLogMonitor, but this path never goes through the
        // queue thread.
        if (!ApmUtils.isOpen(4)) {
            return;
        }
        if (apmLogMonitor == null) {
            return;
        }
        ApmErrorRequestInfo apmRequestInfo = new ApmErrorRequestInfo();
        apmRequestInfo.st = System.currentTimeMillis();
        //app层的错误
        apmRequestInfo.typ = apmLogMonitor.type;
        apmRequestInfo.erm = apmLogMonitor.errorMsg;
        apmRequestInfo.erc = apmLogMonitor.errorCode;
        apmRequestInfo.lc = apmLogMonitor.location;

        // This repeats addMonitor2Queue's shared field stamping, because this record does not pass
        // through that method.
        apmRequestInfo.v = ApmConstants.SGM_VERSION;
        apmRequestInfo.ap = ApmConstants.getAppName();
        apmRequestInfo.ltm = System.currentTimeMillis();
        if (ApmConstants.APP_LAUNCH_ID == null || ApmConstants.APP_LAUNCH_ID.equals("")) {
            ApmConstants.APP_LAUNCH_ID = ApmUtils.generateUUID();
        }

        if (TextUtils.isEmpty(apmRequestInfo.gid)) {
            apmRequestInfo.gid = ApmConstants.APP_LAUNCH_ID;
        }

        if (APM.getApplication() != null && APM.getApplication().getApplicationContext() != null) {
            apmRequestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
            apmRequestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
            apmRequestInfo.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
        }

        if (APM.getApmConfig() != null) {
            if (!TextUtils.isEmpty(APM.getApmConfig().getUuid())) {
                apmRequestInfo.dev = APM.getApmConfig().getUuid();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getVersionCode())) {
                apmRequestInfo.amv = APM.getApmConfig().getVersionCode();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getVersionName())) {
                apmRequestInfo.apv = APM.getApmConfig().getVersionName();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getAccountId())) {
                apmRequestInfo.uid = APM.getApmConfig().getAccountId();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getChannel())) {
                apmRequestInfo.ch = APM.getApmConfig().getChannel();
            }
        }

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 4;
        //错误信息立即上报
        List<ApmBaseRequestInfo> list = new ArrayList<>();
        list.add(apmRequestInfo);
        // The one-element list goes straight to ApmManager.uploadQueueTrace with type 4, without
        // going through the handler thread or its queue.
        ApmManager.uploadQueueTrace(list, 4);

    }

    /**
     * 错误信息上报
     */
    public void addErrorMonitor(ApmErrorRequestInfo apmRequestInfo) {
        // The caller supplies a ready request, so none of its fields are set here before queuing
        // as type 4.
        if (!ApmUtils.isOpen(4)) {
            return;
        }

        if (apmRequestInfo == null) {
            return;
        }

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 4;
        addMonitor2Queue(queueBean);
    }

    /**
     * 自定义启动耗时上报
     */
    public void addLaunchCustomMonitor(ApmLaunchCustomRequestBean apmRequestInfo) {
        // Switch 6 gates custom launch records, and they are queued as type 6.
        if (!ApmUtils.isOpen(6)) {
            return;
        }

        if (apmRequestInfo == null) {
            return;
        }

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 6;

        addMonitor2Queue(queueBean);
    }

    /**
     * 启动界面信息添加
     */
    public void addActivityLaunch(ApmActivityLaunchRequestBean apmRequestInfo) {
        // Switch 5 gates activity launch records, and they are queued as type 5.
        if (!ApmUtils.isOpen(5)) {
            return;
        }

        if (apmRequestInfo == null) {
            return;
        }

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 5;

        addMonitor2Queue(queueBean);
    }


    /**
     * 卡顿监控上报
     */
    public void addBlockMonitor(ApmBlockRequestInfo apmRequestInfo) {
        // This is the only add method that logs in debug mode when its switch is off.
        if (!ApmUtils.isOpen(7)) {
            if (APM.isDebugAble()) {
                ApmLogger.e("卡顿上报是关闭的，不能采集数据");
            }
            return;
        }

        if (apmRequestInfo == null) {
            return;
        }

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 7;

        addMonitor2Queue(queueBean);
    }

    /**
     * UI内存监控
     */
    public void addMemoryMonitor(ApmMemoryRequestInfo apmRequestInfo) {
        // No isOpen switch is checked, so memory records are queued as type 8 whenever the request
        // is non-null.
        if (apmRequestInfo == null) {
            return;
        }

        if (APM.isDebugAble()) {
            ApmLogger.i("UI内存监控");
        }

        if (APM.isDebugAble()) {
            ApmLogger.i(apmRequestInfo.toString());
        }

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 8;

        addMonitor2Queue(queueBean);
    }

    /**
     * 专业版WebView监控
     */
    public void addWebViewProfessionMonitor(ApmWebViewProfessionMonitor apmWebViewProfessionMonitor) {
        // WebView profession records are turned into error records with typ 2, so they share
        // switch 4 and queue type 4 with error logs.
        if (!ApmUtils.isOpen(4)) {
            return;
        }

        if (apmWebViewProfessionMonitor == null) {
            return;
        }

        ApmErrorRequestInfo apmRequestInfo = new ApmErrorRequestInfo();
        apmRequestInfo.typ = 2;
        apmRequestInfo.st = System.currentTimeMillis();
        apmRequestInfo.erm = apmWebViewProfessionMonitor.errorMsg;
        apmRequestInfo.erc = apmWebViewProfessionMonitor.errorCode;
        apmRequestInfo.lc = apmWebViewProfessionMonitor.location;

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = apmRequestInfo;
        queueBean.type = 4;
        addMonitor2Queue(queueBean);
    }


    /**
     * 上报数量统计，以自定义耗时方式即时上传
     *
     * @param apmQidianMonitor
     */
    public void qiDianMonitor(ApmQidianMonitor apmQidianMonitor) {
        // The four counts go into cost1 to cost4, and the record is sent through customDataUpload
        // with the immediate flag, so switch 9 applies.
        ApmCustomCostMonitor apmCustomCostMonitor = new ApmCustomCostMonitor();
        //计划上报APM数量
        apmCustomCostMonitor.cost1 = apmQidianMonitor.planReportNum;

        //实际上报APM数量
        apmCustomCostMonitor.cost2 = apmQidianMonitor.actualReportNum;

        //服务器上报成功APM数量
        apmCustomCostMonitor.cost3 = apmQidianMonitor.reportSuccessNum;

        //本地缓存剩余APM数量
        apmCustomCostMonitor.cost4 = apmQidianMonitor.remainCacheNum;

        //业务方传递过来的type
        apmCustomCostMonitor.type = apmQidianMonitor.type;
        // start is this call's time, because the counts object carries no time of its own.
        apmCustomCostMonitor.start = System.currentTimeMillis();

        customDataUpload(apmCustomCostMonitor, true);
    }

    /**
     * 上报捕获的异常，记录崩溃时所在的页面
     *
     * @param throwable
     */
    public void postCaughtException(Throwable throwable) {

        // With a null throwable nothing is reported.
        if (throwable == null) { //无奔溃
            return;
        }

        // Stays at -1 only if there is no current thread; otherwise it holds the reporting
        // thread's id.
        long currentThreadId = -1L;
        if (Thread.currentThread() != null) {
            currentThreadId = Thread.currentThread().getId();
        }


        // CrashInfo supplies the crash line, module name, crash type and stack used below.
        CrashInfo crashInfo = CrashInfo.generateJavaCrashInfo(Thread.currentThread(), throwable);

        ApmCrashRequestInfo requestInfo = new ApmCrashRequestInfo();
        requestInfo.st = System.currentTimeMillis();
        requestInfo.cty = JDDCrash.JAVA_ERROR_TYPE;
        //奔溃行
        requestInfo.cl = crashInfo.crashLine;
        requestInfo.cm = crashInfo.moduleName;
        requestInfo.cau = crashInfo.crashType;
        requestInfo.tid = currentThreadId;

        // The custom callback's string is stored in oth only when the config, the callback and the
        // returned data are all present and non-empty.
        if (APM.getApmConfig() != null && APM.getApmConfig().getCustomDataCallBack() != null) {
            String data = APM.getApmConfig().getCustomDataCallBack().data();
            if (!TextUtils.isEmpty(data)) {
                requestInfo.oth = data;
            }
        }

        //奔溃发生在哪个页面
        requestInfo.pt = ApmConstants.APM_CURRENT_UI;
        // pt, pid, abi and ut describe the page, process and run time at the moment of reporting,
        // not at the moment the throwable was created.
        requestInfo.pid = APM.getProcessId();//进程ID
        requestInfo.abi = ApmUtils.getAbiList();//CPU ABI列表
        requestInfo.ut = APM.getAppUseTime();

        // An empty process name falls back to CrashInfo.UNKNOWN, both on the request and on its
        // stack entry.
        String processName = APM.getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            requestInfo.pn = processName;
        } else {
            requestInfo.pn = CrashInfo.UNKNOWN;
        }

        // Only the current thread's stack is recorded, as a one-element thr list.
        List<StackTraceInfo> stackTraceInfoList = new ArrayList<>();
        StackTraceInfo stackTraceInfo = new StackTraceInfo();
        stackTraceInfo.st = crashInfo.crashStack;
        stackTraceInfo.pid = APM.getProcessId();//进程ID
        if (!TextUtils.isEmpty(processName)) {
            stackTraceInfo.pn = processName;
        } else {
            stackTraceInfo.pn = CrashInfo.UNKNOWN;
        }
        stackTraceInfo.tid = currentThreadId;
        stackTraceInfoList.add(stackTraceInfo);
        requestInfo.thr = stackTraceInfoList;

        ApmQueueBean queueBean = new ApmQueueBean();
        queueBean.apmRequestInfo = requestInfo;
        // Type 10 with the immediate flag, so the thread is told not to hold this record in the
        // cache.
        queueBean.type = 10;
        //需要立即上报为true，不能缓存
        queueBean.isImmediatelyUpload = true;

        addMonitor2Queue(queueBean);
    }

    /**
     * 获取初始化接口的数据
     */
    public ApmInitResponseBean getInitInfo() {
        // Returns whatever setInitInfo stored last, or null if it was never called.
        return apmInitResponseBean;
    }

    /**
     * 设置初始化接口的数据
     */
    public void setInitInfo(ApmInitResponseBean apmInitResponseBean) {
        // Replaces the stored init response; it is held only in memory on this instance.
        this.apmInitResponseBean = apmInitResponseBean;
    }


    /**
     * 崩溃信息上报[单独上报]
     */
    public void uploadCrashLog(final ApmCrashRequestInfo apmCrashRequestInfo) {

        // A null request means no upload and no file deletion.
        if (apmCrashRequestInfo == null) { //没有奔溃信息
            return;
        }
        // The tag carries the crash's und value and type 10, so the response callback can find
        // which cached log file to delete.
        ApmOkHttpTag apmOkHttpTag = new ApmOkHttpTag();
        List<String> uniqueIdList = new ArrayList<>();
        uniqueIdList.add(apmCrashRequestInfo.und);
        apmOkHttpTag.uniqueIdList = uniqueIdList;
        apmOkHttpTag.type = 10;


        List<ApmCrashRequestInfo> requestInfoList = new ArrayList<>();
        requestInfoList.add(apmCrashRequestInfo);
        // The single crash is serialized as a one-element JSON array.
        String jsonStr = new Gson().toJson(requestInfoList);

        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        Headers.Builder headBuilder = new Headers.Builder();
        // The init passkey is the key passed to getEncryptResult below.
        String publicKey = ApmConstants.getInitPasskey();
        headBuilder.add("Sgm-App-Name", ApmConstants.getAppName())
                .add("Sgm-SDK-Version", ApmConstants.SgmSdkVersion)
                .add("Content-Type", "application/json");
        String encryptStr = null;
        //压缩gzip
        byte[] gzipBytes = GZipUtils.compress(jsonStr);
        // The size log runs only in debug mode and only when compression returned bytes.
        if (APM.isDebugAble() && jsonStr != null && gzipBytes != null) {
            ApmLogger.i("APM数据压缩：压缩前size=" + jsonStr.getBytes().length + ",压缩后size=" + gzipBytes.length);
        }
        headBuilder.add("Content-Encoding", "gzip");
        headBuilder.add("Sgm-Plaintext", "false");
        encryptStr = ApmCryptoAesUtils.getEncryptResult(gzipBytes, publicKey);

        String dns = ApmConstants.UPLOAD_DOMAIN;
        String representUrl = "%s/android/crash";
        // The URL is the upload domain followed by "/android/crash".
        String url = String.format(representUrl, dns);

        OkHttpRequest okHttpRequest = new OkHttpRequest();
        // The tag is attached to the request so onResponse can read it back from call.request().
        okHttpRequest.sendHttpRequest(url, encryptStr, headBuilder.build(), apmOkHttpTag, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole handler is wrapped so that an exception in the callback is ignored,
                // while finally still closes the response.
                try {
                    if (response != null && response.body() != null) {
                        String requestUrl = "";
                        // requestUrl is used only in the debug log lines.
                        if (call != null && call.request() != null && call.request().url() != null) {
                            requestUrl = call.request().url().toString();
                        }
                        int statusCode = response.code();

                        // Any status other than 200 returns early, so the cached crash log is kept
                        // on disk.
                        if (statusCode != 200) { //上传数据失败不处理
                            if (APM.isDebugAble()) {
                                ApmLogger.e("上传数据[失败]:statusCode=" + statusCode + ",url=" + requestUrl);
                            }
                            return;
                        }


                        if (APM.isDebugAble()) {
                            ApmLogger.i("上传数据[成功]:statusCode=" + statusCode + ",url=" + requestUrl);
                        }

                        // The tag is read back from the request rather than from the outer
                        // variable, so deletion follows whatever tag the call actually carries.
                        Object tagObj = null;
                        if (call != null && call.request() != null) {
                            tagObj = call.request().tag();
                        }
                        if (tagObj != null && tagObj instanceof ApmOkHttpTag) {
                            ApmOkHttpTag apmOkHttpTag = (ApmOkHttpTag) tagObj;
                            int type = apmOkHttpTag.type;

                            // Only type 10 tags lead to deletion; each file is logDir joined with
                            // a unique id, and nothing is deleted when logDir is null.
                            if (type == 10) { //奔溃信息处理
                                List<String> uniqueIdList = apmOkHttpTag.uniqueIdList;
                                if (uniqueIdList != null && uniqueIdList.size() > 0 && JDDCrash.logDir != null) {
                                    for (String uniqueId : uniqueIdList) {
                                        ApmLogger.i("删除Crash日志=" + (JDDCrash.logDir + File.separator + uniqueId));
                                        //删除缓存日志
                                        ApmUtils.deleteFile(JDDCrash.logDir + File.separator + uniqueId);
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    //忽略回调中的异常
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return after a failed status.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }


}
