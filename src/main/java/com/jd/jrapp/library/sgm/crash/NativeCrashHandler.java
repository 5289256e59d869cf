/*
 * Connects a native crash library to the app's crash reporting. initialize loads "apm_crash" and
 * passes device data and feature switches to nativeInit; the native side then calls the static
 * crashCallback or traceCallback once a tombstone or ANR trace file is written. Each callback
 * parses that file with TombstoneParser, deletes it, builds an ApmCrashRequestInfo from its stack
 * text and thread identity, and passes it to fillingCommonData. That method adds device, app,
 * storage and memory fields and saves the request as JSON in the configured log directory; the
 * request is then passed to uploadCrashLog. The callbacks are static and read settings only
 * through the APM accessors, not through the singleton's fields.
 */
package com.jd.jrapp.library.sgm.crash;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.entity.CrashInfo;
import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;
import com.jd.jrapp.library.sgm.crash.params.CrashInitParameters;
import com.jd.jrapp.library.sgm.crash.parser.TombstoneParser;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Process-wide singleton; its two instance fields, ctx and initNativeLibOk, are written only by
 * initialize.
 */
public class NativeCrashHandler {
    private static NativeCrashHandler instance;

    /**
     * Assigned only after the native library loads, so it stays null when loading fails.
     */
    private Context ctx;

    private static String CRASH_TIME = "crashTime";
    private static String PID = "pid";
    private static String IS_LOW_MEMORY = "isLowMemory";
    private static String CARD_SPACE = "cardSpace";
    private static String AVAILABLE_CARD_SPACE = "availableCardSpace";
    private static String SYS_SPACE = "sysSpace";
    private static String AVAILABLE_SYS_SPACE = "availableSysSpace";
    private static String MEMORY = "memory";
    private static String AVAILABLE_MEMORY = "availableMemory";
    private static String APP_USE_MEMORY = "appUseMemory";
    private static String LAUNCH_ID = "launchId";
    private static String SIGNAL = "signal";
    private static String HEAD_SPLIT = ": ";
    /**
     * Splits a header line at its last ": ", so "Build: a: b" gives group 1 "Build: a" and group 2
     * "b", because the first group is greedy.
     */
    private static final Pattern patHeadItem = Pattern.compile("^(.*):\\s(.*?)$");
    /**
     * Matches a line of the form "pid: P, tid: T, name: N  >>> X <<<", capturing P, T, N and X in
     * order.
     */
    private static final Pattern patProcessThread = Pattern.compile("^pid:\\s(.*),\\stid:\\s(.*),\\sname:\\s(.*)\\s+>>>\\s(.*)\\s<<<$");
    /**
     * Matches "signal S, code C, fault addr A" and captures S, C and A.
     */
    private static final Pattern patSignalCode = Pattern.compile("^signal\\s(.*),\\scode\\s(.*),\\sfault\\saddr\\s(.*)$");
    /**
     * Becomes true only when nativeInit returns 0, and testNativeCrash checks it first.
     */
    private boolean initNativeLibOk = false;

