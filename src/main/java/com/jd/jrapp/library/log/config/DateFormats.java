/*
 * Date-time pattern strings from day down to second precision, with no separators between fields.
 */
package com.jd.jrapp.library.log.config;

public class DateFormats {
    public static String FORMAT_MINUTE = "yyyyMMddHHmm";

    public static String FORMAT_SECOND = "yyyyMMddHHmmss";

    public static String FORMAT_HOUR = "yyyyMMddHH";

    public static String FORMAT_DAY = "yyyyMMdd";
}
