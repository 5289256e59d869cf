/*
 * Returns the host's entry in HostRewriteInterceptor.replacedHosts when one exists, otherwise the
 * host unchanged.
 */
package app.net.ssl;

import network.request.interceptor.HostRewriteInterceptor;

public class MappedHostResolver implements HostResolver {
    @Override
    public String resolve(String originHost) {
        if (HostRewriteInterceptor.replacedHosts.containsKey(originHost)) {
            return HostRewriteInterceptor.replacedHosts.get(originHost);
        }
        return originHost;
    }
}
