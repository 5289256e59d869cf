/*
 * Static helpers that the monitoring library uses to collect device and app facts, gate features,
 * build numeric trace IDs and persist crash text. Device values such as model, OS version, ABIs,
 * CPU name, screen size, carrier and root state are read once and kept in static fields, so later
 * calls return the first successful result. A master switch set through setOpen(String) combines
 * with per-scene flags from the server init response held by ApmInstance to answer isOpen and
 * isUpload. Crash text is Base64-encoded and appended to a file by writeCrashFile, and
 * readCrashFile reverses it. Most methods catch every Throwable and either print it or pass it to
 * the configured crash callback through crashReport, then return an empty, null, zero or false
 * default instead of throwing.
 */
package com.jd.jrapp.library.sgm.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.config.ApmSwitch;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressWarnings({"TryFinallyCanBeTryWithResources"})
public class ApmUtils {
    // Digit appended to the timestamp part of getTraceId; that method uses it, increments it, and
    // resets it to 0 once it exceeds 8, so the appended digit runs from 0 to 8.
    public static int TRACE_SEQ;
    /**
     * 屏幕高度
     */
    private static int heightPixels;
    /**
     * 屏幕宽度
     */
    private static int widthPixels;
    /**
     * 已经得到时获取曾经获取到的值
     */
    private static String operatorName;
    // Lazily filled copies of Build values. Null means the value has not been read yet, and the
    // first value read is kept for the rest of the process.
    private static String manufacturer;
    private static String osVersion;
    private static String deviceModel;
    // Set by getCpuName only after a successful parse; while it is empty, every call reads
    // /proc/cpuinfo again.
    private static String CPU_NAME;
    // Comma-joined ABI list cached by getAbiList; an empty value makes the next call recompute it.
    private static String abiList;
    // -1 marks "not read yet" for getAndroidSdkInt, since a real SDK level is always positive.
    private static int sdkInt = -1;
    // Boxed so that null can mean "not checked yet"; isRoot always leaves it true or false after
    // its first run.
    private static Boolean isRoot;
    private static boolean isRelease = false;

    // Master switch. While it is false, isOpen(int) and isUpload return false whatever the server
    // config says; only setOpen changes it.
    private static boolean apmOpenStatus = true;
    // Human-readable note on the switch state, rewritten on each setOpen call.
    public static String openDESC = "默认状态";

