// Stand-in for the certificate-pinning SDK com.selroza.checkhttps.HttpsManager: the chain must
// pass the platform's default trust store, and the host must match the leaf certificate's names.
package com.selroza.checkhttps;

import android.content.Context;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsManager {

    private final X509TrustManager platform;

    private HttpsManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            platform = found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HttpsManager newInstance(Context context) {
        return new HttpsManager();
    }

    public void isServerCertsMatch(X509Certificate[] chain) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("empty certificate chain");
        }
        platform.checkServerTrusted(chain, chain[0].getPublicKey().getAlgorithm());
    }

    public boolean isHostMatch(X509Certificate certificate, String host) throws CertificateParsingException {
        if (certificate == null || host == null) {
            return false;
        }
        String target = host.toLowerCase(Locale.US);
        Collection<List<?>> names = certificate.getSubjectAlternativeNames();
        if (names != null) {
            for (List<?> entry : names) {
                if (entry.size() > 1 && matches(String.valueOf(entry.get(1)).toLowerCase(Locale.US), target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(String pattern, String host) {
        if (pattern.startsWith("*.")) {
            int dot = host.indexOf('.');
            return dot > 0 && host.substring(dot).equals(pattern.substring(1));
        }
        return pattern.equals(host);
    }
}
