/*
 * Static logging hook that forwards messages to the single LogListener set by setLogger and drops
 * them while none is set.
 */
package com.jd.jrapp.library.downloader;

public class DownloadLog {
    private static LogListener logger;

    /**
     * set logger
     */
    public static void setLogger(LogListener logListener) {
        logger = logListener;
    }

    /**
     * log
     */
    public static void log(String tag, String message) {
        if (logger != null) {
            logger.onLog(tag, message);
        }
    }
}
