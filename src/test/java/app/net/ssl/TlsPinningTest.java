/*
 * Tests certificate and host checks using a certificate loaded from the gateway.pem resource.
 * setUp installs an AppClientApi delegate on ClientHub that captures uploaded JSON into reports,
 * so the tests can see what the trust manager reports. tearDown removes the delegate and clears
 * the static host map so that no state passes to the next test.
 */
package app.net.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSession;

import app.net.facade.AppClientApi;
import app.net.facade.ClientHub;
import network.request.interceptor.HostRewriteInterceptor;

@RunWith(RobolectricTestRunner.class)
public class TlsPinningTest {

    Context context;
    X509Certificate cert;
    final List<JSONObject> reports = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Loads the X.509 certificate that every fake session presents as its peer.
        cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("gateway.pem"));
        ClientHub.setDelegate(new AppClientApi(context) {
            @Override
            public void uploadJson(JSONObject obj) {
                reports.add(obj);
            }
        });
    }

    @After
    public void tearDown() {
        ClientHub.setDelegate(null);
        // replacedHosts is static, so entries put by one test would otherwise stay for the next.
        HostRewriteInterceptor.replacedHosts.clear();
    }

    SSLSession session() {
        // Dynamic proxy for SSLSession: getPeerCertificates returns the loaded certificate and
        // every other method returns null.
        return (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SSLSession.class},
                (proxy, method, args) -> "getPeerCertificates".equals(method.getName()) ? new Certificate[]{cert} : null);
    }

    @Test
    public void rewrittenIpIsVerifiedAgainstItsHost() {
        // Maps the IP to its host, so the verifier checks the IP against the certificate's host.
        HostRewriteInterceptor.replacedHosts.put("10.1.2.3", "gateway.example");
        HostMatchVerifier verifier = new HostMatchVerifier(new MappedHostResolver(), context);
        assertTrue(verifier.verify("10.1.2.3", session()));
        assertTrue(verifier.verify("gateway.example", session()));
        // The mapped IP and the host itself both pass; an unmapped IP and a different host both
        // fail with the same certificate.
        assertFalse(verifier.verify("10.9.9.9", session()));
        assertFalse(verifier.verify("other.example", session()));
    }

    @Test
    public void untrustedChainIsRefusedAndReported() {
        try {
            // Passing this single-certificate chain with auth type "EC" must throw
            // CertificateException, so reaching fail() means the chain was accepted.
            new CertCheckTrustManager(context).checkServerTrusted(new X509Certificate[]{cert}, "EC");
            fail();
        } catch (CertificateException expected) {
        }
        // Refusing the chain must upload exactly one report whose step field is
        // "checkServerTrusted".
        assertEquals(1, reports.size());
        assertEquals("checkServerTrusted", reports.get(0).optString("step"));
    }
}
