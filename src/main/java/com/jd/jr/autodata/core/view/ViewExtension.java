/*
 * Reads and writes the click, long-click and item-click listeners stored inside Android views by
 * reflection, so a caller can fetch a view's current listener and put another in its place. The
 * getters choose a field layout by SDK level: from ICE_CREAM_SANDWICH on, View keeps its listeners
 * in an inner View$ListenerInfo object reached through mListenerInfo, while older levels hold them
 * directly on View. Each getter logs any reflection failure and returns null, so null means either
 * no listener or no access. The two setters write the private fields directly and catch and log
 * any Exception.
 */
package com.jd.jr.autodata.core.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;

import com.jd.jr.autodata.core.logger.Timber;

import java.lang.reflect.Field;

public class ViewExtension {

    /**
     * The result comes from the reflection path for the running SDK level; callers get null both
     * when the view has no click listener and when the field could not be read.
     */
    public static OnClickListener getOnClickListener(View view) {
        OnClickListener listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            listener = getOnClickListenerV14(view);
        else
            listener = getOnClickListenerV(view);
        return listener;
    }

    @SuppressLint("NewApi")
    private static OnClickListener getOnClickListenerV(View view) {
        OnClickListener ret = null;
        try {
            // Below ICE_CREAM_SANDWICH the click listener is read from a field declared on View
            // itself.
            Class clazz = Class.forName("android.view.View");
            Field f;
            f = clazz.getDeclaredField("mOnClickListener");

            // The field is private, so without setAccessible the get call below throws
            // IllegalAccessException.
            f.setAccessible(true);
            ret = (OnClickListener) f.get(view);
        } catch (NoSuchFieldException e) {
            Timber.e(e, "No Such Field.");
        } catch (IllegalAccessException e) {
            Timber.e(e, "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Timber.e(e, "Class Not Found.");
        }
        return ret;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static OnClickListener getOnClickListenerV14(View view) {

        // When the view's mListenerInfo holds null, the second read is skipped and the method
        // returns null.
        OnClickListener ret = null;
        try {
            Class clazz = Class.forName("android.view.View");
            Field listenerInfoField = clazz.getDeclaredField("mListenerInfo");

            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(view);
            }

            // The nested class is looked up by its binary name, with "$" separating outer and
            // inner class.
            Field f = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");

            if (f != null && listenerInfo != null) {
                f.setAccessible(true);
                ret = (OnClickListener) f.get(listenerInfo);
            }

        } catch (NoSuchFieldException e) {
            Timber.e(e, "No Such Field.");
        } catch (IllegalAccessException e) {
            Timber.e(e, "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Timber.e(e, "Class Not Found.");
        }
        return ret;
    }

    /**
     * Follows the same SDK split as getOnClickListener, reading the long-click field instead.
     */
    public static OnLongClickListener getOnLongClickListener(View view) {
        OnLongClickListener listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            listener = getOnLongClickListenerV14(view);
        else
            listener = getOnLongClickListenerV(view);
        return listener;
    }

    @SuppressLint("NewApi")
    private static OnLongClickListener getOnLongClickListenerV(View view) {
        OnLongClickListener ret = null;
        try {
            Class clazz = Class.forName("android.view.View");
            Field f;
            // Same direct-field layout as the pre-ICE_CREAM_SANDWICH click getter.
            f = clazz.getDeclaredField("mOnLongClickListener");

            f.setAccessible(true);
            ret = (OnLongClickListener) f.get(view);
        } catch (NoSuchFieldException e) {
            Timber.e(e, "No Such Field.");
        } catch (IllegalAccessException e) {
            Timber.e(e, "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Timber.e(e, "Class Not Found.");
        }
        return ret;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static OnLongClickListener getOnLongClickListenerV14(View view) {

        OnLongClickListener ret = null;
        try {
            Class clazz = Class.forName("android.view.View");
            Field listenerInfoField = clazz.getDeclaredField("mListenerInfo");

            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(view);
            }

            // Same ListenerInfo route as the click getter; a null holder again yields null.
            Field f = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnLongClickListener");

            if (f != null && listenerInfo != null) {
                f.setAccessible(true);
                ret = (OnLongClickListener) f.get(listenerInfo);
            }

        } catch (NoSuchFieldException e) {
            Timber.e(e, "No Such Field.");
        } catch (IllegalAccessException e) {
            Timber.e(e, "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Timber.e(e, "Class Not Found.");
        }
        return ret;
    }



    /**
     * Stores the listener straight into ListenerInfo rather than through View.setOnClickListener,
     * so the platform setter's side effects, such as making the view clickable, do not happen. It
     * has no pre-ICE_CREAM_SANDWICH path, and nothing is written when the view has no ListenerInfo
     * yet.
     */
    public static void setOnClickListener(View view , OnClickListener listener) {
        try {
            Class clazz = Class.forName("android.view.View");
            Field listenerInfoField = clazz.getDeclaredField("mListenerInfo");

            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                listenerInfo = listenerInfoField.get(view);
            }

            Field f = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");

            if (f != null && listenerInfo != null) {
                f.setAccessible(true);
                // Passing null clears the stored click listener.
                f.set(listenerInfo , listener);
            }
        } catch (Exception e) {
            // Any failure, including a missing field or class, ends here with only a log entry and
            // no change to the view.
            Timber.e("" , e);
        }
    }


    /**
     * Writes AdapterView's private mOnItemClickListener directly, without calling the public
     * setter; a null listener clears it.
     */
    public static void setOnItemClickListener(AdapterView adapterView , AdapterView.OnItemClickListener listener) {
        try {
            Class clazz = Class.forName("android.widget.AdapterView");

            Field f = clazz.getDeclaredField("mOnItemClickListener");

            if (f != null) {
                f.setAccessible(true);
                f.set(adapterView , listener);
            }
        } catch (Exception e) {
            Timber.e("" , e);
        }
    }

}
