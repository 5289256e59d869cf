/*
 * Single no-argument callback whose execute() runs a caller-supplied action.
 */
package com.jd.jrapp.library.common.source;

/**
 * 运行方法的回调
 */
public interface ActionCallback {
    void execute();
}
