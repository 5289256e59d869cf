/*
 * Static facade that forwards client capabilities (identity, tokens, device data, URLs, storage,
 * analytics and logging) to a single ClientApi implementation installed with setDelegate. Every
 * forwarding method checks the shared delegate field first. Calls made before setDelegate, or
 * after it is set to null, therefore get a fallback: an empty string, false, a new DeviceInfo, a
 * fixed default URL, or no action for void methods. logException, reportMetrics and uploadJson add
 * their own handling on top of plain forwarding. The two cache-path helpers work from the Context
 * alone and never touch the delegate.
 */
package app.net.facade;

import android.content.Context;
import android.os.Handler;

import com.jd.jrapp.library.common.bean.DeviceInfo;

import app.net.callback.ResponseCallback;
import app.network.gateway.interceptor.GatewayResponse;

import java.io.File;

import org.json.JSONObject;

/**
 * 客户端统一入口，具体实现由 ClientApi 委托对象提供
 */
public class ClientHub implements ClientConstants {
    
    /**
     * Static and shared by every caller in the process. It stays null until setDelegate runs,
     * which is why each accessor tests it before use.
     */
    private static ClientApi delegate;
    
    public static boolean loggingEnabled = true;
    
    /**
     * Replaces any earlier delegate. Passing null returns every method to its fallback value.
     */
    public static void setDelegate(ClientApi api) {
        delegate = api;
    }
    
    /**
     * An empty string, not null, is the fallback, so callers can concatenate the result without a
     * null check.
     */
    public static String getPin() {
        return delegate != null ? delegate.getPin() : "";
    }
    
    public static String getToken() {
        return delegate != null ? delegate.getToken() : "";
    }
    
    public static String getSignKey() {
        return delegate != null ? delegate.getSignKey() : "";
    }
    
    public static String getGatewayUrl() {
        // Without a delegate, requests go to this fixed fallback address rather than failing on a
        // null URL.
        return delegate != null ? delegate.getGatewayUrl() : "https://gateway.example";
    }
    
    public static String getH5Url() {
        return delegate != null ? delegate.getH5Url() : "https://h5.example";
    }
    
    /**
     * Short-circuits to false when no delegate is set, so host rewriting is never treated as
     * skipped by default.
     */
    public static boolean isHostRewriteSkipped() {
        return delegate != null && delegate.isHostRewriteSkipped();
    }
    
    /**
     * Only a false result from the delegate is logged. For example, a delegate returning false
     * produces "isEnableGetKeyOpt-->false" under LOG_TAG, while true returns silently.
     */
    public static boolean isGetKeyOptEnabled() {
        if (delegate == null) {
            return false;
        }
        boolean result = delegate.isGetKeyOptEnabled();
        if (!result) {
            logMessage(LOG_TAG, "isEnableGetKeyOpt-->" + result);
        }
        return result;
    }
    
    public static DeviceInfo getDeviceInfo(Context context) {
        // A fresh DeviceInfo is created on every call without a delegate, so callers never share
        // or receive a null instance.
        return delegate != null ? delegate.getDeviceInfo(context) : new DeviceInfo();
    }
    
    public static String getDeviceId() {
        return delegate != null ? delegate.getDeviceId() : "";
    }
    
    public static String getAndroidId() {
        return delegate != null ? delegate.getAndroidId() : "";
    }
    
    public static String getAppId() {
        return delegate != null ? delegate.getAppId() : "";
    }
    
    public static String getVersionName() {
        return delegate != null ? delegate.getVersionName() : "";
    }
    
    public static String getBuildNumber() {
        return delegate != null ? delegate.getBuildNumber() : "";
    }
    
    public static String getClientVersion() {
        return delegate != null ? delegate.getClientVersion() : "";
    }
    
    public static String getOsVersion() {
        return delegate != null ? delegate.getOsVersion() : "";
    }
    
    public static String getOaid() {
        return delegate != null ? delegate.getOaid() : "";
    }
    
    public static String getAccessKey() {
        return delegate != null ? delegate.getAccessKey() : "";
    }
    
    public static boolean isOnline() {
        return delegate != null && delegate.isOnline();
    }
    
    public static String getKeyUrl() {
        return delegate != null ? delegate.getKeyUrl() : "";
    }
    
    public static String getProcessName(Context context) {
        return delegate != null ? delegate.getProcessName(context) : "";
    }
    
    public static String getSessionId() {
        return delegate != null ? delegate.getSessionId() : "";
    }
    
    public static boolean isLoggedIn(Context context) {
        return delegate != null && delegate.isLoggedIn(context);
    }
    
    /**
     * Returns null for a null context or a null cache directory. For a cache dir of "/x/cache" the
     * result is "/x/cache/network/", with a trailing separator so file names can be appended
     * directly.
     */
    public static String getNetworkCachePath(Context context) {
        if (context == null) {
            return null;
        }
        return context.getCacheDir() != null 
            ? context.getCacheDir().getPath() + File.separator + "network" + File.separator 
            : null;
    }
    
