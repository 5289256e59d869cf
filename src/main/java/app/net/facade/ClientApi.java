/*
 * Declares the client capabilities the networking code needs from the host app: device and user
 * identity, tokens and keys, endpoint URLs, key-value storage, analytics events and logging.
 * ClientHub forwards most of these calls to whatever implementation is installed with
 * ClientHub.setDelegate, and substitutes defaults when none is installed.
 */
package app.net.facade;

import android.content.Context;
import android.os.Handler;

import com.jd.jrapp.library.common.bean.DeviceInfo;

import org.json.JSONObject;

/**
 * 客户端能力接口定义
 */
public interface ClientApi extends ClientConstants {
    
    String getDeviceSecret(Context context);
    
    void recordEvent(Context context, String item);
    
    void recordEventWithValue(Context context, String item, String param);
    
    void recordEventFull(Context context, String event, String category, String action);
    
    void attachHandler(Handler handler);
    
    void logInfo(String content);
    
    void logMessage(String tag, String content);
    
    void logError(String content, Throwable throwable);
    
    /**
     * ClientHub prints the stack trace itself when no implementation is installed, so this is only
     * one of the two places where exceptions end up.
     */
    void logException(final Throwable throwable);
    
    void uploadJson(JSONObject obj);
    
    boolean isHostRewriteSkipped();
    
    String getBuildNumber();
    
    String getChannel(Context context);
    
    String getHostAddress(String host);
    
    void saveKeys(Context context, String keysJson);
    
    void logWarning(String content, Throwable throwable);
    
    DeviceInfo getDeviceInfo(Context context);
    
    String getSignKey();
    
    void saveValue(Context context, String item);
    
    void logDebug(String content);
    
    String getOaid();
    
    String getSharedValue(Context context, String item);
    
    void initSdk(Context context);
    
    String getClientVersion();
    
    void onResume(Context context);
    
    void showMessage(Context context, String message);
    
    String getKeyUrl();
    
    void clearSession(Context context);
    
    String getSessionId();
    
    void startService(Context context);
    
    String getAndroidId();
    
    String getDeviceId();
    
    String getPin();
    
    String getToken();
    
    String getProcessName(Context context);
    
    /**
     * ClientHub logs under LOG_TAG whenever this returns false.
     */
    boolean isGetKeyOptEnabled();
    
    /**
     * When no implementation is installed, ClientHub returns a fixed fallback URL instead of
     * calling this.
     */
    String getGatewayUrl();
    
    boolean isLoggedIn(Context context);
    
    String getAppId();
    
    String getUserAgent(Context context);
    
    String getOsVersion();
    
    String getH5Url();
    
    /**
     * ClientHub has no forwarding method for this, so it is reached only through a direct
     * reference to the implementation.
     */
    Context getApplicationContext();
    
    String getVersionName();
    
    boolean isOnline();
    
    String getAccessKey();
}
