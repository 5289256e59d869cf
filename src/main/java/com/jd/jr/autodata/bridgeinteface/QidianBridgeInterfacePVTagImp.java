/*
 * A write-only Map bridge: put forwards a page tag string to QidianAnalysis when the key is an
 * Activity or a Fragment, and ignores any other key. No other method does anything: queries report
 * nothing found, size 0 and not empty, views come back null, and nothing is ever stored.
 */
package com.jd.jr.autodata.bridgeinteface;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jd.jr.autodata.api.QidianAnalysis;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class QidianBridgeInterfacePVTagImp implements Map<Object,String>{

    @Override
    public void clear() {
        
    }

    @Override
    public boolean containsKey(Object key) {
       return false;
    }

    @Override
    public boolean containsValue(Object value) {
        return false;
    }

    @NonNull
    @Override
    public Set<Entry<Object, String>> entrySet() {
        return null;
    }

    @Override
    public String get(Object key) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @NonNull
    @Override
    public Set<Object> keySet() {
        return null;
    }

    @Override
    public String put(Object key, String value) {
        // Activity is checked first, and the value goes to setActivityData or setFragmentData by
        // the key's runtime type.
        if(key instanceof Activity) {
            QidianAnalysis.setActivityData((Activity)key,value);
        } else if(key instanceof Fragment) {
            QidianAnalysis.setFragmentData((Fragment)key,value);
        }
        // Always returns null, so callers never receive a previous value.
        return null;
    }

    @Override
    public void putAll(Map<? extends Object, ? extends String> map) {
        
    }

    @Override
    public String remove(Object key) {
        return null;
    }

    @Override
    public int size() {
        return 0;
    }

    @NonNull
    @Override
    public Collection<String> values() {
        return null;
    }

}
