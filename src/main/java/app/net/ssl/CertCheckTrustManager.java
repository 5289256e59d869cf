/*
 * Trust manager that accepts a server chain only when HttpsManager's certificate check completes
 * without throwing. A CertificateException from that check is reported as a JSON event through
 * ClientHub and then rethrown. Any other throwable is wrapped in a new CertificateException and is
 * not reported.
 */
package app.net.ssl;

import android.content.Context;

import com.selroza.checkhttps.HttpsManager;

import app.net.facade.ClientHub;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CertCheckTrustManager implements X509TrustManager {
    public Context context;

    public CertCheckTrustManager(Context context) {
        this.context = context;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            HttpsManager.newInstance(this.context).isServerCertsMatch(chain);
        } catch (CertificateException e) {
            e.printStackTrace();
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("type", "check_certificate");
                jsonObj.put("step", "checkServerTrusted");
                jsonObj.put("error", e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            ClientHub.uploadJson(jsonObj);
            throw e;
        } catch (Throwable t) {
            t.printStackTrace();
            // Wrapping keeps the declared contract, so the TLS stack sees a certificate failure
            // for any error.
            throw new CertificateException(t);
        }
    }


    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }



    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