    // Copies the bytes into an 8-byte buffer and reads them back as one big-endian long. It
    // expects exactly 8 bytes: more overflow the buffer, and fewer leave getLong short of data.
    // getTraceId always passes 8.
    private static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / 8);
        buffer.put(bytes, 0, bytes.length);
        // flip moves the limit to the end of the written bytes and the position back to 0; without
        // it getLong would start reading after the data.
        buffer.flip();//need flip
        return buffer.getLong();
    }

    /**
     * ANR校验
     */
    public static boolean checkProcessAnrState(Context context, long timeout) {
        // Polls the system list of processes in an error state until this process appears as
        // NOT_RESPONDING or the polls run out, sleeping on the calling thread between polls, so it
        // must not run on a thread that has to stay responsive.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        long checkTime = 500;
        // The poll count is timeout divided by the 500 ms interval, rounded down. A timeout of
        // 5000 gives 10 polls, about 5 s. Any timeout under 500 gives 0 polls and an immediate
        // false.
        long checkNum = timeout / checkTime;
        for (int i = 0; i < checkNum; i++) {
            List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = am
                    .getProcessesInErrorState();
            if (processesInErrorState != null) {
                for (ActivityManager.ProcessErrorStateInfo proc : processesInErrorState) {
                    // Entries of other processes, and crash entries of this process, are skipped;
                    // only a not-responding entry for this pid counts.
                    if (proc.pid != pid) {
                        continue;
                    }
                    if (proc.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        continue;
                    }
                    return true;
                }
            }
            // An interrupted sleep is ignored and polling simply continues.
            try {
                Thread.sleep(checkTime);
            } catch (Exception e) {
            }
        }
        return false;
    }

    // Forwards the throwable to the crash callback in the APM config when both are present.
    // Failures inside the callback are printed instead of rethrown, so the many catch blocks that
    // call this can rely on it not throwing.
    public static void crashReport(Throwable e) {
        try {
            if (APM.getApmConfig() != null && APM.getApmConfig().getCrashCallBack() != null) {
                APM.getApmConfig().getCrashCallBack().crash(e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Base64 decode of the UTF-8 bytes, the inverse of encrypt. Empty or null input gives "", and
    // input that cannot be decoded is printed and gives null.
    private static String decrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        String output = null;
        try {
            output = new String(Base64.decode(input
                    .getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return output;
    }

    // Deletes only regular files. Directories, missing paths and empty paths give false, as does a
    // failed delete.
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    // Base64 encode with DEFAULT flags, which wrap the output in lines; readFile drops the line
    // breaks again when the text is read back. If encoding fails the input is returned unchanged,
    // so the file then holds plain text.
    private static String encrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            return Base64.encodeToString(
                    input.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return input;
    }

    /**
     * 生成一个唯一ID
     */
    public static String generateUUID() {
        // Normally 32 hex characters without dashes. The fallback is the current time in
        // milliseconds, which repeats for calls within the same millisecond.
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
        } catch (Throwable e) {
            uuid = String.valueOf(System.currentTimeMillis());
        }
        return uuid;
    }

    public static String getAbiList() {
        if (!TextUtils.isEmpty(abiList)) {
            return abiList;
        }
        // On API 21 and later this is SUPPORTED_ABIS in preference order, e.g.
        // "arm64-v8a,armeabi-v7a,armeabi". Older devices get CPU_ABI, with CPU_ABI2 appended only
        // when it is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String abi = TextUtils.join(",", Build.SUPPORTED_ABIS);
            abiList = abi;
        } else {
            String abi = Build.CPU_ABI; // must not null
            String abi2 = Build.CPU_ABI2;
            if (TextUtils.isEmpty(abi2)) {
                abiList = abi;
            } else {
                abiList = abi + "," + abi2;
            }
        }
        return abiList;
    }

    // Number of activities in the top running task. It stays 0 when there is no application, no
    // ActivityManager, no task, or any failure; the value is logged in debug mode.
    public static int getActivityDeep() {
        int activityNum = 0;
        try {
            if (APM.getApplication() != null) {
                ActivityManager activityManager = (ActivityManager) APM.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);

                    if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                        ActivityManager.RunningTaskInfo taskInfo = runningTaskInfoList.get(0);
                        if (taskInfo != null) {
                            activityNum = taskInfo.numActivities;
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }
        if (APM.isDebugAble()) {
            ApmLogger.i("activityNum=" + activityNum);
        }

        return activityNum;
    }

    /**
     * 获取手机SDK版本
     */
    public static int getAndroidSdkInt() {
        // Reads SDK_INT once; the -1 sentinel cannot collide with a real value.
        if (sdkInt == -1) {
            sdkInt = Build.VERSION.SDK_INT;
        }
        return sdkInt;
    }

    // Takes the text after the first "label: value" separator on the first line of /proc/cpuinfo.
    // A failed parse or read returns null without caching, so the next call tries again.
    public static String getCpuName() {
        if (!TextUtils.isEmpty(CPU_NAME)) {
            return CPU_NAME;
        }

        BufferedReader br = null;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fileReader);
            String text = br.readLine();
            // The limit of 2 keeps colons inside the value. For example "Processor\t: AArch64
            // Processor rev 4" gives "AArch64 Processor rev 4". An empty file makes text null, and
            // the resulting exception goes to crashReport.
            String[] array = text.split(":\\s+", 2);
            if (array.length >= 2) {
                CPU_NAME = array[1];
                return CPU_NAME;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                }
            }
        }
        return null;
    }

    // Uses the library's stored context; a missing context or any failure gives null.
    public static String getDNSHostNameAddress() {
        try {
            return APM.getContext() == null ? null : getDNSHostNameAddress(APM.getContext());
        } catch (Throwable throwable) {
        }

        return null;
    }

    @SuppressLint("NewApi")
    public static void getDataInfo(Context context) {
        try {
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());
            // Total bytes are blockSize × blockCount and free bytes are blockSize × availCount.
            // For example 4096-byte blocks × 1,000,000 free blocks is 4,096,000,000 bytes, which
            // is why the long getters and long products are used rather than int.
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            long availCount = sf.getAvailableBlocksLong();
            Formatter.formatFileSize(context, blockSize * availCount);// 可用内存大小
            Formatter.formatFileSize(context, blockSize * blockCount);// 总内存大小
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }

    // Counts UTF-8 bytes, not characters: "a中" gives 1 + 3 = 4. Null, empty or failing input gives
    // 0.
    public static int getLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return text.getBytes("UTF-8").length;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return 0;
    }

    // Returns a "logcat:" header, then up to lineNum recent lines for this process, then a
    // newline. When lineNum is 0 or less, only the header and newline are returned.
    public static String getLogcat(int lineNum) {
        try {
            int pid = android.os.Process.myPid();
            StringBuilder sb = new StringBuilder();
            sb.append("logcat:\n");
            if (lineNum > 0) {
                getLogcatByBufferName(pid, sb, lineNum);
            }
            sb.append("\n");
            return sb.toString();
        } catch (Throwable throwable) {
        }

        return "";
    }

    // Runs the logcat binary as a child process and appends its output to sb. Every failure is
    // swallowed, so sb may hold only the command header or a partial log.
    private static void getLogcatByBufferName(int pid, StringBuilder sb, int lineNum) {
        try {
            // logcat accepts --pid only from API 24 (N); older versions need the pid match below.
            boolean supportsPidFilter = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
            String pidString = Integer.toString(pid);
            // In threadtime format the pid is a column separated by spaces, so the pid with a
            // space on each side matches that column.
            String logcatTag = " " + pidString + " ";
            BufferedReader bufferedReader = null;
            try {
                List<String> progs = new ArrayList<>();
                progs.add("/system/bin/logcat");
                progs.add("-d");
                progs.add("-v");
                progs.add("threadtime");
                progs.add("-t");
                // Without the pid filter, other processes' lines use up part of the tail, so 20%
                // more lines are requested. lineNum 100 asks for 120 lines; with --pid it asks for
                // exactly 100.
                progs.add(Integer.toString(!supportsPidFilter ? (int) (1.2 * lineNum)
                        : lineNum));
                if (supportsPidFilter) {
                    progs.add("--pid");
                    progs.add(pidString);
                }
                // The exact command line is echoed into the output so a reader can see which lines
                // were requested.
                sb.append("--------- tail end of log ");
                sb.append(" (");
                sb.append(TextUtils.join(" ", progs.toArray()));
                sb.append(")\n");
                // -d makes logcat dump the buffer and exit, so the read loop below ends at end of
                // stream instead of blocking.
                Process process = new ProcessBuilder(progs).start();
                bufferedReader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Before API 24 logcat has no --pid filter, so lines are matched by pid here
                    if (supportsPidFilter || line.contains(logcatTag)) {
                        sb.append(line);
                        sb.append("\n");
                    }
                }
            } catch (Exception e) {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e1) {
                    }
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e1) {
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    public static String getManufacturer() {
        if (manufacturer == null) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    @SuppressLint("NewApi")
    public static String getNetworkType(Context context) {
        // Returns "wifi" for Wi-Fi, a generation label or the raw subtype name for mobile data, ""
        // for any other transport, and "" when there is no active network or on failure.
        String netType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo == null) {
                return "";
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                String subType = networkInfo.getSubtypeName();
                int subID = networkInfo.getSubtype();
                // Subtype constants are grouped by generation: LTE is 4G, NR is 5G, and the listed
                // GSM/CDMA and UMTS/EVDO/HSPA families are 2G and 3G.
                switch (subID) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        netType = "5G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = "3G";
                        break;
                    default:
                        // Unlisted subtypes fall back to their name: three 3G family names become
                        // "3G" and anything else is returned as given. A null name throws, and the
                        // exception is reported while netType is still "".
                        if (subType.equalsIgnoreCase("TD-SCDMA")
                                || subType.equalsIgnoreCase("WCDMA")
                                || subType.equalsIgnoreCase("CDMA2000")) {
                            netType = "3G";
                        } else {
                            netType = subType;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return netType;
    }

    // Reads the SIM operator name and caches it only when it is non-empty, so a missing SIM or an
    // absent TelephonyManager gives "" and a retry on the next call.
    public static String getOperatorName(Context context) {
        try {
            if (!TextUtils.isEmpty(operatorName)) {
                return operatorName;
            }
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager == null) {
                return "";
            }
            String operator = telManager.getSimOperatorName();
            if (TextUtils.isEmpty(operator)) {
                return "";
            }
            operatorName = operator;
            // Rewrites certain English carrier spellings, compared case-insensitively, to fixed
            // localized names. Any other name is kept as reported.
            if (operatorName != null) {
                if (operatorName.equalsIgnoreCase("CHN-UNICOM")
                        || operatorName.equalsIgnoreCase("China Unicom")) {
                    operatorName = "中国联通";
                }
                if (operatorName.equalsIgnoreCase("CMCC")) {
                    operatorName = "中国移动";
                }
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return operatorName;
    }

    public static String getOsVersion() {
        if (osVersion == null) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    // Resolves the URL's host with a blocking DNS lookup and returns the first address as text. A
    // malformed URL or a failed lookup is printed and gives null.
    public static String getUrl2Ip(String url) {
        String ip = null;
        try {
            URL url2 = new URL(url);
            InetAddress address = InetAddress.getByName(url2.getHost());
            ip = address.getHostAddress();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return ip;
    }

    // Flags 0 fetches only the basic package fields. The result is null for a null context or a
    // failed lookup.
    public static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return info;
    }

    @SuppressLint("NewApi")
    public static void getSDCardInfo(Context context) {
        try {
            File root = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(root.getPath());
            long blockSize = sf.getBlockSizeLong();
            long blockCount = sf.getBlockCountLong();
            long availCount = sf.getAvailableBlocksLong();
            Formatter.formatFileSize(context, blockSize * availCount);// 可用内存大小
            Formatter.formatFileSize(context, blockSize * blockCount);// 总内存大小
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The first positive height is kept for the rest of the process. A failure returns 0 without
    // caching, so the next call reads the metrics again.
    public static int getScreenHeight(Context context) {
        try {
            if (heightPixels > 0) {
                return heightPixels;
            }

            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            heightPixels = metrics.heightPixels;
            return heightPixels;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return 0;
    }

    // Same caching rule as getScreenHeight, applied to the width.
    public static int getScreenWidth(Context context) {
        try {
            if (widthPixels > 0) {
                return widthPixels;
            }

            DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            widthPixels = metrics.widthPixels;
            return widthPixels;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return 0;
    }

    // Builds a 64-bit ID: the high 4 bytes come from the token's MD5 and the low 4 bytes from the
    // clock plus a sequence digit. An empty token or a missing hash gives the plain current time.
    // It is synchronized because every call reads and advances the shared TRACE_SEQ.
    public synchronized static long getTraceId(String userToken) {
        long traceId = System.currentTimeMillis();
        if (TextUtils.isEmpty(userToken)) {
            return traceId;
        }
        try {
            byte[] traceIdBytes = new byte[8];
            // md5 returns the ASCII bytes of the 32-character hex string, so only the first 16 hex
            // characters feed the fold below.
            byte[] md5Byte = md5(userToken);
            if (md5Byte == null) {
                return System.currentTimeMillis();
            }
            // Folds those 16 bytes into 4 by XORing every fourth byte, so bytes 0, 4, 8 and 12
            // produce byte 0, and so on. The same token therefore always gives the same high half.
            traceIdBytes[0] = (byte) (md5Byte[0] ^ md5Byte[4] ^ md5Byte[8] ^ md5Byte[12]);//高位两个字节
            traceIdBytes[1] = (byte) (md5Byte[1] ^ md5Byte[5] ^ md5Byte[9] ^ md5Byte[13]);//高位两个字节
            traceIdBytes[2] = (byte) (md5Byte[2] ^ md5Byte[6] ^ md5Byte[10] ^ md5Byte[14]);//低位两个字节
            traceIdBytes[3] = (byte) (md5Byte[3] ^ md5Byte[7] ^ md5Byte[11] ^ md5Byte[15]);//低位两个字节

            int timestampLowInt;
            String tempString = String.valueOf(System.currentTimeMillis());
            int length = tempString.length();
            // A millisecond clock has more than 8 digits, so this branch is the normal path. A
            // clock ending in 12345678 with TRACE_SEQ 3 gives "123456783", and the parse reads it
            // as the int 123456783.
            if (length > 8) {
                String stringValue_LowInt = tempString.substring(length - 8);
                if (TRACE_SEQ > 8) {
                    TRACE_SEQ = 0;
                }
                String seqString = String.valueOf(TRACE_SEQ);
                String stringValue_New = stringValue_LowInt + seqString;
                // Eight digits plus one digit is at most 999,999,999, which is below
                // Integer.MAX_VALUE, so the parse cannot overflow. Leading zeros in the last 8
                // digits are dropped by the parse.
                timestampLowInt = Integer.parseInt(stringValue_New);
                TRACE_SEQ++;
            } else {
                timestampLowInt = Integer.parseInt(tempString);
            }
            byte[] timestampLowBytes = int2ByteArray(timestampLowInt);
            // The big-endian timestamp bytes fill positions 4 to 7, the low half of the long.
            System.arraycopy(timestampLowBytes, 0, traceIdBytes, 4, timestampLowBytes.length);

            traceId = bytesToLong(traceIdBytes);
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return traceId;
    }

    // Uses the int versionCode field as text; a null context or a missing package gives "".
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return "";
        }
        return String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return "";
        }
        return TextUtils.isEmpty(info.versionName) ? "" : info.versionName;
    }

    /**
     * 判断版本是否是debug 版本。release版本设置为false
     */
    @SuppressLint("NewApi")
    public static boolean isApkDebugAble(Context context) {
        // Reads the debuggable flag from the app's ApplicationInfo; a null context or any failure
        // gives false.
        if (context == null) {
            return false;
        }
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static boolean isMainThread() {
        // True only when the caller runs on the thread of the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    // Asks the application context's ConnectivityManager whether the active network is connected.
    // A missing application, a missing manager or any failure gives false, and the false case is
    // logged in debug mode.
    public static boolean isNetworkAvailable() {
        try {
            // 没有可用的context时返回false
            if (APM.getApplication() == null || APM.getApplication().getApplicationContext() == null) {
                return false;
            }

            // 获取手机所有连接管理对象
            ConnectivityManager connectivity = (ConnectivityManager) APM.getApplication().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取网络连接管理的对象
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // 判断当前网络是否已经连接
                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }

        if (APM.isDebugAble()) {
            ApmLogger.e("网络不通");
        }
        return false;
    }

    /**
     * 是否为线上版本，只有当发布版本
     */
    public static boolean isOnline(Context context) {
        // Non-debuggable builds, a null context, an empty package name and any other package all
        // count as online. Only a debuggable build of one specific package consults the stored
        // preference.
        try {
            if (!isApkDebugAble(context)) {
                return true;
            }

            if (context == null) {
                return true;
            }

            String pk = context.getPackageName();
            if (TextUtils.isEmpty(pk)) {
                return true;
            }

            if (!pk.equals("com.jd.jrapp")) {
                return true;
            }

            SharedPreferences sp = context.getSharedPreferences("keyTest", Context.MODE_PRIVATE);
            // The default is 0. Any stored value of 0 or more makes isTest true and the result
            // false; only a negative stored value gives true.
            int modeState = sp.getInt("keyIsTest", 0);
            boolean isTest = modeState == 0 || modeState > 0;
            return !isTest;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return true;
    }

    // Reports only the master switch, without consulting any scene flag.
    public static boolean isOpen() {
        return apmOpenStatus;
    }

    // Picks the server flag for a scene number: 1 launch, 2 network, 3 WebView, 4 error, 5 UI, 6
    // custom launch, 7 block, 8 memory, 9 custom cost, 10 crash. Without a server config the
    // caller's default is returned.
    private static boolean isOpen(int scene, boolean bOpen) {
        ApmInitResponseBean apmInitResponseBean = ApmInstance.getInstance().getInitInfo();
        // Without server config the caller's default is kept
        if (apmInitResponseBean != null && apmInitResponseBean.config != null) {
            // Once a config is present the default no longer applies, so a scene number outside 1
            // to 10 gives false.
            bOpen = false;
            if (scene == 1) {
                bOpen = apmInitResponseBean.config.launchState;
            } else if (scene == 2) {
                bOpen = apmInitResponseBean.config.netState;
            } else if (scene == 3) {
                bOpen = apmInitResponseBean.config.webViewState;
            } else if (scene == 4) {
                bOpen = apmInitResponseBean.config.errorState;
            } else if (scene == 6) {
                bOpen = apmInitResponseBean.config.launchCustomState;
            } else if (scene == 5) {
                bOpen = apmInitResponseBean.config.uiState;
            } else if (scene == 7) {
                bOpen = apmInitResponseBean.config.blockState;
            } else if (scene == 8) {
                bOpen = apmInitResponseBean.config.memoryState;
            } else if (scene == 9) {
                bOpen = apmInitResponseBean.config.customCostState;
            } else if (scene == 10) {
                bOpen = apmInitResponseBean.config.crashState;
            }
        }
        return bOpen;
    }

    // Collection check: with the master switch on, scenes default to enabled until a server config
    // says otherwise.
    public static boolean isOpen(int scene) {
        if (!apmOpenStatus) {
            return false;
        }
        return isOpen(scene, true);
    }

    /**
     * 判定这台手机是否有 root
     */
    public static boolean isRoot() {
        // Checks a fixed list of common su binary locations once and caches the answer. Any
        // exception counts as not rooted.
        try {
            if (isRoot != null) {
                return isRoot;
            }

            String binPath = "/system/bin/su";
            String xBinPath = "/system/xbin/su";
            String[] rootArray = new String[]{"/data/local/su",
                    "/data/local/bin/su", "/data/local/xbin/su", xBinPath,
                    binPath, "/system/bin/.ext/su",
                    "/system/bin/failsafe/su", "/system/sd/xbin/su",
                    "/system/usr/we-need-root/su", "/sbin/su", "/su/bin/su"};
            // The bound matches the 11 entries of rootArray; the loop stops at the first path that
            // exists.
            for (int i = 0; i < 11; i++) {
                String location = rootArray[i];
                File file = new File(location);
                if (file.exists()) {
                    isRoot = true;
                    break;
                }
            }
        } catch (Exception e) {
            isRoot = false;
        } catch (Throwable e) {
            isRoot = false;
        }
        // No match leaves isRoot null here, so it is set to false and cached like a positive
        // result.
        if (isRoot == null) {
            isRoot = false;
        }
        return isRoot;
    }

    // Upload check: unlike isOpen(int), scenes default to disabled until a server config enables
    // them.
    public static boolean isUpload(int scene) {
        if (!apmOpenStatus) {
            return false;
        }
        return isOpen(scene, false);
    }

    // Returns the MD5 digest as the bytes of its lowercase hex text (32 bytes), not the 16 raw
    // digest bytes. string.getBytes uses the platform default charset. Empty input or any failure
    // gives null.
    private static byte[] md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // Values below 0x10 get a leading zero so that each byte is always two hex
                // characters; for example 0x0a becomes "0a", not "a".
                if ((0xFF & aHash) < 0x10) {
                    hex.append("0" + Integer.toHexString(0xFF & aHash));
                } else {
                    hex.append(Integer.toHexString(0xFF & aHash));
                }
            }

            return hex.toString().getBytes();
        } catch (NoSuchAlgorithmException e) {
            crashReport(e);
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return null;
    }

    // Returns the part before the first "application". "Mozilla/5.0 (Linux) application/x" gives
    // "Mozilla/5.0 (Linux) ". A string without the marker, or one that starts with it, gives "".
    public static String operateUserAgent(String userAgent) {
        String realUA = "";
        if (TextUtils.isEmpty(userAgent)) {
            return realUA;
        }
        try {
            int index = userAgent.indexOf("application");
            if (index > 0) {
                realUA = userAgent.substring(0, index);
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return realUA;
    }

    // Reads the whole file and Base64-decodes it. A missing file gives "", and text that cannot be
    // decoded gives null, as passed on from decrypt.
    public static String readCrashFile(String fileName) {
        try {
            String out = "";
            String input = readFile(fileName);
            if (input != null) {
                out = decrypt(input);
            }
            return out;
        } catch (Throwable t) {

        }

        return "";
    }

    // Joins all lines without any separator, which strips the line breaks that Base64 DEFAULT
    // inserts. A missing or unreadable file gives "" or the lines read before the error.
    public static String readFile(String fileName) {
        String res = "";
        BufferedReader br = null;
        try {
            FileInputStream input = new FileInputStream(fileName);
            br = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = br.readLine()) != null) {
                res += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                }
            }
        }
        return res;
    }

    // Only the exact text "true" turns the switch on; any other non-empty text turns it off, and
    // empty or null leaves it unchanged.
    public static void setGetDnsStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return;
        }
        if (APM.isDebugAble()) {
            ApmLogger.i("GetDnsStatus = " + status);
        }
        if (status.equals("true")) {
            ApmSwitch.IS_GET_DNS = true;
        } else {
            ApmSwitch.IS_GET_DNS = false;
        }
    }

    // Same parsing rule as setGetDnsStatus, applied to the host-address switch.
    public static void setHostAddressStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            return;
        }
        if (APM.isDebugAble()) {
            ApmLogger.i("HostAddressStatus = " + status);
        }
        if (status.equals("true")) {
            ApmSwitch.IS_GET_HOST_ADDRESS = true;
        } else {
            ApmSwitch.IS_GET_HOST_ADDRESS = false;
        }
    }

    // Updates the master switch together with its description text, so openDESC always matches the
    // last value set.
    private static void setOpen(boolean open) {
        apmOpenStatus = open;
        openDESC = "已经被设置为=" + open;
        APM.isDebugAble();
    }

    // Empty, null and anything other than exactly "true" switch collection off, so the switch
    // stays on only when the value is explicitly "true".
    public static void setOpen(String status) {
        if (TextUtils.isEmpty(status)) {
            setOpen(false);
            return;
        }
        if (status.equals("true")) {
            setOpen(true);
        } else {
            setOpen(false);
        }
    }

    // Big-endian split of an int into 4 bytes: 123456783 (0x075BCD0F) gives 07 5B CD 0F.
    private static byte[] int2ByteArray(int integer) {
        return new byte[]{
                (byte) (0xff & integer >> 24),
                (byte) (0xff & integer >> 16),
                (byte) (0xff & integer >> 8),
                (byte) (0xff & integer)
        };
    }

    // The narrowing cast keeps the low 32 bits. For example 3,000,000,000 wraps to -1,294,967,296
    // and becomes 0, while 4,294,967,297 wraps to 1 and stays 1.
    public static int long2int(long o) {
        // negative results of the narrowing cast become 0
        int i = (int) o;
        if (i < 0) {
            i = 0;
        }
        return i;
    }

    // Appends with the default 4 MiB buffer.
    public static void write(String filePath, String data) {
        write(filePath, data, null);
    }

    // Appends data to filePath, creating missing parent directories and the file first. All errors
    // are printed, never thrown.
    public static void write(String filePath, String data, Integer capacity) {
        FileChannel channel = null;
        //申请缓存区及大小
        ByteBuffer buffer = ByteBuffer.allocate(
                capacity == null ? 4096 * 1024 : capacity//默认4MB
        );
        try {
            final File file = new File(filePath);
            //先创建该文件夹
            final File dir = file.getParentFile();
            // A bare file name has no parent, so dir is null; the exception this causes is caught
            // and nothing is written.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //创建该文件
            if (!file.exists()) {
                file.createNewFile();
            }

            //true为直接追加在末尾
            channel = new FileOutputStream(filePath, true).getChannel();
            // Data whose bytes exceed the buffer capacity throws BufferOverflowException here,
            // before anything reaches the file. getBytes uses the platform default charset.
            buffer.put(data.getBytes());
            buffer.flip();
            // A single channel write may write only part of the buffer, so writing repeats until
            // nothing remains.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Base64-encodes the text and appends it to the file; readCrashFile reads it back. Any failure
    // is silently dropped.
    public static void writeCrashFile(String fileName, String data) {
        try {
            write(fileName, encrypt(data));
        } catch (Throwable t) {

        }
    }

    @SuppressLint("NewApi")
    public static String getDNSHostNameAddress(Context context) {
        // Collects the DNS servers of every network whose type matches the active network and
        // joins them with a backslash. Without the network-state permission the result is ""; with
        // it, no servers gives "unknown".
        if (context == null) return null;
        StringBuffer serverAddrs = new StringBuffer();
        try {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                Network[] allNetwork = connManager.getAllNetworks();
                // 找到与activeNetwork 类型一致的 network
                for (Network network : allNetwork) {
                    NetworkInfo networkInfo = connManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        int networkInfoType = networkInfo.getType();
                        // When there is no active network, activeNetwork is null and this call
                        // throws; the catch below then returns whatever has been collected so far,
                        // usually "".
                        if (networkInfoType == activeNetwork.getType()) {
                            LinkProperties link = connManager.getLinkProperties(network);
                            if (link != null) {
                                List<InetAddress> dnsServers = link.getDnsServers();
                                for (InetAddress addr : dnsServers) {
                                    if (addr != null) {
                                        serverAddrs.append(addr.getHostAddress() + "\\");
                                    }
                                }
                            }
                        }

                    }
                }

                if (TextUtils.isEmpty(serverAddrs)) {
                    serverAddrs.append("unknown");
                } else {
                    //去除末尾\
                    int len = serverAddrs.length();
                    serverAddrs.delete(len - 1, len);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return serverAddrs.toString();
    }
}
