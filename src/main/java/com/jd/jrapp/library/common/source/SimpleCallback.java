/*
 * Completion callback with no result: either onSuccess(), or onError with the Throwable.
 */
package com.jd.jrapp.library.common.source;

/**
 * 简单的通知类型的回调接口
 */
public interface SimpleCallback {
    void onSuccess();
    void onError(Throwable e);
}
