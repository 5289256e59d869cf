/*
 * Gzips the UTF-8 bytes of a string into a byte array, and returns null for null or empty text or
 * when writing fails.
 */
package com.jd.jrapp.library.sgm.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩
 */
public class GZipUtils {

    /** UTF-8 文本压缩为 gzip 字节；空文本或出错时为 null */
    public static byte[] compress(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // close() must run before toByteArray(): it flushes the remaining deflate data and
            // writes the gzip trailer, and without it the output is cut short.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