    /**
     * Unlike getNetworkCachePath this has no null checks: the context and its cache directory must
     * be non-null, otherwise a NullPointerException is thrown.
     */
    public static final String getCachePath(Context context) {
        return context.getCacheDir().getPath() + File.separator;
    }
    
    public static String getChannel(Context context) {
        return delegate != null ? delegate.getChannel(context) : "";
    }
    
    public static String getDeviceSecret(Context context) {
        return delegate != null ? delegate.getDeviceSecret(context) : "";
    }
    
    public static String getUserAgent(Context context) {
        return delegate != null ? delegate.getUserAgent(context) : "";
    }
    
    /**
     * Void forwards such as this one silently drop the call when no delegate is set, so stored
     * values are lost rather than queued.
     */
    public static void saveValue(Context context, String item) {
        if (delegate != null) {
            delegate.saveValue(context, item);
        }
    }
    
    public static String getSharedValue(Context context, String item) {
        return delegate != null ? delegate.getSharedValue(context, item) : "";
    }
    
    public static void showMessage(Context context, String message) {
        if (delegate != null) {
            delegate.showMessage(context, message);
        }
    }
    
    public static void saveKeys(Context context, String keysJson) {
        if (delegate != null) {
            delegate.saveKeys(context, keysJson);
        }
    }
    
    public static void initSdk(Context context) {
        if (delegate != null) {
            delegate.initSdk(context);
        }
    }
    
    public static void attachHandler(Handler handler) {
        if (delegate != null) {
            delegate.attachHandler(handler);
        }
    }
    
    public static void onResume(Context context) {
        if (delegate != null) {
            delegate.onResume(context);
        }
    }
    
    public static void clearSession(Context context) {
        if (delegate != null) {
            delegate.clearSession(context);
        }
    }
    
    public static void startService(Context context) {
        if (delegate != null) {
            delegate.startService(context);
        }
    }
    
    public static void recordEventWithValue(Context context, String item, String param) {
        if (delegate != null) {
            delegate.recordEventWithValue(context, item, param);
        }
    }
    
    public static void recordEvent(Context context, String item) {
        if (delegate != null) {
            delegate.recordEvent(context, item);
        }
    }
    
    public static void recordEventFull(Context context, String event, String category, String action) {
        if (delegate != null) {
            delegate.recordEventFull(context, event, category, action);
        }
    }
    
    public static void logError(String content, Throwable throwable) {
        if (delegate != null) {
            delegate.logError(content, throwable);
        }
    }
    
    public static void logWarning(String content, Throwable throwable) {
        if (delegate != null) {
            delegate.logWarning(content, throwable);
        }
    }
    
    public static void logInfo(String content) {
        if (delegate != null) {
            delegate.logInfo(content);
        }
    }
    
    public static void logDebug(String content) {
        if (delegate != null) {
            delegate.logDebug(content);
        }
    }
    
    /**
     * This is the one logging method with a fallback. Without a delegate, a non-null throwable
     * prints its stack trace, and a null one is ignored.
     */
    public static void logException(Throwable throwable) {
        if (delegate != null) {
            delegate.logException(throwable);
        } else if (throwable != null) {
            throwable.printStackTrace();
        }
    }
    
    public static void logMessage(String tag, String content) {
        if (delegate != null) {
            delegate.logMessage(tag, content);
        }
    }
    
    /**
     * Same as logMessage but with the tag fixed to LOG_TAG, so HTTP output is grouped under one
     * tag.
     */
    public static void logHttp(String content) {
        if (delegate != null) {
            delegate.logMessage(LOG_TAG, content);
        }
    }
    
    /**
     * Callers get an empty string, not null, when no delegate can resolve the host.
     */
    public static String getHostAddress(String host) {
        return delegate != null ? delegate.getHostAddress(host) : "";
    }
    
    /**
     * 委托对象同时实现 ResponseCallback 时转交结果
     */
    public static void reportMetrics(GatewayResponse response, int resultCode) {
        // Any Throwable raised by the result callback is swallowed here, so a failure in metrics
        // reporting never reaches the code that handles the response.
        try {
            if (delegate != null) {
                // A delegate that does not implement ResponseCallback receives nothing, and no error
                // is raised.
                if (delegate instanceof ResponseCallback) {
                    ResponseCallback resultReporter = (ResponseCallback) delegate;
                    resultReporter.onResult(response, resultCode);
                }
            }
        } catch (Throwable t) {
            // 忽略异常
        }
    }
    
    /**
     * Like reportMetrics, failures from the delegate's upload are swallowed and never reach the
     * caller.
     */
    public static void uploadJson(JSONObject obj) {
        try {
            if (delegate != null) {
                delegate.uploadJson(obj);
            }
        } catch (Throwable throwable) {
            // 忽略异常
        }
    }
}
