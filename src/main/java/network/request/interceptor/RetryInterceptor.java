/*
 * RetryInterceptor reports the request start to the callback, then waits for network connectivity,
 * checking up to retryCount times with retryInterval between checks. The request is always
 * returned unchanged; if the network is still down and toastOnFailure is set, a no-network message
 * is shown through the callback.
 */
package network.request.interceptor;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.library.network_v3.jrgetway.R;

import app.net.interceptor.BaseRequestInterceptor;

public class RetryInterceptor extends BaseRequestInterceptor {

    @Override
    public int priority() {
        return 200;
    }

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) {
        GatewayResponseCallback gwUrlCallback = getCallback();
        if(gwUrlCallback != null)
            gwUrlCallback.getJRGateWayResponseHandler().onRequestStart(rawRequest.getUrl());
        // With retryCount 3 and interval 1000, it sleeps at most three times, about three seconds,
        // and returns at the first check that finds a network.
        for(int i=0; i<rawRequest.getRetryCount(); i++) {
            if (com.jd.jr.nj.android.utils.NetworkUtils2.isNetworkAvailable(context)) {
                return rawRequest;
            }
            try {
                Thread.sleep(rawRequest.getRetryInterval());
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and stops waiting, so the caller can still see the
                // interruption.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // The network is checked again here because the loop may end early, or be skipped when
        // retryCount is 0.
        if (!com.jd.jr.nj.android.utils.NetworkUtils2.isNetworkAvailable(context) &&  rawRequest.isToastOnFailure()) {
            GatewayResponseCallback callback = getCallback();
            if (callback != null)
                callback.getJRGateWayResponseHandler().showMessage(context, context.getResources().getString(R.string.no_network));
        }
        return rawRequest;
    }
}
