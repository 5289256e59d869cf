/*
 * Provides a compose() transformer that subscribes to the source on RxJava's io scheduler and
 * delivers items, errors and completion on the Android main thread, so requests run off the UI
 * thread while observers may touch views.
 */
package com.jd.jr.nj.android.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> ioToMain() {

        return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                Observable<T> newUpstream = upstream.subscribeOn(Schedulers.io());
                ObservableSource<T> downstream = newUpstream.observeOn(AndroidSchedulers.mainThread());
                return downstream;
            }
        };
    }
}
