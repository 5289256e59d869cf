/*
 * Checked exception whose message is passed to ShareListener.onError.
 */
package com.jd.jrapp.library.sharesdk;

/**
 * 分享失败的原因
 */
public class JRShareException extends Exception {

    public JRShareException(String message) {
        super(message);
    }
}
