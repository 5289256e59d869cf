/*
 * A one-method callback with no arguments, used to report that the user cancelled.
 */
package com.jd.jrapp.library.common.dialog.listener;

/**
 * 用户取消监听
 *
 */
public interface CancelListener {
    void onCancel();
}
