/*
 * Converts between Maps and Android Bundles in both directions, in a String-only form and an
 * Object form. stringMapToBundle and bundleToStringMap only delegate to toBundle and fromBundle.
 * Each call builds a fresh Bundle or HashMap. A null argument throws as soon as its entries or
 * keys are iterated.
 */
package com.jd.jrapp.library.common;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Map与Bundle互转
 */
public class BundleMapUtils {

    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : map.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        return bundle;
    }

    public static Map<String, String> fromBundle(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Each non-null value becomes its String.valueOf text; for example, an Integer 5 comes
            // back as "5". A null value stays null.
            map.put(key, value == null ? null : String.valueOf(value));
        }
        return map;
    }

    /**
     * 值为字符串、数字、布尔或其他可序列化对象
     */
    public static Bundle mapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            // A null value is stored with putString, because casting null to String succeeds.
            if (v == null || v instanceof String) {
                bundle.putString(e.getKey(), (String) v);
            } else if (v instanceof Serializable) {
                bundle.putSerializable(e.getKey(), (Serializable) v);
            } else {
                // A value that is neither a String nor Serializable keeps only its toString text,
                // so it cannot be read back as the original object.
                bundle.putString(e.getKey(), v.toString());
            }
        }
        return bundle;
    }

    public static Bundle stringMapToBundle(Map<String, String> map) {
        return toBundle(map);
    }

    public static Map<String, Object> bundleToMap(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Values come back exactly as Bundle.get returns them, with no conversion.
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static Map<String, String> bundleToStringMap(Bundle bundle) {
        return fromBundle(bundle);
    }
}
