/*
 * HostRewriteInterceptor replaces a gateway host name in the URL with an address looked up for it,
 * and keeps the name in a host header. It does this only when the client is online, the host
 * contains the gateway marker, the rewrite is not switched off and a lookup result exists; in
 * every other case the request passes through unchanged.
 */
package network.request.interceptor;

import android.text.TextUtils;

import app.net.interceptor.BaseRequestInterceptor;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HostRewriteInterceptor extends BaseRequestInterceptor {

    /**
     * A shared map from substituted address to original host, kept in insertion order. Entries are
     * added here and never removed in this code.
     */
    public static final Map<String, String> replacedHosts = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    @Override
    public int priority() {
        return 600;
    }

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) throws Exception {
        if (!app.net.facade.ClientHub.isOnline()) {
            return rawRequest;
        }
        URL url = rawRequest.getURL();
        if (url == null) {
            return rawRequest;
        }
        String host = url.getHost();
        if (TextUtils.isEmpty(host)) {
            return rawRequest;
        }
        if (!host.contains("gateway.example")) {
            return rawRequest;
        }
        if (app.net.facade.ClientHub.isHostRewriteSkipped()) {
            return rawRequest;
        }
        String gatewayIp = app.net.facade.ClientHub.getHostAddress(host);
        if (TextUtils.isEmpty(gatewayIp)) {
            return rawRequest;
        }
        ApiRequest.Builder builder = rawRequest.newBuilder();
        builder.addHeader("host", host);
        // Saved before the URL changes, so cache keys and logs keep the host name.
        builder.setOriginalUrl(rawRequest.getUrl());
        // String.replace changes every occurrence of the host text, including any that appear in
        // the path or query.
        builder.url(rawRequest.getUrl().replace(host, gatewayIp));
        // 记录替换后的地址对应的原始域名
        replacedHosts.put(gatewayIp, host);
        return builder.build();
    }
}
