/*
 * Wraps a view's long-click listener, reporting each long click to QiDianTrace before forwarding
 * it; nested wrappers are unwrapped on construction.
 */
package com.jd.jr.autodata.core.trace;

import android.os.SystemClock;
import android.view.View;

import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.qidian.Contants;

class QiDianOnLongClickListener implements View.OnLongClickListener {

    private final View.OnLongClickListener mListener;

    public QiDianOnLongClickListener() {
        this(null);
    }

    public QiDianOnLongClickListener(View.OnLongClickListener l) {
        // Prevent wrapping of wrapped listeners.
        while (l instanceof QiDianOnLongClickListener) {
            l = ((QiDianOnLongClickListener) l).mListener;
        }
        mListener = l;
    }

    @Override
    public boolean onLongClick(View v) {
        long start = SystemClock.elapsedRealtime();
        QiDianTrace.getInstance().trace("", Contants.EVENT_TYPE_LONG_CLICK, v);
        Timber.i("recode use " + (SystemClock.elapsedRealtime() - start));

        // With no wrapped listener this returns false, leaving the long click unconsumed.
        return mListener != null && mListener.onLongClick(v);
    }
}
