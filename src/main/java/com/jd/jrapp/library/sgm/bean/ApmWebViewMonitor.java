/*
 * Page info plus timing points. Each getter subtracts two points, so every result is in the
 * points' unit and depends on both points being filled.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * 一次页面加载：页面信息与 window.performance.timing 的时间点（毫秒），各段耗时由时间点相减
 */
public class ApmWebViewMonitor {

    public String url;
    public String userAgent;
    public int redirectCount;
    public String ref;
    public String h5AppName;

    public long fetchStart;
    public long domainLookupStart;
    public long domainLookupEnd;
    public long connectStart;
    public long connectEnd;
    public long secureConnectionStart;
    public long requestStart;
    public long responseStart;
    public long responseEnd;
    public long domInteractive;
    public long domContentLoadedEventEnd;
    public long domComplete;
    public long loadEventStart;

    public long getDnsTime() {
        return domainLookupEnd - domainLookupStart;
    }

    public long getConnectTime() {
        return connectEnd - connectStart;
    }

    /** 仅 https 有 SSL 握手 */
    public long getSslTime(String protocol) {
        // A secureConnectionStart of 0 or below gives 0, and so does any protocol other than https
        // in any letter case. Example: connectStart 100, secureConnectionStart 130 and connectEnd
        // 180 give an SSL time of 50 out of a connect time of 80.
        if (!"https".equalsIgnoreCase(protocol) || secureConnectionStart <= 0) {
            return 0;
        }
        return connectEnd - secureConnectionStart;
    }

    public long getTtfbTime() {
        return responseStart - requestStart;
    }

    public long getTransTime() {
        return responseEnd - responseStart;
    }

    public long getDomTime() {
        return domInteractive - responseEnd;
    }

    public long getResTime() {
        return loadEventStart - domContentLoadedEventEnd;
    }

    public long getFirstByte() {
        // Unlike getTtfbTime, which starts at requestStart, this counts from DNS start, so it
        // includes lookup and connect.
        return responseStart - domainLookupStart;
    }

    public long getFptTime() {
        // Example: fetchStart 1000 and responseEnd 1450 give 450.
        return responseEnd - fetchStart;
    }

    public long getTtiTime() {
        return domInteractive - fetchStart;
    }

    public long getReadyTime() {
        return domContentLoadedEventEnd - fetchStart;
    }

    public long getInteractionTime() {
        return domComplete - fetchStart;
    }

    public long getLoadTime() {
        return loadEventStart - fetchStart;
    }
}
