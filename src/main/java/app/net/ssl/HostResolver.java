/*
 * Maps an original host name to the name used for certificate host matching.
 */
package app.net.ssl;

public interface HostResolver {
    String resolve(String originHost);
}
