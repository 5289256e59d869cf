/*
 * Collects form fields as name-to-value pairs in insertion order, for OkHttpNetwork to send as a
 * multipart form.
 */
package com.jd.jrapp.library.libnetworkbase.requestbody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * multipart/form-data 请求体
 */
public class JRFormMultipartBody extends JRRequestBody {

    private final Map<String, String> parts = new LinkedHashMap<>();

    public JRFormMultipartBody addPart(String name, String value) {
        // A repeated name replaces the earlier value instead of adding a second part.
        parts.put(name, value);
        return this;
    }

    public Map<String, String> getParts() {
        return parts;
    }

    @Override
    public String contentType() {
        return "multipart/form-data";
    }
}
