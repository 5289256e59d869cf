/*
 * Turns the query part of a URL into a key-to-value map without URL-decoding.
 */
package com.jd.jr.nj.android.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParamParser {

    public static Map<String, String> parseParams(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        String query = extractQuery(url);
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        String[] paramsArray = query.split("[&]");
        for (String paramStr : paramsArray) {
            // Pairs need a value: "b=" splits to one element and is dropped, as is "c"; "a=1=2"
            // keeps 1; a repeated key keeps its last value.
            String[] keyValueArray = paramStr.split("[=]");
            if (keyValueArray.length > 1) {
                if (!TextUtils.isEmpty(keyValueArray[1])) {
                    map.put(keyValueArray[0], keyValueArray[1]);
                } else {
                    // Reached for input like "a==2", whose second element is empty.
                    map.put(keyValueArray[0], "");
                }
            }
        }
        return map;
    }

    private static String extractQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String query = null;
        // Takes the text between the first and second '?'; a fragment after '#' stays in the
        // query.
        String[] paramsArray = url.trim().split("[?]");
        if (paramsArray.length > 1) {
            if (paramsArray[1] != null) {
                query = paramsArray[1];
            }
        }
        return query;
    }
}
