/*
 * Runs NetworkRequests over OkHttp. newCall turns a request into a Call with its own timeouts,
 * content type and resolved host, and startRequestSync runs it with retries. startRequest does the
 * same on a new thread and delivers the outcome to an INetworkCallback. Clients are cached per
 * type key, and host overrides live in a static map shared by all clients, so setHost affects
 * requests from every one of them.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends {@link JDCNHttpCaller.NetworkRequest}s with OkHttp, retrying failed connections
 * retryCount times.
 */
public class JDCNHttpClient {

    private static final Map<Integer, JDCNHttpClient> CLIENTS = new ConcurrentHashMap<>();
    /** Host settings: the base URL the code names (e.g. "https://identify.example") to the one used. */
    private static final Map<String, String> HOSTS = new ConcurrentHashMap<>();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static JDCNHttpClient getNetworkClient(int type) {
        // Creates one client per type key on first use. computeIfAbsent keeps two threads from
        // creating two clients for the same key.
        return CLIENTS.computeIfAbsent(type, t -> new JDCNHttpClient());
    }

    /**
     * Points every request to host (scheme and host as the code names it, e.g.
     * "https://identify.example") at baseUrl instead; the system property "jdcn.host." + host name
     * (e.g. "jdcn.host.identify.example") does the same. No setting keeps the named host.
     */
    public static void setHost(String host, String baseUrl) {
        // ConcurrentHashMap rejects null values, so a null baseUrl removes the override instead of
        // storing it.
        if (baseUrl == null) {
            HOSTS.remove(host);
        } else {
            HOSTS.put(host, baseUrl);
        }
    }

    /**
     * Splits the url at the first '/' after "://", e.g. a host part with scheme https and host a.b
     * followed by path /x. The override map is checked first, then the system property
     * "jdcn.host.a.b", and the host part itself is the fallback; the result is base plus /x. A url
     * with no '/' after the host is taken whole as the host part, with an empty path.
     */
    static String resolve(String url) {
        int end = url.indexOf('/', url.indexOf("://") + 3);
        String host = end < 0 ? url : url.substring(0, end);
        String base = HOSTS.get(host);
        if (base == null) {
            base = System.getProperty("jdcn.host." + host.substring(host.indexOf("://") + 3), host);
        }
        return base + url.substring(host.length());
    }

    public JDCNHttpResponse startRequestSync(JDCNHttpCaller.NetworkRequest request) {
        Call call = newCall(request);
        IOException last = null;
        // retryCount r allows r+1 attempts. Only IOExceptions repeat, so any HTTP answer, 500
        // included, returns at once.
        for (int i = 0; i <= request.retryCount; i++) {
            // An OkHttp Call runs only once, so each retry executes a clone. try-with-resources
            // closes each response after its body is read into a String.
            try (Response response = (i == 0 ? call : call.clone()).execute()) {
                return new JDCNHttpResponse(response.code(), response.body() == null ? "" : response.body().string());
            } catch (IOException e) {
                last = e;
            }
        }
        // When every attempt fails, code -1 carries the last exception's text. A negative
        // retryCount skips the loop and gives the text "null".
        return new JDCNHttpResponse(-1, String.valueOf(last));
    }

    public void startRequest(final JDCNHttpCaller.NetworkRequest request, final INetworkCallback callback) {
        // Each call starts its own thread, so requests run side by side and nothing here limits
        // how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JDCNHttpResponse response = startRequestSync(request);
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        // A null callback makes the request fire and forget: the result is built
                        // and then dropped.
                        if (callback == null) {
                            return;
                        }
                        if (response.success()) {
                            callback.networkResponse(request.threadStrategy, response.body());
                        } else {
                            callback.networkError(request.threadStrategy, response.code(), response.body());
                        }
                    }
                };
                // Strategy 16 posts delivery to the main thread. Any other value runs the callback
                // on this network thread.
                if (request.threadStrategy == 16) {
                    new Handler(Looper.getMainLooper()).post(deliver);
                } else {
                    deliver.run();
                }
            }
        }, "jdcn-http").start();
    }

    private Call newCall(JDCNHttpCaller.NetworkRequest request) {
        // newBuilder shares the base client's connection pool and dispatcher while applying this
        // request's own timeouts.
        OkHttpClient client = okHttpClient.newBuilder()
                .connectTimeout(request.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(request.writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(resolve(request.url));
        String contentType = "application/json;charset=utf-8";
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            // A Content-type header, matched without regard to case, becomes the body's media type
            // instead of a plain header. Without one, JSON in UTF-8 is assumed.
            if ("Content-type".equalsIgnoreCase(header.getKey())) {
                contentType = header.getValue();
            } else {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Requests that are not POST go out as GET without a body, ignoring postContent.
        if (request.post) {
            builder.post(RequestBody.create(MediaType.parse(contentType), request.postContent));
        }
        return client.newCall(builder.build());
    }
}
