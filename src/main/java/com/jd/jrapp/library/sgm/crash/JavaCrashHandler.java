/*
 * Catches uncaught Java exceptions for the whole process, turns each one into a crash report,
 * writes it to a log file, passes it to the uploader, and then hands control to the earlier
 * default handler or ends the process. initialize must run first. It stores the process id,
 * process name and parameters that every later report reads, and it installs the singleton as the
 * default handler while keeping the earlier one. On a crash, uncaughtException gates reporting on
 * ApmUtils.isOpen(10). handleException then joins the crashing thread's stack from CrashInfo with
 * other threads' stacks from getOtherThreadsInfo, and adds app, device, storage and memory fields.
 */
package com.jd.jrapp.library.sgm.crash;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.anr.AnrCheckThread;
import com.jd.jrapp.library.sgm.crash.entity.CrashInfo;
import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;
import com.jd.jrapp.library.sgm.crash.params.CrashInitParameters;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JavaCrashHandler，捕获未处理的Java异常，记录并上报崩溃信息
 */

public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    //单例类
    private static final JavaCrashHandler instance=new JavaCrashHandler();
    //原默认异常处理器，处理完成后交还给它
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set only by initialize and read later on the crashing thread; when empty, reports use
     * CrashInfo.UNKNOWN in its place.
     */
    private String processName;
    private int processId;
    /**
     * Stays null if initialize was never called or was given null; then other threads are not
     * dumped and no crash file is written.
     */
    private CrashInitParameters crashParameters;

    //获取实例方法
    public static JavaCrashHandler getInstance(){
        // Eagerly built, so every caller gets the same handler object.
        return instance;
    }

    /**
     * 收集除崩溃线程和ANR检测线程以外的线程堆栈，maxJavaThreadNum大于0时限制条数
     */
    public static List<StackTraceInfo> getOtherThreadsInfo(String exceptionThreadName,
                                                           String processName, int processId,
                                                           int maxJavaThreadNum) {
        List<StackTraceInfo> stackInfos = new ArrayList<>();
        // Snapshot of the live threads at call time; threads that start or end afterwards are not
        // seen.
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        // With no threads, an empty list is returned and the caller appends nothing.
        if (allStackTraces == null || allStackTraces.size() == 0) {
            return stackInfos;
        }

        // Counts only threads actually added, so threads with empty stacks do not use up the cap.
        int javaThreadNum = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> next : allStackTraces.entrySet()) {
            Thread thread = next.getKey();
            StackTraceElement[] value = next.getValue();
            // Matched by name, so any other thread sharing the crashing thread's name is skipped
            // too; a null name skips nothing here.
            if (exceptionThreadName != null && thread.getName().equals(exceptionThreadName)) {
                continue;
            }
            // Prefix match, so every thread whose name starts with the ANR checker's name is left
            // out.
            if (thread.getName().startsWith(AnrCheckThread.THREAD_NAME)) {
                continue;
            }
            // Uses continue, not break, so the loop still walks every thread after the cap is hit.
            // For example, with a max of 3, the first three threads with frames are kept and the
            // rest are ignored; a max of 0 or less means no limit.
            if (maxJavaThreadNum > 0 && javaThreadNum >= maxJavaThreadNum) {
                continue;
            }
            StackTraceInfo info = new StackTraceInfo();
            info.pid = processId;
            info.tid = thread.getId();
            info.tn = thread.getName();
            if (!TextUtils.isEmpty(processName)) {
                info.pn = processName;
            } else {
                info.pn = CrashInfo.UNKNOWN;
            }
            // The builder is shared across iterations, so it is cleared here to keep the previous
            // thread's frames out.
            stringBuilder.setLength(0);
            if (value != null && value.length > 0) {
                for (StackTraceElement anOther : value) {
                    stringBuilder.append(anOther.toString()).append("\n");
                }
            }
            // A thread with no frames produces no entry at all, not an entry with an empty stack.
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                info.st = stringBuilder.toString();
                stackInfos.add(info);
                javaThreadNum++;
            }
        }
        return stackInfos;
    }

    /**
     * 处理异常逻辑,并记录日志,上报崩溃信息
     */
    private void handleException(Thread thread, Throwable e, String exceptionType, Map<String, String> params) {
        // Returns without a report when there is no thread or the type string is empty.
        if (thread == null || TextUtils.isEmpty(exceptionType)) {
            return;
        }
        CrashInfo info = CrashInfo.generateJavaCrashInfo(thread, e);
        // A null CrashInfo means nothing is recorded or uploaded for this exception.
        if (info == null) {
            return;
        }
        long exceptionThreadId = thread.getId();
        String exceptionThreadName = thread.getName();//线程NAME
        StackTraceInfo stackTraceInfo = new StackTraceInfo();
        String customData = "";
        // customData stays the empty string when there is no config or callback, and the oth field
        // is then left unset.
        if (APM.getApmConfig() != null && APM.getApmConfig().getCustomDataCallBack() != null) {
            customData = APM.getApmConfig().getCustomDataCallBack().data();
        }
        stackTraceInfo.st = info.crashStack;
        //进程ID
        stackTraceInfo.pid = processId;
        //进程Name
        if (!TextUtils.isEmpty(processName)) {
            stackTraceInfo.pn = processName;
        } else {
            stackTraceInfo.pn = CrashInfo.UNKNOWN;
        }
        //线程Name
        stackTraceInfo.tn = exceptionThreadName;
        //线程ID
        stackTraceInfo.tid = exceptionThreadId;

        // The crashing thread is always the first entry in thr; other threads follow in map
        // iteration order.
        List<StackTraceInfo> stackTraceInfos = new ArrayList<>();
        stackTraceInfos.add(stackTraceInfo);
        // 其他线程堆栈信息
        CrashInitParameters initParameters = crashParameters;
        if (initParameters != null) {
            try {
                int javaDumpThreadsMax = initParameters.javaDumpThreadsMax;
                List<StackTraceInfo> otherThreadsInfo = getOtherThreadsInfo(exceptionThreadName, processName, processId, javaDumpThreadsMax);
                if (otherThreadsInfo != null && otherThreadsInfo.size() > 0) {
                    stackTraceInfos.addAll(otherThreadsInfo);
                }
            } catch (Throwable ignore) {
            }
        }
        ApmCrashRequestInfo apmCrashRequestInfo=new ApmCrashRequestInfo();
        //----------------------基础参数------------------------------
        //全局唯一标识
        apmCrashRequestInfo.gid= ApmConstants.APP_LAUNCH_ID;
        //崩溃类型
        apmCrashRequestInfo.cty= JDDCrash.JAVA_CRASH_TYPE;
        //崩溃行
        apmCrashRequestInfo.cl=info.crashLine;
        //崩溃module
        apmCrashRequestInfo.cm=info.moduleName;
        apmCrashRequestInfo.cau=info.crashType;
        //thr
        apmCrashRequestInfo.thr=stackTraceInfos;
        //崩溃进程ID
        apmCrashRequestInfo.pid = processId;
        //自定义信息
        if (!TextUtils.isEmpty(customData)) {
            apmCrashRequestInfo.oth = customData;
        }
        //进程Name
        if (!TextUtils.isEmpty(processName)) {
            apmCrashRequestInfo.pn = processName;
        } else {
            apmCrashRequestInfo.pn = CrashInfo.UNKNOWN;
        }
        //前台崩溃
        if (info.isForeground) {
            // The flag is inverted: 0 marks a foreground crash and 1 a background one.
            apmCrashRequestInfo.fg = 0;
        } else {
            apmCrashRequestInfo.fg = 1;
        }
        //当前页面
        apmCrashRequestInfo.pt = ApmConstants.APM_CURRENT_UI;
        //崩溃线程ID
        apmCrashRequestInfo.tid = exceptionThreadId;
        //崩溃线程NAME
        apmCrashRequestInfo.tn = exceptionThreadName;
        //------------------------设备参数----------------------------
        //当前手机ABI版本
        apmCrashRequestInfo.abi = ApmUtils.getAbiList();
        //应用运行时长 On screen time
        apmCrashRequestInfo.ut = APM.getAppUseTime();
        //崩溃时间
        apmCrashRequestInfo.st = System.currentTimeMillis();
        //CPU名称
        apmCrashRequestInfo.cpu = ApmUtils.getCpuName();
        //手机品牌
        apmCrashRequestInfo.mf = ApmUtils.getManufacturer();
        //手机型号
        apmCrashRequestInfo.mod = ApmUtils.getDeviceModel();
        //手机OS版本
        apmCrashRequestInfo.osv = ApmUtils.getOsVersion();
        //当前SDK版本号
        apmCrashRequestInfo.sdi = ApmUtils.getAndroidSdkInt();
        //手机APP名
        if (!TextUtils.isEmpty(ApmConstants.getAppName())) {
            apmCrashRequestInfo.ap = ApmConstants.getAppName();
        }
        //手机APP版本名
        if (APM.getApmConfig() != null && !TextUtils.isEmpty(APM.getApmConfig().getVersionName())) {
            apmCrashRequestInfo.apv = APM.getApmConfig().getVersionName();
        }
        //手机APP版本号
        if (APM.getApmConfig() != null && !TextUtils.isEmpty(APM.getApmConfig().getVersionCode())) {
            apmCrashRequestInfo.amv = APM.getApmConfig().getVersionCode();
        }
        //设备号
        if (APM.getApmConfig() != null && !TextUtils.isEmpty(APM.getApmConfig().getUuid())) {
            apmCrashRequestInfo.dev = APM.getApmConfig().getUuid();
        }
        //当前用户ID
        if (APM.getApmConfig() != null && !TextUtils.isEmpty(APM.getApmConfig().getAccountId())) {
            apmCrashRequestInfo.uid = APM.getApmConfig().getAccountId();
        }
        //渠道
        if (APM.getApmConfig() != null && !TextUtils.isEmpty(APM.getApmConfig().getChannel())) {
            apmCrashRequestInfo.ch = APM.getApmConfig().getChannel();
        }
        apmCrashRequestInfo.v = ApmConstants.SGM_VERSION;
        //网络环境、运营商、屏幕分辨率
        if (APM.getApplication()!=null&&APM.getApplication().getApplicationContext() != null) {
            apmCrashRequestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());

            apmCrashRequestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());

            // Resolution is sent as "width*height", for example "1080*2340".
            apmCrashRequestInfo.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
        }
        //是否ROOT
        if (ApmUtils.isRoot()) {
            //ROOT机
            apmCrashRequestInfo.rot = 1;
        } else {
            //非ROOT机
            apmCrashRequestInfo.rot = 0;
        }
