/*
 * Callback that receives a gateway response together with an integer result code.
 */
package app.net.callback;

import app.network.gateway.interceptor.GatewayResponse;

public interface ResponseCallback {
    void onResult(GatewayResponse response, int resultCode);
}
