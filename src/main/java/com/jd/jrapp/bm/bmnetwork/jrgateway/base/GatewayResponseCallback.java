/*
 * Bridges the network library's response callback to typed hook methods that subclasses override.
 * Events reach the hooks on the main thread unless WORK_THREAD is chosen. The body type comes from
 * an explicit Type or, for the other constructors, from the subclass's generic argument. A
 * GatewayResponse with result code 0 becomes onDataSuccess with the body cast to T. Any other
 * code, or a response that is not a gateway response, becomes onFailure, and each of these ends
 * with onFinish(false). The inner handler does the thread switch and is exposed, so callers can
 * also raise start, cache and JSON events.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;
import com.jd.jrapp.library.libnetworkbase.ICall;
import com.jd.jrapp.library.libnetworkbase.IJRResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.network.gateway.interceptor.GatewayResponse;

/**
 * 网关请求回调。事件经 {@link JRGateWayResponseHandler} 在 {@link RunPlace} 指定的线程上回调：
 * onStart → onCacheSuccess → onJsonSuccess → onDataSuccess / onFailure → onFinish。
 * failType 0 表示网络或 HTTP 失败，1 表示网关业务码失败。
 */
public class GatewayResponseCallback<T> implements IJRResponseCallback {

    /**
     * Exposed through getType. It is Object.class when no usable type is found.
     */
    private final Type type;

    private final RunPlace runPlace;

    /**
     * Null until attachContext is called.
     */
    protected Context context;

    /**
     * One handler per callback; it calls back into this instance's hooks and reads its runPlace.
     */
    private final JRGateWayResponseHandler handler = new JRGateWayResponseHandler();

    public GatewayResponseCallback() {
        // Delegates to the RunPlace constructor, so the type is resolved from the subclass's
        // generic argument.
        this(RunPlace.MAIN_THREAD);
    }

    public GatewayResponseCallback(Type type) {
        // A null type becomes Object.class. This constructor always delivers on the main thread.
        this.type = type != null ? type : Object.class;
        this.runPlace = RunPlace.MAIN_THREAD;
    }

    public GatewayResponseCallback(RunPlace runPlace) {
        this.type = resolveType();
        this.runPlace = runPlace;
    }

    private Type resolveType() {
        // Only a subclass that names T, such as an anonymous new GatewayResponseCallback<Foo>(){},
        // has a parameterized superclass. A plain new GatewayResponseCallback<Foo>() keeps no type
        // argument at runtime and gets Object.class.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            // Type variables and wildcards are rejected, for example when a generic subclass
            // passes its own T through.
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                return arg;
            }
        }
        return Object.class;
    }

    public Type getType() {
        return type;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public JRGateWayResponseHandler getJRGateWayResponseHandler() {
        return handler;
    }

    @Override
    public void onFailure(ICall call, int code, String message, Exception e) {
        // The library's failure goes through the handler, so the hook runs on the chosen thread.
        handler.onFailure(0, code, message, e);
    }

    @Override
    public void onResponse(ICall call, JRResponse response) throws IOException {
        interceptResponse(call, response);
    }

    /**
     * 处理经过响应拦截器的结果，回调数据或失败
     *
     * @return true 表示已作为成功数据回调
     */
    @SuppressWarnings("unchecked")
    protected boolean interceptResponse(ICall call, JRResponse response) {
        // A GatewayResponse whose bean is null falls through to the failure path below.
        if (response instanceof GatewayResponse && ((GatewayResponse) response).getBean() != null) {
            GateWayResultBean bean = ((GatewayResponse) response).getBean();
            if (bean.getResultCode() != 0) {
                handler.onFailure(1, bean.getResultCode(), bean.getResultMsg(), null);
                return false;
            }
            // The cast to T is unchecked, so a body of another type only fails when a hook uses it
            // as T.
            handler.onSuccess(bean.getResultCode(), bean.getResultMsg(), (T) bean.getResultObject());
            return true;
        }
        // A null response is reported with code -1 and an empty message.
        handler.onFailure(0, response != null ? response.code() : -1, response != null ? response.message() : "", null);
        return false;
    }

    /**
     * The hooks below do nothing by default; subclasses override the ones they need.
     */
    public void onStart(String url) {
    }

    public void onCacheSuccess(String key, T body) {
    }

    public void onJsonSuccess(String json) {
    }

    public void onDataSuccess(int code, String message, T body) {
    }

    public void onFailure(int failType, int httpCode, String message, Exception e) {
    }

    public void onFinish(boolean fromCache) {
    }

    /**
     * 把网络层事件转到回调线程
     */
    public class JRGateWayResponseHandler {

        private void run(Runnable runnable) {
            // Runs inline for WORK_THREAD or when already on the main thread. From a background
            // thread with MAIN_THREAD, each event is posted to the main looper, and posts run in
            // the order they were made.
            if (runPlace == RunPlace.WORK_THREAD || Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }

        public void onRequestStart(final String url) {
            run(new Runnable() {
                @Override
                public void run() {
                    onStart(url);
                }
            });
        }

        @SuppressWarnings("unchecked")
        public void onCacheResponse(final String json, final Object data) {
            run(new Runnable() {
                @Override
                public void run() {
                    // The cache hook gets the JSON string as its key argument.
                    onCacheSuccess(json, (T) data);
                }
            });
        }

        public void onResponseString(final String json) {
            run(new Runnable() {
                @Override
                public void run() {
                    onJsonSuccess(json);
                }
            });
        }

        public void onSuccess(final int code, final String message, final T data) {
            run(new Runnable() {
                @Override
                public void run() {
                    onDataSuccess(code, message, data);
                    // onFinish runs in the same runnable right after the data hook, so the two
                    // never split across threads.
                    onFinish(false);
                }
            });
        }

        public void onFailure(final int failType, final int httpCode, final String message, final Exception e) {
            run(new Runnable() {
                @Override
                public void run() {
                    GatewayResponseCallback.this.onFailure(failType, httpCode, message, e);
                    onFinish(false);
                }
            });
        }

        /**
         * Posts even when already on the main thread, so the toast shows after the current work. A
         * null context is ignored.
         */
        public void showMessage(final Context context, final String message) {
            if (context == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
