package com.jd.jr.nj.android.api;

import android.content.Context;

import com.jd.jr.nj.android.ui.view.StateLayout;

import java.util.List;

/**
 * Fills a screen's whole list from one answer and shows it on its StateLayout: loading, then the
 * rows or the empty view, or the network error.
 */
public abstract class StateListObserver<T, E> extends BaseObserver<T> {

    private final StateLayout stateLayout;
    private final List<E> rows;
    private final Runnable changed;

    public StateListObserver(Context context, StateLayout stateLayout, List<E> rows, Runnable changed) {
        super(context);
        this.stateLayout = stateLayout;
        this.rows = rows;
        this.changed = changed;
    }

    /** The rows of a non-null answer, or null. */
    protected abstract List<E> rowsOf(T data);

    @Override
    protected void onStart() {
        stateLayout.showLoading();
    }

    @Override
    protected void onSuccess(T data) {
        rows.clear();
        List<E> list = data == null ? null : rowsOf(data);
        if (list != null) {
            rows.addAll(list);
        }
        changed.run();
        if (rows.isEmpty()) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showSuccess();
        }
    }

    @Override
    protected void showError() {
        stateLayout.showNetworkError();
    }
}
