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

/**
 * Wrapper that forwards every overridden call to the wrapped connection, where all request and
 * response state lives. Timing starts when the wrapper is built and is reported only from
 * disconnect(), so a caller that never disconnects produces no report.
 */
public class ApmHttpUrlConnection extends HttpURLConnection {

    /**
     * Public so callers can reach the wrapped connection. netMonitorEnd reads the status code and
     * length from it, not from this wrapper.
     */
    public HttpURLConnection httpURLConnection;
    //统计监控参数定义
    private ApmNetworkMonitor apmNetworkMonitor;

    public ApmHttpUrlConnection(HttpURLConnection httpURLConnection) {
        // The superclass constructor requires a URL. The same one is passed so the inherited url
        // field matches the wrapped connection.
        super(httpURLConnection.getURL());
        this.httpURLConnection = httpURLConnection;
        // Null when this monitoring switch is off or the URL is null, in which case disconnect()
        // skips reporting.
        this.apmNetworkMonitor = UrlConnectionHook.netMonitorStart(httpURLConnection.getURL());
    }

    @Override
    public void addRequestProperty(String s, String s1) {
        this.httpURLConnection.addRequestProperty(s, s1);
    }

    @Override
    public void connect() throws IOException {
        // Rethrows unchanged. Java's precise rethrow sees only the checked exceptions the try
        // block can throw, so catching Exception still fits the IOException clause. The same
        // pattern repeats in the methods below.
        try {
            this.httpURLConnection.connect();
        } catch (Exception e) {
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
            // Clearing the reference turns a second disconnect() into a plain disconnect with no
            // second report. The isUpload flag in netMonitorEnd guards the same case.
            this.apmNetworkMonitor = null;
        }
        this.httpURLConnection.disconnect();
    }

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

    @Override
    public InputStream getErrorStream() {
        return this.httpURLConnection.getErrorStream();
    }

    @Override
    public long getExpiration() {
        return this.httpURLConnection.getExpiration();
    }

    @Override
    public String getHeaderField(int i) {
        return this.httpURLConnection.getHeaderField(i);
    }

    @Override
    public long getHeaderFieldDate(String s, long l) {
        return this.httpURLConnection.getHeaderFieldDate(s, l);
    }

    @Override
    public int getHeaderFieldInt(String s, int i) {
        return this.httpURLConnection.getHeaderFieldInt(s, i);
    }

    @Override
    public String getHeaderFieldKey(int i) {
        return this.httpURLConnection.getHeaderFieldKey(i);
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
    public String getRequestProperty(String s) {
        return this.httpURLConnection.getRequestProperty(s);
    }

    @Override
    public int getResponseCode() throws IOException {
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
    public void setAllowUserInteraction(boolean b) {
        this.httpURLConnection.setAllowUserInteraction(b);
    }

    @Override
    public void setChunkedStreamingMode(int i) {
        this.httpURLConnection.setChunkedStreamingMode(i);
    }

    @Override
    public void setConnectTimeout(int i) {
        this.httpURLConnection.setConnectTimeout(i);
    }

    @Override
    public void setDefaultUseCaches(boolean b) {
        this.httpURLConnection.setDefaultUseCaches(b);
    }

    @Override
    public void setDoInput(boolean b) {
        this.httpURLConnection.setDoInput(b);
    }

    @Override
    public void setDoOutput(boolean b) {
        this.httpURLConnection.setDoOutput(b);
    }

    @Override
    public void setFixedLengthStreamingMode(int i) {
        this.httpURLConnection.setFixedLengthStreamingMode(i);
    }

    @Override
    public void setFixedLengthStreamingMode(long l) {
        this.httpURLConnection.setFixedLengthStreamingMode(l);
    }

    @Override
    public void setIfModifiedSince(long l) {
        this.httpURLConnection.setIfModifiedSince(l);
    }

    @Override
    public void setInstanceFollowRedirects(boolean b) {
        this.httpURLConnection.setInstanceFollowRedirects(b);
    }

    @Override
    public void setReadTimeout(int i) {
        this.httpURLConnection.setReadTimeout(i);
    }

    @Override
    public void setRequestMethod(String s) throws ProtocolException {
        try {
            this.httpURLConnection.setRequestMethod(s);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String s, String s1) {
        this.httpURLConnection.setRequestProperty(s, s1);
    }

    @Override
    public void setUseCaches(boolean b) {
        this.httpURLConnection.setUseCaches(b);
    }

    @Override
    public String toString() {
        // Delegated so logs show the wrapped connection rather than this wrapper.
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
        try {
            return this.httpURLConnection.getContent(types);
        } catch (Exception e) {
            throw e;
        }
    }

}
