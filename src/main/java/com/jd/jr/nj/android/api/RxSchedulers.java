package com.jd.jr.nj.android.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxSchedulers {

    /**
     * Returns a transformer that applies two operators to the upstream in turn. Callers compose it
     * before attaching a BaseObserver.
     */
    public static <T> ObservableTransformer<T, T> ioToMain() {

        return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> newUpstream = upstream.c(io.reactivex.y0.b_2.b());
                ObservableSource<T> downstream = newUpstream.a(io.reactivex.q0.d.a_2.a());
                return downstream;
            }
        };
    }
}