//      程序总空间
        long ss = FileSizeUtil.getTotalInternalMemorySize();
//      程序可用空间
        long ass = FileSizeUtil.getAvailableInternalMemorySize();
//      SD卡总空间
        long cs = FileSizeUtil.getTotalExternalMemorySize();
//      SD卡可用空间
        long acs = FileSizeUtil.getAvailableExternalMemorySize();
//      程序RAM
        long aum = FileSizeUtil.getAppTotalMemory();
//      手机可用RAM
        long ame = FileSizeUtil.getAvailableMemory(APM.getContext());
//      手机总RAM
        long mem = FileSizeUtil.getTotalMemorySize();
//      手机内存低内存状态
        boolean lowMemory = FileSizeUtil.isLowMemory(APM.getContext());

        // The storage and memory figures are copied exactly as FileSizeUtil returns them, with no
        // conversion.
        apmCrashRequestInfo.ss=ss;
        apmCrashRequestInfo.ass=ass;
        apmCrashRequestInfo.cs=cs;
        apmCrashRequestInfo.acs=acs;
        apmCrashRequestInfo.mem=mem;
        apmCrashRequestInfo.ame=ame;
        apmCrashRequestInfo.aum=aum;
        //获取最近日志
        apmCrashRequestInfo.tl= ApmUtils.getLogcat(60);
        if (lowMemory){
            //标识内存不足
            apmCrashRequestInfo.lm=1;
        }else{
            //标识内存正常
            apmCrashRequestInfo.lm=0;
        }
        // The CrashInfo file name does double duty: it identifies the report in und and names the
        // crash file on disk.
        apmCrashRequestInfo.und=info.fileName;
        //保存日志 写入日志文件(必须)
        try {
            // The file is written only when a log directory was configured, at logDir/fileName.
            // Write errors are swallowed so the upload below is still attempted.
            if (crashParameters != null && crashParameters.logDir != null) {
                Gson gson=new Gson();
                String crashInfo = gson.toJson(apmCrashRequestInfo);
                if (!TextUtils.isEmpty(crashInfo)) {
                    String exceptionDir = crashParameters.logDir+File.separator+info.fileName;
                    ApmUtils.writeCrashFile(exceptionDir, crashInfo);
                    if (APM.isDebugAble()) {
                        ApmLogger.i("crashLogFile=" + exceptionDir);
                    }
                }
            }
        } catch (Throwable throwable) {
        }

        List<String> fileNames=new ArrayList<>();
        fileNames.add(apmCrashRequestInfo.und);
        List<ApmCrashRequestInfo> eContents=new ArrayList<>();
        eContents.add(apmCrashRequestInfo);
        ApmOkHttpTag tag=new ApmOkHttpTag();
        tag.type = 10;
        tag.uniqueIdList = fileNames;
        // The upload receives the same request object that was serialized to the file.
        ApmInstance.getInstance().uploadCrashLog(apmCrashRequestInfo);
    }
    // 注册为默认异常处理器，并保留原处理器
    public void initialize(Context context, CrashInitParameters initParameters,
                           int processId, String processName) {
        // With a null context nothing is stored and the handler is not installed.
        if (context == null) {
            return;
        }
        this.crashParameters = initParameters;
        this.processName = processName;
        this.processId = processId;

        // The earlier handler is read before replacing it; reversing the order would save this
        // handler as its own predecessor.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            //恢复，返回系统
            if (defaultHandler != null) {
                // Restores the earlier handler first, so crashes on other threads from this point
                // on go straight to it instead of producing further reports.
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            }
            //处理异常信息
            if (ApmUtils.isOpen(10)){
                try {
                    //record java crash info
                    handleException(thread, e, "exception", null);
                } catch (Throwable throwable) {
                }
                // A positive preTerminateMillis blocks the crashing thread for that long before
                // the hand-off.
                if (crashParameters != null && crashParameters.preTerminateMillis > 0) {
                    SystemClock.sleep(crashParameters.preTerminateMillis);
                }
            }
        } catch (Throwable throwable) {
        }
        // Sits outside the try, so the hand-off happens even if reporting throws. With no earlier
        // handler, the process kills its own pid taken from initialize and exits with status 10.
        if (defaultHandler != null) {//系统默认处理
            defaultHandler.uncaughtException(thread, e);
        } else {
            //主动停止
            android.os.Process.killProcess(processId);
            //退出
            System.exit(10);
        }
    }
}
