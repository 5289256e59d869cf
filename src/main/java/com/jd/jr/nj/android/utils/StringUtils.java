/*
 * String checks that accept null.
 */
package com.jd.jr.nj.android.utils;

import android.text.TextUtils;

/**
 * 字符串检查
 */
public class StringUtils {

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * 11位、以1开头的手机号
     */
    public static boolean isValidPhone(String phone) {
        // matches needs the whole string to fit: "13800000000" passes, while "+8613800000000" and
        // null fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
