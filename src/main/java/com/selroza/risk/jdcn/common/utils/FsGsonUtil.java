/*
 * Serializes any object to a JSON string through one Gson instance that is created once and reused
 * on every call.
 */
package com.selroza.risk.jdcn.common.utils;

import com.google.gson.Gson;

public class FsGsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
