/*
 * Decides whether a message may be shown to the user. It is showable only if it contains at least
 * one character from the CJK Unified Ideographs block, so null, empty and purely ASCII messages
 * are rejected.
 */
package com.jd.jr.nj.android.utils;

import android.text.TextUtils;

/**
 * 错误提示：服务端给出的中文提示可直接显示，技术性的异常信息不显示
 */
public class ErrorMessages {

    public static boolean isShowable(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        for (int i = 0; i < msg.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(msg.charAt(i));
            // Only this base block counts, so CJK punctuation alone is not enough: "，" returns
            // false.
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }
}
