/*
 * Reads and writes single values in the private SharedPreferences file named by PREFS_NAME. The
 * typed getter or setter is chosen from the runtime class of the default or value passed in. The
 * overloads without a Context use LogManager's context, and each write is committed at once.
 */
package com.jd.jrapp.library.log.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.jrapp.library.log.LogManager;

public class PrefsUtils {
    public static final String PREFS_NAME = "jdlogdata";

    public static Object getValue(String key, Object value) {
        return getValue(LogManager.getContext(), key, value);
    }

    public static void putValue(String key, Object value) {
        putValue(LogManager.getContext(), key, value);
    }

    public static Object getValue(Context context, String key,
                                  Object value) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // The default's class selects the getter, so 0 reads an int and 0L reads a long. A null or
        // unsupported default returns null without reading. A stored value of another type makes
        // SharedPreferences throw ClassCastException.
        if (value instanceof String) {
            return pref.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return pref.getInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            return pref.getBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            return pref.getFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            return pref.getLong(key, ((Long) value).longValue());
        }

        return null;
    }

    public static void putValue(Context context, String key, Object value) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else {
                // Other types are stored as their toString text. A null value throws here, and the
                // empty catch drops the write.
                editor.putString(key, value.toString());
            }
            // commit writes synchronously, and its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
        }
    }


    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .contains(key);
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.clear();
        editor.commit();
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove(key);
        editor.commit();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
    }
}
