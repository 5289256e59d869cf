/*
 * Runs a fromCallable through RxSchedulers.ioToMain and records which thread did the work and
 * which received the result, comparing both with the test thread.
 */
package com.jd.jr.nj.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests run on an io thread and their results come back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RxSchedulersTest {

    @Test
    public void workOnIoResultOnMain() throws InterruptedException {
        // Under RobolectricTestRunner the test runs on the main looper's thread, so this is the
        // thread results must come back on.
        final Thread main = Thread.currentThread();
        final List<Thread> worked = new ArrayList<>();
        final List<Thread> delivered = new ArrayList<>();
        // Lets the test wait until the io thread has run the callable before it starts idling the
        // main looper.
        final CountDownLatch produced = new CountDownLatch(1);

        Observable.fromCallable(() -> {
            worked.add(Thread.currentThread());
            produced.countDown();
            return "page 2";
        }).compose(RxSchedulers.<String>ioToMain()).subscribe(s -> delivered.add(Thread.currentThread()));

        produced.await(5, TimeUnit.SECONDS);
        // Up to 50 rounds of 20 ms, about one second: each round idles the main looper so the
        // result posted to it is delivered, and the loop stops once delivery is recorded.
        for (int i = 0; i < 50 && delivered.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing was delivered, get(0) throws rather than comparing.
        assertNotEquals(main, worked.get(0));
        assertEquals(main, delivered.get(0));
    }
}
