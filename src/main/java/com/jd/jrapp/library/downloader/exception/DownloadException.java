/*
 * Checked exception carrying an int code next to its message; the code is fixed at construction.
 */
package com.jd.jrapp.library.downloader.exception;

/**
 * 下载失败：code 为 HTTP 状态码，网络或文件错误时为 -1
 */
public class DownloadException extends Exception {

    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
