/*
 * Wraps one named private SharedPreferences file. Each write opens its own editor and commits it
 * at once, so every put, append and clean is persisted before the method returns.
 */
package com.jd.jr.autodata.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 SharedPreferences 文件保存的键值存储
 */
public class Storage {

    private final SharedPreferences mPreferences;

    private Storage(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static Storage newStorage(Context context, String name) {
        return new Storage(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously on the calling thread.
        mPreferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * 在原有字符串后追加
     */
    public void append(String key, String value) {
        // A missing key starts from "". Appending "a" and then "b" to a new key stores "ab".
        mPreferences.edit().putString(key, getString(key, "") + value).commit();
    }

    /**
     * 清空整个文件
     */
    public void clean() {
        // Removes every key in this named file, not only the keys written through this wrapper.
        mPreferences.edit().clear().commit();
    }
}
