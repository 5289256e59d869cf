/*
 * Wraps an existing HttpURLConnection so a network monitor can time it. Building the wrapper
 * starts a monitor for the URL. Each overridden method forwards to the wrapped connection.
 * disconnect ends the monitor before closing the wrapped connection. Overridden calls use the
 * wrapped connection's state, not the fields the wrapper inherits, and a connection that is never
 * disconnected through the wrapper is never reported.
 */
package com.jd.jrapp.library.sgm.network.urlconnection;

import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

public class ApmHttpUrlConnection extends HttpURLConnection {

    /**
     * Public field: calls made on it directly skip the wrapper, so disconnecting it alone ends no
     * monitor.
     */
    public HttpURLConnection httpURLConnection;
    //统计监控参数定义
    private ApmNetworkMonitor apmNetworkMonitor;

    /**
     * Timing starts when the wrapper is built, not at connect, so the measured span includes any
     * setup done in between. A null argument throws NullPointerException while the super call's
     * argument is evaluated.
     */
    public ApmHttpUrlConnection(HttpURLConnection httpURLConnection) {
        // The super constructor gets the same URL, but the overridden methods never read the
        // inherited fields.
        super(httpURLConnection.getURL());
        this.httpURLConnection = httpURLConnection;
        // If this returns null, disconnect reports nothing and only closes the connection.
        this.apmNetworkMonitor = UrlConnectionHook.netMonitorStart(httpURLConnection.getURL());
    }

    /**
     * Headers are stored only on the wrapped connection, so getRequestProperties shows what was
     * added here.
     */
    @Override
    public void addRequestProperty(String key, String value) {
        this.httpURLConnection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        try {
            this.httpURLConnection.connect();
        } catch (Exception e) {
            // A precise rethrow lets catching Exception compile under throws IOException, because
            // only IOException or unchecked exceptions reach here. Nothing is wrapped or reported,
            // and the monitor stays open until disconnect.
            throw e;
        }
    }

    @Override
    public void disconnect() {
        // Reporting runs before the wrapped connection is disconnected, so the response code and
        // length are still readable from it.
        //HTTP访问完成，进行网络结束监控
        if (this.apmNetworkMonitor != null) {
            // Passes the wrapped HttpURLConnection, so netMonitorEnd reads
            // its response code and content length.
            UrlConnectionHook.netMonitorEnd(apmNetworkMonitor, httpURLConnection);
            // Clearing the field makes a second disconnect skip netMonitorEnd, so each wrapper
            // reports at most once.
            this.apmNetworkMonitor = null;
        }
        // The wrapped connection is closed even when no monitor was started.
        this.httpURLConnection.disconnect();
    }

    /**
     * The plain getters and setters from here on forward without touching the monitor.
     */
    @Override
    public boolean getAllowUserInteraction() {
        return this.httpURLConnection.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return this.httpURLConnection.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        try {
            return this.httpURLConnection.getContent();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String getContentEncoding() {
        return this.httpURLConnection.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        // The wrapped value passes through unchanged, including -1 when the length is unknown.
        return this.httpURLConnection.getContentLength();
    }

    @Override
    public String getContentType() {
        return this.httpURLConnection.getContentType();
    }

    @Override
    public long getDate() {
        return this.httpURLConnection.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return this.httpURLConnection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return this.httpURLConnection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return this.httpURLConnection.getDoOutput();
    }

    /**
     * As on any HttpURLConnection, this is null unless the wrapped connection got an error
     * response.
     */
    @Override
    public InputStream getErrorStream() {
        return this.httpURLConnection.getErrorStream();
    }

    @Override
    public long getExpiration() {
        return this.httpURLConnection.getExpiration();
    }

    @Override
    public String getHeaderField(int index) {
        return this.httpURLConnection.getHeaderField(index);
    }

    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        return this.httpURLConnection.getHeaderFieldDate(name, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        return this.httpURLConnection.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int index) {
        return this.httpURLConnection.getHeaderFieldKey(index);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return this.httpURLConnection.getHeaderFields();
    }

    @Override
    public long getIfModifiedSince() {
        return this.httpURLConnection.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // For an error status, the wrapped call throws and the exception passes through unchanged;
        // the error body is then read with getErrorStream.
        try {
            return this.httpURLConnection.getInputStream();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return this.httpURLConnection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return this.httpURLConnection.getLastModified();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Requests a body stream from the wrapped connection, which needs setDoOutput(true) first;
        // any failure is rethrown as is.
        try {
            return this.httpURLConnection.getOutputStream();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        return this.httpURLConnection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return this.httpURLConnection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return this.httpURLConnection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return this.httpURLConnection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String key) {
        return this.httpURLConnection.getRequestProperty(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        // The wrapped connection connects on demand to get the status; a failure here does not end
        // the monitor.
        try {
            return this.httpURLConnection.getResponseCode();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            return this.httpURLConnection.getResponseMessage();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public URL getURL() {
        return this.httpURLConnection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return this.httpURLConnection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean enabled) {
        this.httpURLConnection.setAllowUserInteraction(enabled);
    }

    /**
     * As on any HttpURLConnection, the streaming modes must be set before connecting; the wrapped
     * connection enforces this.
     */
    @Override
    public void setChunkedStreamingMode(int chunkLen) {
        this.httpURLConnection.setChunkedStreamingMode(chunkLen);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        this.httpURLConnection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean enabled) {
        this.httpURLConnection.setDefaultUseCaches(enabled);
    }

    @Override
    public void setDoInput(boolean enabled) {
        this.httpURLConnection.setDoInput(enabled);
    }

    @Override
    public void setDoOutput(boolean enabled) {
        this.httpURLConnection.setDoOutput(enabled);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        this.httpURLConnection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        this.httpURLConnection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setIfModifiedSince(long time) {
        this.httpURLConnection.setIfModifiedSince(time);
    }

    @Override
    public void setInstanceFollowRedirects(boolean enabled) {
        this.httpURLConnection.setInstanceFollowRedirects(enabled);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        this.httpURLConnection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String requestMethod) throws ProtocolException {
        // An unsupported method name raises ProtocolException from the wrapped connection,
        // rethrown unchanged.
        try {
            this.httpURLConnection.setRequestMethod(requestMethod);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        this.httpURLConnection.setRequestProperty(key, value);
    }

    @Override
    public void setUseCaches(boolean enabled) {
        this.httpURLConnection.setUseCaches(enabled);
    }

    /**
     * Delegates so that log output describes the wrapped connection, not the wrapper.
     */
    @Override
    public String toString() {
        return this.httpURLConnection.toString();
    }

    @Override
    public boolean usingProxy() {
        return this.httpURLConnection.usingProxy();
    }

    @Override
    public String getHeaderField(String name) {
        return this.httpURLConnection.getHeaderField(name);
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        // Content decoding uses the wrapped connection's handlers, and the result is returned
        // unchanged.
        try {
            return this.httpURLConnection.getContent(types);
        } catch (Exception e) {
            throw e;
        }
    }

}
