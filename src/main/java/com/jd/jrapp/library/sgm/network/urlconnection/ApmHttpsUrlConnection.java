/*
 * Wraps an existing HttpsURLConnection so a network timing record can be taken around it, while
 * callers keep using the standard HTTPS connection API. The constructor starts a record from the
 * wrapped connection's URL through UrlConnectionHook.netMonitorStart. Each overridden method
 * forwards to the wrapped connection. disconnect hands the record and the wrapped connection to
 * UrlConnectionHook.netMonitorEnd before disconnecting it. The record is the only state the
 * wrapper owns; request settings, headers, streams and TLS details live in the wrapped connection.
 * A record is reported only when disconnect is called on this wrapper.
 */
package com.jd.jrapp.library.sgm.network.urlconnection;

import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class ApmHttpsUrlConnection extends HttpsURLConnection {

    /**
     * The real connection that does all the I/O. Every overridden getter and setter reads or
     * writes this object, so the superclass fields set up by super(url) are not updated by them.
     * The monitor record below stays null when monitoring is off.
     */
    public HttpsURLConnection httpsURLConnection;
    //统计监控参数定义
    private ApmNetworkMonitor apmNetworkMonitor;

    /**
     * The connection must be non-null, because its URL is read both for the superclass and for the
     * monitor. The monitor comes back null when ApmUtils.isOpen(2) is false or when setup fails,
     * and then disconnect reports nothing.
     */
    public ApmHttpsUrlConnection(HttpsURLConnection httpsURLConnection) {
        super(httpsURLConnection.getURL());
        this.httpsURLConnection = httpsURLConnection;
        // The request time is stamped when the wrapper is built, not when connect runs. The logged
        // cost therefore covers setup, connecting and reading up to disconnect. For example, a
        // wrapper built at 1000 ms and disconnected at 1350 ms gives a cost of 350.
        this.apmNetworkMonitor = UrlConnectionHook.netMonitorStart(httpsURLConnection.getURL());
    }


    @Override
    public void addRequestProperty(String key, String value) {
        this.httpsURLConnection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        // The catch rethrows the same object unchanged. Java's precise rethrow means only
        // IOException or unchecked exceptions can reach it, so the throws clause stays valid. The
        // same pattern recurs in the other try blocks below.
        try {
            this.httpsURLConnection.connect();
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
            // netMonitorEnd calls getResponseCode on the wrapped connection, which connects and
            // waits for a response if none has been read yet. Any failure there is swallowed
            // inside the hook, so disconnect itself never throws from reporting.
            UrlConnectionHook.netMonitorEnd(apmNetworkMonitor, httpsURLConnection);
            // Clearing the field makes a second disconnect skip reporting; the record's isUpload
            // flag guards the same case inside the hook.
            this.apmNetworkMonitor = null;
        }
        // Runs whether or not a record existed, so disconnecting behaves the same with monitoring
        // off.
        this.httpsURLConnection.disconnect();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return this.httpsURLConnection.getAllowUserInteraction();
    }

    @Override
    public String getCipherSuite() {
        return this.httpsURLConnection.getCipherSuite();
    }

    @Override
    public int getConnectTimeout() {
        return this.httpsURLConnection.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        try {
            return this.httpsURLConnection.getContent();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String getContentEncoding() {
        return this.httpsURLConnection.getContentEncoding();
    }

    @Override
    public int getContentLength() {
        return this.httpsURLConnection.getContentLength();
    }

    @Override
    public String getContentType() {
        return this.httpsURLConnection.getContentType();
    }

    @Override
    public long getDate() {
        return this.httpsURLConnection.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return this.httpsURLConnection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return this.httpsURLConnection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return this.httpsURLConnection.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        return this.httpsURLConnection.getErrorStream();
    }

    @Override
    public long getExpiration() {
        return this.httpsURLConnection.getExpiration();
    }

    @Override
    public String getHeaderField(int index) {
        return this.httpsURLConnection.getHeaderField(index);
    }

    @Override
    public long getHeaderFieldDate(String name, long defaultValue) {
        return this.httpsURLConnection.getHeaderFieldDate(name, defaultValue);
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        return this.httpsURLConnection.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public String getHeaderFieldKey(int index) {
        return this.httpsURLConnection.getHeaderFieldKey(index);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return this.httpsURLConnection.getHeaderFields();
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return this.httpsURLConnection.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return this.httpsURLConnection.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            // Getting or reading the stream does not touch the record; only disconnect closes it.
            return this.httpsURLConnection.getInputStream();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return this.httpsURLConnection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return this.httpsURLConnection.getLastModified();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return this.httpsURLConnection.getLocalCertificates();
    }

    @Override
    public Principal getLocalPrincipal() {
        return this.httpsURLConnection.getLocalPrincipal();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            return this.httpsURLConnection.getOutputStream();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
        return this.httpsURLConnection.getPeerPrincipal();
    }

    @Override
    public Permission getPermission() throws IOException {
        return this.httpsURLConnection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return this.httpsURLConnection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return this.httpsURLConnection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return this.httpsURLConnection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String key) {
        return this.httpsURLConnection.getRequestProperty(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        try {
            // Reading the code here leaves the record alone. netMonitorEnd reads the code again
            // from the wrapped connection at disconnect.
            return this.httpsURLConnection.getResponseCode();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            return this.httpsURLConnection.getResponseMessage();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return this.httpsURLConnection.getSSLSocketFactory();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        // The throws clause here is SSLPeerUnverifiedException. Precise rethrow likewise limits
        // what can escape the catch to that type or unchecked exceptions.
        try {
            return this.httpsURLConnection.getServerCertificates();
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public URL getURL() {
        // Reads from the wrapped connection rather than from the superclass field set by
        // super(url).
        return this.httpsURLConnection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return this.httpsURLConnection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean enabled) {
        this.httpsURLConnection.setAllowUserInteraction(enabled);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLen) {
        this.httpsURLConnection.setChunkedStreamingMode(chunkLen);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        this.httpsURLConnection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean enabled) {
        this.httpsURLConnection.setDefaultUseCaches(enabled);
    }

    @Override
    public void setDoInput(boolean enabled) {
        this.httpsURLConnection.setDoInput(enabled);
    }

    @Override
    public void setDoOutput(boolean enabled) {
        this.httpsURLConnection.setDoOutput(enabled);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        this.httpsURLConnection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        this.httpsURLConnection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.httpsURLConnection.setHostnameVerifier(hostnameVerifier);
    }

    @Override
    public void setIfModifiedSince(long time) {
        this.httpsURLConnection.setIfModifiedSince(time);
    }

    @Override
    public void setInstanceFollowRedirects(boolean enabled) {
        this.httpsURLConnection.setInstanceFollowRedirects(enabled);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        this.httpsURLConnection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String requestMethod) throws ProtocolException {
        // An invalid method name, or one set after connecting, raises ProtocolException from the
        // wrapped connection and passes through unchanged.
        try {
            this.httpsURLConnection.setRequestMethod(requestMethod);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        // Headers are stored only on the wrapped connection. getRequestProperty and
        // getRequestProperties forward as well, so they see these headers.
        this.httpsURLConnection.setRequestProperty(key, value);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
    }

    @Override
    public void setUseCaches(boolean enabled) {
        this.httpsURLConnection.setUseCaches(enabled);
    }

    @Override
    public String toString() {
        // Shows the wrapped connection's text, so logs show no sign of the wrapper.
        return this.httpsURLConnection.toString();
    }

    @Override
    public boolean usingProxy() {
        return this.httpsURLConnection.usingProxy();
    }

    @Override
    public String getHeaderField(String name) {
        return this.httpsURLConnection.getHeaderField(name);
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        // Forwards like the no-argument getContent; the types array is passed through as given.
        try {
            return this.httpsURLConnection.getContent(types);
        } catch (Exception e) {
            throw e;
        }
    }

}
