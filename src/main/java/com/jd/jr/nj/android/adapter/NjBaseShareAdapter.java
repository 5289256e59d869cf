/*
 * Base for list adapters whose rows can be shared. Subclasses call shareItem with a row's data,
 * which is passed to the listener set through setOnShareListener.
 */
package com.jd.jr.nj.android.adapter;

import java.util.List;

import com.jd.jr.nj.android.listener.Callback2;

public abstract class NjBaseShareAdapter<T> extends BaseListAdapter<T> {
    private Callback2<T> shareListener;

    NjBaseShareAdapter(List<T> items) {
        super(items);
    }

    public void setOnShareListener(Callback2<T> shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * A listener must be set before any row is shared. Without one, this throws a RuntimeException
     * instead of doing nothing.
     */
    protected void shareItem(T data) {
        if (shareListener != null) {
            shareListener.onResult(data);
        } else {
            throw new RuntimeException("listener == null, have you called NjBaseShareAdapter.setOnShareListener() ?");
        }
    }
}
