package com.jd.idcard.net;

import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server on 127.0.0.1 that the identity hosts point at during a test: it answers each
 * path with the status and body set for it and keeps the bodies it receives.
 */
public final class TestServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<String>> received = new ConcurrentHashMap<>();

    public TestServer(String... hosts) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.computeIfAbsent(path, k -> new LinkedBlockingQueue<>()).add(read(exchange.getRequestBody()));
            String[] answer = answers.getOrDefault(path, new String[]{"404", "{}"});
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        for (String host : hosts) {
            JDCNHttpClient.setHost(host, "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    public TestServer answer(String path, int status, String body) {
        answers.put(path, new String[]{String.valueOf(status), body});
        return this;
    }

    /** The next body received on path, waiting up to 10 s; null if none came. */
    public String take(String path) throws InterruptedException {
        return received.computeIfAbsent(path, k -> new LinkedBlockingQueue<>()).poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
