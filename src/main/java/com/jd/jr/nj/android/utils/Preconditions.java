/*
 * Returns its argument unchanged, and throws a NullPointerException without a message when the
 * argument is null.
 */
package com.jd.jr.nj.android.utils;

/**
 * 参数检查
 */
public class Preconditions {

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
