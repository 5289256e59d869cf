/*
 * Keeps a fully read body as bytes, so it can be read any number of times after the connection is
 * closed.
 */
package com.jd.jrapp.library.libnetworkbase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 已读入内存的响应体，可多次读取
 */
public class JRResponseBody {

    private final byte[] bytes;

    private final String contentType;

    public JRResponseBody(byte[] bytes, String contentType) {
        // A null array becomes an empty one, so getString and getBytes never work on null.
        this.bytes = bytes != null ? bytes : new byte[0];
        this.contentType = contentType;
    }

    public String getString() throws IOException {
        // The bytes are always decoded as UTF-8, whatever contentType says.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String contentType() {
        return contentType;
    }
}
