/*
 * Receives each tag and message forwarded by DownloadLog.log.
 */
package com.jd.jrapp.library.downloader;

public interface LogListener {
    /**
     * log
     */
    void onLog(String tag, String message);
}
