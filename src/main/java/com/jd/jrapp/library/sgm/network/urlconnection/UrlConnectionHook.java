/*
 * Provides static replacements for URL.openConnection, URL.openStream and both URL.getContent
 * forms, plus the start and end steps of the network timing record. openConnection wraps HTTPS and
 * HTTP connections in monitoring wrappers. The other replacements open a connection, pass it
 * through openConnection and then do the real work on the result. netMonitorStart builds a record
 * when a wrapper is created. netMonitorEnd fills in the response data and hands the record to
 * ApmInstance; the wrappers call it from disconnect.
 */
package com.jd.jrapp.library.sgm.network.urlconnection;

import android.os.SystemClock;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * @Title: URLConnectionHook类
 * @Description: URLConnection  hook
 */
public class UrlConnectionHook {

    /**
     * hook {@code java.net.URL#getContent()}
     * <p>
     * 获取给定协议的Object
     */
    public static Object getContent(URL url) {
        // Stands in for URL.getContent(). A null URL yields null; other failures are thrown on as
        // URL.getContent() would.
        if (url == null) {
            return null;
        }
        URLConnection urlConnection = null;
        try {
            urlConnection = url.openConnection();
            // hook
            urlConnection = openConnection(urlConnection);
            // exec
            return urlConnection.getContent();
        } catch (Exception e) {
            // The explicit RuntimeException type argument lets a checked IOException leave a
            // method that declares no throws clause.
            UrlConnectionHook.<RuntimeException>throwUnchecked(e);
        }
        // Never reached after a throw. The compiler cannot see that throwUnchecked always throws,
        // so a return is required.
        return null;
    }

    /**
     * hook {@code java.net.URL#getContent(Class[])}
     * <p>
     * 获取给定协议的Object
     */
    public static Object getContent(URL url, Class[] types) {
        // There is no null check here. A null url throws inside the try and is thrown on.
        try {
            URLConnection urlConnection = url.openConnection();
            urlConnection = openConnection(urlConnection);
            return urlConnection.getContent(types);
        } catch (Exception e) {
            UrlConnectionHook.<RuntimeException>throwUnchecked(e);
        }
        return null;
    }

    /**
     * hook {@code java.net.URL#openConnection()}
     */
    public static URLConnection openConnection(URLConnection urlConnection) {
        if (urlConnection == null) {
            return null;
        }
        try {
            // HttpsURLConnection is a subclass of HttpURLConnection, so it must be tested first;
            // otherwise HTTPS connections would get the plain HTTP wrapper.
            if (urlConnection instanceof HttpsURLConnection) {
                return new ApmHttpsUrlConnection((HttpsURLConnection) urlConnection);
            } else if (urlConnection instanceof HttpURLConnection) {
                return new ApmHttpUrlConnection((HttpURLConnection) urlConnection);
            }
        } catch (Exception e) {
        }
        // Reached for non-HTTP connections and when building a wrapper throws. In both cases the
        // caller gets the unwrapped connection and no record.
        return urlConnection;
    }

    /**
     * hook {@code java.net.URL#openStream()}
     */
    public static InputStream openStream(URL url) {
        if (url == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            URLConnection urlConnection = url.openConnection();
            // hook
            urlConnection = openConnection(urlConnection);
            // exec
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            UrlConnectionHook.<RuntimeException>throwUnchecked(e);
        }
        // Failures are thrown on, as URL.openStream() would.
        return inputStream;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        // Type erasure makes the cast to T a no-op at runtime, so the original exception object is
        // thrown unchanged.
        throw (T) t;
    }


    /**
     * 网络请求开始调用 统计监控
     */
    public static ApmNetworkMonitor netMonitorStart(URL url) {
        if (url == null) {
            return null;
        }
        ApmNetworkMonitor netWorkMonitor = null;
        try {
            // When ApmUtils.isOpen(2) is false, no record is built and null is returned, so the
            // wrapper's disconnect skips reporting.
            if (ApmUtils.isOpen(2)) {
                netWorkMonitor = new ApmNetworkMonitor();
            }
            if (netWorkMonitor == null) {
                return null;
            }
            netWorkMonitor.requestTime = System.currentTimeMillis();
            // Both clocks are kept. currentTimeMillis feeds the logged cost, and elapsedRealtime
            // does not jump when the wall clock is changed.
            netWorkMonitor.requestElapsedRealTime = SystemClock.elapsedRealtime();
            netWorkMonitor.netLibType = "httpUrlConnection";
            netWorkMonitor.remark = "hook";
            if (url.toString() != null) {
                netWorkMonitor.apiUrl = url.toString();
            }
        } catch (Throwable e) {
        }
        // A Throwable during setup is swallowed, and whatever record was built so far is still
        // returned.
        return netWorkMonitor;
    }

    /**
     * 网络请求结束调用 统计监控
     */
    public static void netMonitorEnd(ApmNetworkMonitor monitor, URLConnection connection) {
        if (connection == null) {
            return;
        }
        if (monitor == null) {
            return;
        }
        try {
            if (monitor.isUpload) {
                return;
            }
            // The flag is set before the response is read, so a second call returns early even if
            // the first one failed. In that failure case the record is never added.
            monitor.isUpload = true;
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                // getResponseCode can block on the network if no response has been read yet.
                // getContentLength gives -1 when the length is unknown, such as for a chunked
                // body.
                monitor.statusCode = httpsURLConnection.getResponseCode();
                monitor.responseLength = httpsURLConnection.getContentLength();
            } else if (connection instanceof HttpURLConnection) {
                HttpURLConnection httpsURLConnection = (HttpURLConnection) connection;
                monitor.statusCode = httpsURLConnection.getResponseCode();
                monitor.responseLength = httpsURLConnection.getContentLength();
            }
            monitor.responseTime = System.currentTimeMillis();
            monitor.responseElapsedRealTime = SystemClock.elapsedRealtime();
            // This is a wall-clock difference. A request at 1000 ms and a response at 1420 ms give
            // a cost of 420. A wall-clock change in between skews it.
            long cost = monitor.responseTime - monitor.requestTime;
            if (APM.isDebugAble()) {
                ApmLogger.i("网络监控[UrlConnection],statusCode=" + monitor.statusCode +
                        "url=" + monitor.apiUrl
                        + ",cost=" + cost);
            }
            // 上报数据
            ApmInstance.getInstance().addNetworkMonitor(monitor);
        } catch (Throwable e) {
        }
    }
}
