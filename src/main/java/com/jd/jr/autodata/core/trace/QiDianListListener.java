/*
 * Wraps a list's item-click, item-selection and item-long-click listeners so that each item event
 * is reported to QiDianTrace with the item position and an event type, alongside the app's own
 * listener. Each public constructor fills one of the three listener slots and leaves the other two
 * null. Every event is traced whichever slot was filled, but it is only forwarded when the
 * matching slot holds a listener. A static reflection helper calls a named method by searching the
 * receiver's class hierarchy.
 */
package com.jd.jr.autodata.core.trace;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jd.jr.autodata.R;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.qidian.Contants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Item listener wrapper for AdapterView lists.
 */
class QiDianListListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = QiDianListListener.class.getSimpleName();

    private final AdapterView.OnItemClickListener mItemClickListener;
    private final AdapterView.OnItemSelectedListener mItemSelectedListener;
    private final AdapterView.OnItemLongClickListener mItemLongClickListener;

    public QiDianListListener(AdapterView.OnItemClickListener l) {
        this(l, null, null);
    }

    public QiDianListListener(AdapterView.OnItemSelectedListener l) {
        this(null, l, null);
    }

    public QiDianListListener(AdapterView.OnItemLongClickListener l) {
        this(null, null, l);
    }

    private QiDianListListener(AdapterView.OnItemClickListener click, AdapterView.OnItemSelectedListener selected, AdapterView.OnItemLongClickListener longClick) {
        // Prevent wrapping of wrapped listeners.
        while (click instanceof QiDianListListener) {
            click = ((QiDianListListener) click).mItemClickListener;
        }
        while (selected instanceof QiDianListListener) {
            selected = ((QiDianListListener) selected).mItemSelectedListener;
        }
        while (longClick instanceof QiDianListListener) {
            longClick = ((QiDianListListener) longClick).mItemLongClickListener;
        }
        // Each loop follows only its own slot, so wrapper(wrapper(app)) collapses to app and the
        // trace is not recorded twice; a wrapper whose slot is null unwraps to null.
        mItemClickListener = click;
        mItemSelectedListener = selected;
        mItemLongClickListener = longClick;
    }

    /**
     * Looks for a declared method in obj's runtime class, then in each superclass, stopping before
     * Object, so private and inherited methods are found but Object's own methods never are. The
     * first match is made accessible and invoked. Failures inside the target or access errors are
     * rethrown wrapped in a RuntimeException. If no class declares the method, the last
     * NoSuchMethodException is wrapped instead.
     */
    public static Object invokeMethod(Object obj, String methodName, Class[] classes, Object... args) {
        NoSuchMethodException exception = null;
        Class clazz = obj.getClass();
        while (!clazz.equals(Object.class)) {
            try {
                Method method = clazz.getDeclaredMethod(methodName, classes);
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (NoSuchMethodException e) {
                exception = e;
                clazz = clazz.getSuperclass();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        // The exception is null only when the loop never ran, that is when obj's class is exactly
        // Object; only then is null returned.
        if (exception != null) {
            throw new RuntimeException(exception);
        } else {
            return null;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        // The view is set on QiDianTrace before the app listener runs and the trace comes after
        // it, so the logged duration includes the app listener's own work.
        long start = SystemClock.elapsedRealtime();
        QiDianTrace.getInstance().setView(view);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(parent, view, position, id);
        }

        //----------业务埋点标记的条目，此处打印日志------------
        final String valueOfBusinessViewTag = (String) view.getTag(R.id.oclick_view_tag);
        if (!TextUtils.isEmpty(valueOfBusinessViewTag) && valueOfBusinessViewTag.equals(QidianAnalysis.BIZ_MAIDIAN_TAG_VALUE)) {
            Timber.d("itemClick 业务埋点已上报");
        }
        // Click events trace the clicked item view, while the other item events pass the
        // AdapterView; the business-tag check above only logs and does not stop this trace.
        QiDianTrace.getInstance().trace(String.valueOf(position), Contants.EVENT_TYPE_ITEM_CLICK, view);
        Timber.i("recode use " + (SystemClock.elapsedRealtime() - start));
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, final long id) {
        long start = SystemClock.elapsedRealtime();
        // The trace runs before delegation, and the method returns false when no long-click
        // listener is wrapped, so the event is then left unconsumed.
        QiDianTrace.getInstance().trace(String.valueOf(position), Contants.EVENT_TYPE_ITEM_LONG_CLICK, parent);
        Timber.i("recode use " + (SystemClock.elapsedRealtime() - start));
        return (mItemLongClickListener != null && mItemLongClickListener.onItemLongClick(parent, view, position, id));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int position, final long id) {
        long start = SystemClock.elapsedRealtime();
        // Unlike onItemClick, the trace and the timing happen before the app listener, so the
        // logged duration excludes it.
        QiDianTrace.getInstance().trace(String.valueOf(position), Contants.EVENT_TYPE_ITEM_SELECTED, adapterView);

        Timber.i("recode use " + (SystemClock.elapsedRealtime() - start));

        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(adapterView, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        long start = SystemClock.elapsedRealtime();
        // The position -1 marks that no item is selected.
        QiDianTrace.getInstance().trace(String.valueOf(-1), Contants.EVENT_TYPE_ITEM_NOSELECTED, adapterView);
        Timber.i("recode use " + (SystemClock.elapsedRealtime() - start));

        if (mItemSelectedListener != null) {
            mItemSelectedListener.onNothingSelected(adapterView);
        }
    }
}
