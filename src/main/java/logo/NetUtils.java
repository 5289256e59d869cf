/*
 * Networking built on plain HttpURLConnection: a connectivity check, JSON POST requests and file
 * downloads with progress and cancellation. Both POST forms and the download share the private
 * copy loop. It streams 8 KB chunks, reports the running byte total to an optional
 * DownloadProgress, and stops early when a DownloadTask is cancelled. The text post wraps the byte
 * post and turns any status outside 200–299 into an IOException; the byte post hands the status
 * back through an HttpResponse holder. Every request sets the same connect and read timeouts and
 * disconnects in a finally block.
 */
package logo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

    /**
     * Used for both the connect timeout and the read timeout; 15000 ms is 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Out-parameter for the byte post. The caller passes an instance and reads statusCode after
     * the call; this also holds for 4xx and 5xx replies, which do not throw there.
     */
    public static class HttpResponse {
        public int statusCode;
    }

    /**
     * 可取消的下载
     */
    public static class DownloadTask {
        /**
         * Volatile, so a cancel() made on any thread is seen by the copy loop running on the
         * download thread.
         */
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * POST 文本，非 2xx 时抛出 IOException
     */
    public static String post(String url, String body) throws IOException {
        HttpResponse response = new HttpResponse();
        String result = post(url, body.getBytes("UTF-8"), response);
        // Example: a 404 reply sets statusCode to 404 in the byte post, and here it becomes
        // IOException("HTTP 404").
        if (response.statusCode < 200 || response.statusCode >= 300) {
            throw new IOException("HTTP " + response.statusCode);
        }
        return result;
    }

    /**
     * POST 字节，状态码写入 response，返回响应体
     */
    public static String post(String url, byte[] body, HttpResponse response) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream so that the connection accepts a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Reading the status code sends the request and waits for the reply headers.
            response.statusCode = connection.getResponseCode();
            // From status 400 up, the body comes from the error stream. That stream can be null
            // when the server sent no body, and the method then returns an empty string.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // No progress listener, no known length (-1) and no task: the body is simply read into
            // memory.
            copy(in, buf, null, -1, null);
            return buf.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static void download(String url, File dest, DownloadProgress progress, DownloadTask task) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // A non-2xx answer fails before dest is opened, so no file is created for it.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            OutputStream out = new FileOutputStream(dest);
            try {
                // getContentLength() is -1 when the server gives no length, and progress listeners
                // then see a total of -1.
                copy(connection.getInputStream(), out, progress, connection.getContentLength(), task);
            } finally {
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out, DownloadProgress progress, long total, DownloadTask task) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Cancellation is checked after each read and before its write, so the chunk just
                // read is dropped. Copy then returns normally, without throwing.
                if (task != null && task.isCancelled()) {
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                if (progress != null) {
                    // Example: a 20000-byte body reports 8192, 16384 and then 20000, although a
                    // read may return fewer bytes than the buffer holds.
                    progress.update(done, total);
                }
            }
        } finally {
            // The input is closed in every case; closing the output is left to the caller.
            in.close();
        }
    }
}
