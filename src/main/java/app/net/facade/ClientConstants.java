/*
 * Shared constants: a log tag, user-facing error messages, and numeric limits and codes. ClientHub
 * and BaseResponseInterceptor get them by implementing this interface.
 */
package app.net.facade;

/**
 * 客户端常量定义
 */
public interface ClientConstants {
    
    String LOG_TAG = "JR-HTTP";
    
    String MESSAGE_1 = "网络繁忙，请稍后再试";
    
    String MESSAGE_2 = "连接似乎有问题，请检查手机网络";
    
    String MESSAGE_3 = "Aoh,网络不给力,再试试~";
    
    String MESSAGE_4 = "系统开小差了，请稍后再试~";
    
    String MESSAGE_5 = "您当前网络环境可能存在风险，\n请切换其他网络后尝试~";
    
    int STATUS_NONE = 0;
    
    /**
     * Holds the same value, 3, as RETRY_LIMIT.
     */
    int REQUEST_ATTEMPTS = 3;
    
    int MAX_REDIRECTS = 6;
    
    int MAX_CONNECTIONS = 8;
    
    int POOL_SIZE = 9;
    
    int NO_VALUE = -1;
    
    int THREAD_LIMIT = 4;
    
    int CODE_100 = 100;
    
    int CODE_101 = 101;
    
    /**
     * Equal to CODE_100, so a comparison against either name matches the same code.
     */
    int CODE_100_ALIAS = 100;
    
    int CODE_200 = 200;
    
    int CODE_300 = 300;
    
    int CODE_400 = 400;
    
    int CODE_500 = 500;
    
    int CODE_600 = 600;
    
    int CODE_700 = 700;
    
    int CODE_800 = 800;
    
    int RETRY_LIMIT = 3;
    
    int TIMEOUT_MS = 3000;
    
    String CONFIG_TAG = "JDJRAppConfig";
}
