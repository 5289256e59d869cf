/*
 * Wraps a view's click listener so that each click is forwarded to the app listener and then
 * reported to QiDianTrace as a click event. In visual tagging mode the click is handed to
 * VisualViewManger instead, and neither forwarding nor tracing happens. With ignoreClick set,
 * repeated clicks on the same wrapper within 500 ms are dropped.
 */
package com.jd.jr.autodata.core.trace;

import android.os.SystemClock;
import android.view.View;

import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.qidian.Contants;
import com.jd.jr.autodata.qidian.QiDianMain;
import com.jd.jr.autodata.qidian.visual.VisualViewManger;

/**
 * 外层点击事件，用于包装所有看得见的View控件点击
 */
class QiDianOnClickListener implements View.OnClickListener {
    private static final String TAG = QiDianOnClickListener.class.getSimpleName();
    private final View.OnClickListener mListener;
    private boolean ignoreClick = false;
    private long clickTime;
    private String SP_NAME_JDMA_ONLICK = "sp_name_jdma_onclick";

    private static View mLastView;

    public boolean isIgnoreClick() {
        return ignoreClick;
    }

    public void setIgnoreClick(boolean ignoreClick) {
        this.ignoreClick = ignoreClick;
    }

    public QiDianOnClickListener() {
        this(null);
    }

    public QiDianOnClickListener(View.OnClickListener l) {
        this(l, false);
    }

    public QiDianOnClickListener(View.OnClickListener l, boolean ignoreClick) {
        // Prevent wrapping of wrapped listeners.
        while (l instanceof QiDianOnClickListener) {
            l = ((QiDianOnClickListener) l).mListener;
        }
        mListener = l;
        this.ignoreClick = ignoreClick;
    }

    @Override
    public void onClick(final View v) {
        QiDianTrace.getInstance().setView(v);
        Timber.e("-----qidian onclick:" + v.getClass().getName());
        // 可视化埋点模式，则拦截点击 不上报事件
        if (VisualViewManger.getInstance().isOpenVisual()) {
            VisualViewManger.getInstance().handleVisualBurry(v);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        if (isIgnoreClick()) {
            // Example: an accepted click at 1000 ms sets clickTime; a click at 1300 ms (300 < 500)
            // returns early without updating clickTime, so a click at 1500 ms passes.
            if (start - clickTime < 500) {
                return;
            }
        }
        // clickTime is updated even when ignoreClick is false, so turning the flag on later
        // measures from the last click.
        clickTime = start;
        if (mListener != null) {
            mListener.onClick(v);
        }
        QiDianMain.DEBUG_CLICK_TIME = System.currentTimeMillis();
        QiDianTrace.getInstance().trace("", Contants.EVENT_TYPE_ONCLICK, v);
        Timber.i("recode use " + (SystemClock.elapsedRealtime() - start));
    }

}
