/*
 * Hostname verifier that maps the requested host through an optional HostResolver, then asks
 * HttpsManager whether the session's leaf certificate matches that host. Any throwable, such as a
 * session with no peer certificates, is reported as a JSON event through ClientHub and ends in
 * rejection.
 */
package app.net.ssl;

import android.content.Context;

import com.selroza.checkhttps.HttpsManager;

import app.net.facade.ClientHub;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class HostMatchVerifier  implements HostnameVerifier {
    private HostResolver urlResolver;
    private Context context;


    public HostMatchVerifier(HostResolver urlResolver, Context context) {
        this.urlResolver = urlResolver;
        this.context = context;
    }

    @Override
    public boolean verify(String raw, SSLSession sslSession) {
        try {
            // Without a resolver the raw host is checked as given; with one, the rewritten host is
            // compared instead.
            String host = urlResolver != null ? urlResolver.resolve(raw) : raw;
            X509Certificate certificate = (X509Certificate) sslSession.getPeerCertificates()[0];
            return HttpsManager.newInstance(context).isHostMatch(certificate, host);
        } catch (Throwable t) {
            t.printStackTrace();
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("type", "check_certificate");
                jsonObj.put("step", "verify");
                jsonObj.put("error", t.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            ClientHub.uploadJson(jsonObj);
        }
        // This line is reached only after an exception, so any failure rejects the host.
        return false;
    }
}
