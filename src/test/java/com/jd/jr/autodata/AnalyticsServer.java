package com.jd.jr.autodata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process stand-in for the analytics host: answers the ex5 switch, the white list and the
 * visualized-code check from its data, and keeps every report body it receives.
 */
public final class AnalyticsServer {

    public final JSONObject data;
    public final List<String> reports = new CopyOnWriteArrayList<>();
    public final List<String> daus = new CopyOnWriteArrayList<>();
    public final List<String> snapshots = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AnalyticsServer(String dataJson) throws Exception {
        data = new JSONObject(dataJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = read(exchange.getRequestBody());
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", "0000");
            switch (path) {
                case "/ex5Switch":
                    answer.put("data", data.optString("ex5Switch", "0"));
                    break;
                case "/whiteList":
                    answer.put("data", data.optJSONObject("whiteList"));
                    break;
                case "/visualized/check":
                    String code = query == null ? "" : query.replace("code=", "");
                    if (!data.optJSONArray("visualizedCodes").toString().contains("\"" + code + "\"")) {
                        answer.put("code", "0001");
                    }
                    break;
                case "/report":
                    reports.add(body);
                    break;
                case "/dau":
                    daus.add(body);
                    break;
                case "/visualized":
                    snapshots.add(body);
                    break;
                default:
                    answer.put("code", "0404");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