    private NativeCrashHandler() {

    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the outer check from each creating one.
     */
    public static NativeCrashHandler getInstance() {
        if (instance == null) {
            synchronized (NativeCrashHandler.class) {
                if (instance == null) {
                    instance = new NativeCrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 on success, -1 if loading the library or calling nativeInit throws, and -2 if
     * nativeInit returns a non-zero code. A failed call leaves initNativeLibOk false and can be
     * repeated.
     */
    public int initialize(Context context, String libPath, String soDir, String crashDir, boolean enableCrash, boolean enableAnr, int sampleRate, int maxRecords, int maxFiles, boolean enableSignal, boolean enableTrace, boolean enableLogcatOnCrash, boolean enableJavacore, boolean enableTombstone, int preAllocateSize, String[] extraBufferFiles, boolean enableUpload, boolean reportImmediately, boolean enableCustomConfig, int callBackEnv, int uploadIntervalTime, int preTerminateTime, boolean enableMemoryMonitor, boolean dumpJavaCrash) {
        try {
            // Must run before nativeInit: calling a native method whose library is not loaded
            // throws UnsatisfiedLinkError, which the second catch would turn into -1.
            System.loadLibrary("apm_crash");
            ctx = context;
        } catch (Throwable ignored) {
            return -1;
        }
        try {
            // enableCustomConfig is accepted but not forwarded to the native layer
            int retCode = nativeInit(Build.VERSION.SDK_INT, Build.VERSION.RELEASE, ApmUtils.getAbiList(),
                    Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.FINGERPRINT,
                    libPath, soDir, context.getApplicationInfo().nativeLibraryDir, crashDir, enableCrash, enableAnr, sampleRate, maxRecords, maxFiles, enableSignal, enableTrace, enableLogcatOnCrash, enableJavacore, enableTombstone, preAllocateSize, extraBufferFiles, enableUpload, reportImmediately, callBackEnv, uploadIntervalTime, preTerminateTime, enableMemoryMonitor, dumpJavaCrash);
            // A non-zero native status means the native side refused setup, so the ready flag is
            // left unset.
            if (retCode != 0) {
                return -2;
            }
            initNativeLibOk = true;
        } catch (Throwable ignored) {
            return -1;
        }
        return 0;
    }

    /**
     * Does nothing unless initialize succeeded, so the native test method is never called without
     * its library; enableOnServer maps to type 1, otherwise 0.
     */
    public void testNativeCrash(boolean enableOnServer) {
        if (initNativeLibOk) {
            nativeTestCrash(enableOnServer ? 1 : 0);
        }
    }

    /**
     * Under JNI the parameter list must match the native implementation exactly in order and
     * types, so a parameter added to or reordered in initialize must be changed in the native code
     * as well.
     */
    private static native int nativeInit(int apiLevel, String osRelease, String abiList,
                                         String manufacturer, String brand, String model, String fingerprint,
                                         String libPath, String soDir, String nativeLibDir, String crashDir, boolean enableCrash,
                                         boolean enableAnr, int sampleRate, int maxRecords, int maxFiles,
                                         boolean enableSignal, boolean enableTrace, boolean enableLogcatOnCrash, boolean enableJavacore, boolean enableTombstone, int preAllocateSize, String[] extraBufferFiles, boolean enableUpload,
                                         boolean reportImmediately, int callBackEnv, int uploadIntervalTime, int preTerminateTime, boolean enableMemoryMonitor, boolean dumpJavaCrash);

    private static native void nativeTestCrash(int type);

    private static native void nativeNotifyJavaCrashed();

    // Invoked from native code after a native crash has been written to a tombstone file
    private static void crashCallback(String tombstoneAbsPath, String tombstoneFileName, boolean isForeground, boolean isLowMemory, String threadDumpPath) {
        // The outer catch swallows every Throwable, so no Java exception escapes back into the
        // native code that invoked this callback.
        try{
            Map<String, String> crashMap = null;
            try {
                // A parse exception is dropped and leaves crashMap null, so the callback returns
                // early and the tombstone file stays on disk.
                crashMap = TombstoneParser.parse(tombstoneAbsPath, null);
            } catch (Exception e) {
            }
            if (crashMap == null) {
                return;
            }
            // The file is deleted as soon as it parses, before the report is built; from here on
            // the parsed map is the only copy, so a later early return loses this crash.
            File file = new File(tombstoneAbsPath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            // A missing key yields null, and later steps must handle that: string concatenation
            // prints it as "null" and number parsing throws.
            String pid = crashMap.containsKey("pid") ? crashMap.get("pid") : null;
            String tid = crashMap.containsKey("tid") ? crashMap.get("tid") : null;
            String pname = crashMap.containsKey("pname") ? crashMap.get("pname") : null;
            String tname = crashMap.containsKey("tname") ? crashMap.get("tname") : null;
            String crashTime = crashMap.containsKey("Crash time") ? crashMap.get("Crash time") : null;
            String javaStack = crashMap.containsKey("java stacktrace") ? crashMap.get("java stacktrace") : null;
            String nativeStack = crashMap.containsKey("backtrace") ? crashMap.get("backtrace") : null;
            // Derived from the native backtrace alone; a null result drops the whole report even
            // when a Java stack exists.
            CrashInfo crashInfo = CrashInfo.generateNativeCrashInfo(nativeStack);
            if (crashInfo == null) {
                return;
            }
            ApmCrashRequestInfo info = new ApmCrashRequestInfo();
            info.cty = JDDCrash.NATIVE_CRASH_TYPE;
            List<StackTraceInfo> traceInfos = new ArrayList<>();
            StackTraceInfo traceInfo = new StackTraceInfo();

            String customData = "";
            if (APM.getApmConfig() != null && APM.getApmConfig().getCustomDataCallBack() != null) {
                customData = APM.getApmConfig().getCustomDataCallBack().data();
            }

            // Native stack, then any Java stack, then the time. For example nativeStack "N", no
            // Java stack and crashTime "T" give "N\ncrash Time=T"; with no time the suffix reads
            // "crash Time=null".
            traceInfo.st = nativeStack + (javaStack == null ? "" : javaStack) + "\ncrash Time=" + crashTime;
            if (!TextUtils.isEmpty(customData)) {
                info.oth = customData;
            }
            try {
                // tid is parsed first, so a null or non-numeric tid throws before pid, pn and tn
                // are set, and all four stay unassigned.
                traceInfo.tid = Long.parseLong(tid);
                traceInfo.pid = Integer.parseInt(pid);
                traceInfo.pn = pname;
                traceInfo.tn = tname;
            } catch (Throwable throwable) {
            }
            traceInfos.add(traceInfo);
            info.thr = traceInfos;

            if (APM.getApmConfig() != null && APM.getApmConfig().getCrashParameters() != null) {
                // Appends other Java threads' stacks, capped by javaDumpThreadsMax, after the
                // crashing native thread, which stays first in thr.
                List<StackTraceInfo> javaTraceInfos = JavaCrashHandler.getOtherThreadsInfo(tname, pname, traceInfo.pid, APM.getApmConfig().getCrashParameters().javaDumpThreadsMax);
                if (javaTraceInfos != null && javaTraceInfos.size() > 0 && info.thr != null) {
                    info.thr.addAll(javaTraceInfos);
                }
            }

            // Runs before the upload, so the JSON file in logDir is written even if the upload
            // fails.
            fillingCommonData(info, crashInfo, pid, tid, pname, tname);
            ApmInstance.getInstance().uploadCrashLog(info);
            if (APM.getApmConfig() != null && APM.getApmConfig().getCrashParameters() != null) {
                CrashInitParameters parameters = APM.getApmConfig().getCrashParameters();
                // Blocks the crashing thread for preTerminateMillis before control returns to
                // native code; zero or negative skips the wait.
                if (parameters.preTerminateMillis > 0) {
                    SystemClock.sleep(parameters.preTerminateMillis);
                }
            }
        }catch (Throwable t){

        }
    }

    // Invoked from native code after an ANR trace has been written
    private static void traceCallback(String traceAbsPath, String traceFileName){
        try {
            // Unlike crashCallback, a parse exception here is not caught locally; it reaches the
            // outer catch and the trace file is kept.
            if (TextUtils.isEmpty(traceAbsPath)) {
                return;
            }
            Map<String, String> crashMap = null;
            crashMap = TombstoneParser.parse(traceAbsPath, null);
            if (crashMap == null) {
                return;
            }
            File file = new File(traceAbsPath);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            String pid = crashMap.containsKey("pid") ? crashMap.get("pid") : null;
            if (!TextUtils.isEmpty(pid)) {
                // Trimmed because Integer.parseInt rejects surrounding whitespace such as " 123".
                pid = pid.trim();
            }
            String pname = crashMap.containsKey("pname") ? crashMap.get("pname") : null;
            String anrTime = crashMap.containsKey("Crash time") ? crashMap.get("Crash time") : null;
            String otherThreadStack = crashMap.containsKey("other threads") ? crashMap.get("other threads") : null;

            ApmCrashRequestInfo info = new ApmCrashRequestInfo();
            info.cty = JDDCrash.ANR_TYPE;
            List<StackTraceInfo> traceInfos = new ArrayList<>();
            StackTraceInfo traceInfo = new StackTraceInfo();
            // Only the "other threads" section becomes the stack; if it is missing and anrTime
            // exists, st becomes "null\nanr Time=..." through concatenation.
            traceInfo.st = otherThreadStack;
            if (!TextUtils.isEmpty(anrTime)) {
                traceInfo.st = traceInfo.st + "\nanr Time=" + anrTime;
            }
            try {
                traceInfo.pid = Integer.parseInt(pid);
                traceInfo.pn = pname;
            } catch (Throwable throwable) {
            }
            // Built from the same section as the stack text; a null result returns before the
            // report is built or uploaded, though the trace file is already deleted.
            CrashInfo crashInfo = CrashInfo.generateAnrCrashInfo(otherThreadStack);
            if (crashInfo == null) {
                return;
            }
            traceInfos.add(traceInfo);
            info.thr = traceInfos;

            // pid is passed as the thread id and pname as the thread name, so an ANR report's
            // thread fields repeat the process's.
            fillingCommonData(info, crashInfo, pid, pid, pname, pname);
            ApmInstance.getInstance().uploadCrashLog(info);
        }catch (Throwable t){

        }
    }

    // Fills device, app and memory data into the request and stores it as JSON in the crash log directory
    private static void fillingCommonData(ApmCrashRequestInfo info, CrashInfo eventInfo, String pid, String tid, String pname, String tname) {
        // Without both objects nothing is filled or written.
        if (info == null || eventInfo == null) {
            return;
        }
        info.tn = tname;
        info.gid = ApmConstants.APP_LAUNCH_ID;
        try {
            // pid is parsed before tid, so a bad pid skips tid as well and both fields keep their
            // earlier values.
            info.pid = Integer.parseInt(pid);
            info.tid = Integer.parseInt(tid);
        } catch (Throwable throwable) {
        }
        info.v = ApmConstants.SGM_VERSION;
        // Records when the report is assembled, not when the crash occurred; the crash time only
        // appears inside the stack text.
        info.st = System.currentTimeMillis();
        info.abi = ApmUtils.getAbiList();
        info.ut = APM.getAppUseTime();
        info.cpu = ApmUtils.getCpuName();
        info.mf = ApmUtils.getManufacturer();
        info.mod = ApmUtils.getDeviceModel();
        info.osv = ApmUtils.getOsVersion();
        info.sdi = ApmUtils.getAndroidSdkInt();
        if (!TextUtils.isEmpty(ApmConstants.getAppName())) {
            info.ap = ApmConstants.getAppName();
        }
        if (APM.getApmConfig() != null) {
            if (!TextUtils.isEmpty(APM.getApmConfig().getVersionName())) {
                info.apv = APM.getApmConfig().getVersionName();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getVersionCode())) {
                info.amv = APM.getApmConfig().getVersionCode();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getUuid())) {
                info.dev = APM.getApmConfig().getUuid();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getAccountId())) {
                info.uid = APM.getApmConfig().getAccountId();
            }
            if (!TextUtils.isEmpty(APM.getApmConfig().getChannel())) {
                info.ch = APM.getApmConfig().getChannel();
            }
        }
        if (APM.getApplication() != null && APM.getApplication().getApplicationContext() != null) {
            info.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
            info.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
            info.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
        }

        // cl and cau both come from crashLine and fall back to CrashInfo.UNKNOWN when it is empty.
        if (!TextUtils.isEmpty(eventInfo.crashLine)) {
            info.cl = eventInfo.crashLine;
        }else{
            info.cl = CrashInfo.UNKNOWN;
        }
        if (!TextUtils.isEmpty(eventInfo.moduleName)) {
            info.cm = eventInfo.moduleName;
        }else{
            info.cm = CrashInfo.UNKNOWN;
        }
        if (!TextUtils.isEmpty(eventInfo.crashLine)) {
            info.cau = eventInfo.crashLine;
        }else{
            info.cau = CrashInfo.UNKNOWN;
        }
        {
            long totalInternalStorage = FileSizeUtil.getTotalInternalMemorySize();
            long availableInternalStorage = FileSizeUtil.getAvailableInternalMemorySize();
            long totalExternalStorage = FileSizeUtil.getTotalExternalMemorySize();
            long availableExternalStorage = FileSizeUtil.getAvailableExternalMemorySize();
            long appTotalMemory = FileSizeUtil.getAppTotalMemory();
            long availableMemory = FileSizeUtil.getAvailableMemory(APM.getContext());
            long totalMemory = FileSizeUtil.getTotalMemorySize();
            info.tl = ApmUtils.getLogcat(60);
            info.ss = totalInternalStorage;
            info.ass = availableInternalStorage;
            info.cs = totalExternalStorage;
            info.acs = availableExternalStorage;
            info.mem = totalMemory;
            info.ame = availableMemory;
            info.aum = appTotalMemory;
            // Stored as 1 for low memory and 0 otherwise, as the JSON field is numeric.
            if (FileSizeUtil.isLowMemory(APM.getContext())) {
                info.lm = 1;
            } else {
                info.lm = 0;
            }
        }

        // Encodes foreground as 0 and background as 1.
        if (eventInfo.isForeground) {
            info.fg = 0;
        } else {
            info.fg = 1;
        }

        if (ApmUtils.isRoot()) {
            info.rot = 1;
        } else {
            info.rot = 0;
        }

        info.pt = ApmConstants.APM_CURRENT_UI;
        if (!TextUtils.isEmpty(pname)) {
            info.pn = pname;
        }else{
            info.pn = CrashInfo.UNKNOWN;
        }
        // The same fileName serves as und and as the name of the saved JSON file.
        info.und = eventInfo.fileName;

        // JSON is written only when config, crash parameters and logDir all exist; serialization
        // or write errors are swallowed, so the caller's upload still runs.
        try {
            if (APM.getApmConfig() != null) {
                CrashInitParameters parameters = APM.getApmConfig().getCrashParameters();
                if (parameters != null && parameters.logDir != null) {
                    String jsonInfo = new Gson().toJson(info);
                    if (!TextUtils.isEmpty(jsonInfo)) {
                        // With logDir "logs" and fileName "f1", the request is written to
                        // "logs/f1" on systems whose File.separator is "/".
                        String fileFullName = parameters.logDir + File.separator + eventInfo.fileName;
                        ApmUtils.writeCrashFile(fileFullName, jsonInfo);
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }
}
