/*
 * Runs each request through request interceptors in ascending priority, then the subclass's
 * execute, then response interceptors, which run on 2xx replies only. sendRequest does this on a
 * shared cached thread pool and answers through the callback. sendSyncRequest runs on the caller's
 * thread and returns the response or null. A static per-tag counter tracks asynchronous requests
 * in flight. Call lets a caller cancel the transport and silence the callback.
 */
package com.jd.jrapp.library.libnetworkbase;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.interceptor.JRRequestInterceptor;
import com.jd.jrapp.library.libnetworkbase.interceptor.JRResponsetInterceptor;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络层基类：请求拦截器 → 传输 → 响应拦截器 → 回调。异步请求在工作线程上执行。
 */
public abstract class AbstractNetwork implements INetwork {

    /**
     * One static pool serves every instance; a cached pool starts a thread per concurrent request
     * and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Map<String, Integer> RUNNING = Collections.synchronizedMap(new HashMap<String, Integer>());

    protected final Context context;

    public AbstractNetwork(Context context) {
        // Only the application context is kept, so a network object does not hold an Activity; a
        // null context stays null.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * 执行一次传输，返回读完的响应
     */
    protected abstract JRResponse execute(Call call, JRRequest request) throws IOException;

    @Override
    public boolean isRequestRunning(String requestTag) {
        // Synchronous requests never touch the counter, so only requests sent through sendRequest
        // count here.
        Integer count = RUNNING.get(requestTag);
        return count != null && count > 0;
    }

    @Override
    public ICall sendRequest(final JRRequest jrRequest, final IJRResponseCallback callback) {
        final Call call = new Call(jrRequest);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The counter key is the tag stored under String.class; a request without one is
                // not counted.
                String tag = jrRequest.tag(String.class);
                mark(tag, 1);
                try {
                    JRResponse response;
                    try {
                        response = process(call, jrRequest, callback);
                    } catch (Exception e) {
                        // A thrown exception becomes onFailure with code -1 and the exception's
                        // message, which is the text "null" when it has none, unless the call was
                        // cancelled meanwhile.
                        if (callback != null && !call.isCanceled()) {
                            callback.onFailure(call, -1, String.valueOf(e.getMessage()), e);
                        }
                        return;
                    }
                    // No callback is made when a response interceptor consumed the reply by
                    // returning null, when there is no listener, or after cancel.
                    if (response == null || callback == null || call.isCanceled()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callback.onResponse(call, response);
                    } else {
                        // Non-2xx replies skip the response interceptors in process and arrive
                        // here with their HTTP code and no exception.
                        callback.onFailure(call, response.code(), response.message(), null);
                    }
                } catch (Throwable t) {
                    // This also catches anything thrown by the callbacks themselves, so a throwing
                    // onResponse is only printed and never turned into onFailure.
                    t.printStackTrace();
                } finally {
                    // This runs on every path, including the early returns, so the count for the
                    // tag always goes back down.
                    mark(tag, -1);
                }
            }
        });
        return call;
    }

    @Override
    public JRResponse sendSyncRequest(JRRequest jrRequest) {
        try {
            // No callback is passed, so interceptors get null from attach; non-2xx responses come
            // back as they are, and any exception comes back as null.
            return process(new Call(jrRequest), jrRequest, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private JRResponse process(Call call, JRRequest request, IJRResponseCallback callback) throws Exception {
        JRRequest current = request;
        // Each request interceptor gets the previous one's output: with priorities 5 and 10, the 5
        // runs first and the 10 rewrites its result.
        for (JRRequestInterceptor interceptor : request.getRequestInterceptors()) {
            interceptor.attach(context, callback);
            current = interceptor.interceptor(current);
        }
        // This is stored before the transport runs, so call.request() reflects the rewritten
        // request.
        call.request = current;
        JRResponse response = execute(call, current);
        if (!response.isSuccessful()) {
            return response;
        }
        // Response interceptors are taken from the rewritten request, so a request interceptor can
        // change which ones run.
        for (JRResponsetInterceptor interceptor : current.getResponseInterceptors()) {
            interceptor.attach(context, callback);
            response = interceptor.interceptor(response);
            if (response == null) {
                return null;
            }
        }
        return response;
    }

    private static void mark(String tag, int delta) {
        if (tag == null) {
            return;
        }
        // The map's own locking covers single calls only; the read and the write must be one step,
        // or two threads that both read 1 could both write 2 and lose a count.
        synchronized (RUNNING) {
            Integer count = RUNNING.get(tag);
            RUNNING.put(tag, (count == null ? 0 : count) + delta);
        }
    }

    /**
     * 一次调用；取消后不再回调
     */
    public static class Call implements ICall {
        private volatile JRRequest request;
        /**
         * These fields are volatile because cancel is called from other threads while the worker
         * thread reads them.
         */
        private volatile boolean canceled;
        private volatile Runnable onCancel;

        Call(JRRequest request) {
            this.request = request;
        }

        public void setOnCancel(Runnable onCancel) {
            this.onCancel = onCancel;
        }

        @Override
        public JRRequest request() {
            return request;
        }

        @Override
        public void cancel() {
            // The flag is set first; if cancel comes before execute registers onCancel, only the
            // flag takes effect, and sendRequest then skips the callbacks.
            canceled = true;
            Runnable r = onCancel;
            if (r != null) {
                r.run();
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }
    }
}
