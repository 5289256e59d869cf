/*
 * Supplies tracking wrappers for a view's click and long-click listeners and an AdapterView's item
 * click, long-click and selection listeners. Each method returns the original when it is already
 * the matching wrapper type, and otherwise a new wrapper around it, so repeated injection never
 * nests one wrapper inside another.
 */
package com.jd.jr.autodata.core.trace;

import android.view.View;
import android.widget.AdapterView;

import com.jd.jr.autodata.core.worker.IViewBinder;

public class QiDianViewBinder implements IViewBinder {
    @Override
    public View.OnClickListener injectOnClick(View view, View.OnClickListener originListener) {
        if (originListener instanceof QiDianOnClickListener) {
            return originListener;
        } else {
            // A null original is still wrapped, since instanceof is false for null.
            return new QiDianOnClickListener(originListener, false);
        }
    }

    @Override
    public AdapterView.OnItemClickListener injectOnItemClickListener(AdapterView view, AdapterView.OnItemClickListener originListener) {
        // Item click, long click and selection all wrap in QiDianListListener, and an existing
        // QiDianListListener is returned as is.
        if (originListener instanceof QiDianListListener) {
            return originListener;
        } else {
            return new QiDianListListener(originListener);
        }
    }

    @Override
    public AdapterView.OnItemLongClickListener injectOnItemLongClickListener(AdapterView view, AdapterView.OnItemLongClickListener originListener) {
        if (originListener instanceof QiDianListListener) {
            return originListener;
        } else {
            return new QiDianListListener(originListener);
        }
    }

    @Override
    public AdapterView.OnItemSelectedListener injectOnItemSelectedListener(AdapterView view, AdapterView.OnItemSelectedListener originListener) {
        if (originListener instanceof QiDianListListener) {
            return originListener;
        } else {
            return new QiDianListListener(originListener);
        }
    }

    @Override
    public View.OnLongClickListener injectOnLongClickListener(View view, View.OnLongClickListener originListener) {
        if (originListener instanceof QiDianOnLongClickListener) {
            return originListener;
        } else {
            return new QiDianOnLongClickListener(originListener);
        }
    }
}
