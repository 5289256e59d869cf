/*
 * Extends JRResponse with a gateway result bean and a builder that carries it. newBuilder copies
 * the current bean into a fresh builder, so an interceptor can swap in a new bean and rebuild.
 * build() rejects a missing request, a negative code or a null message. request() narrows the base
 * request to ApiRequest.
 */
package app.network.gateway.interceptor;

import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import network.request.interceptor.ApiRequest;

public class GatewayResponse extends JRResponse {

    private GateWayResultBean bean;

    protected GatewayResponse(GatewayResponseBuilder builder) {
        super(builder);
        bean = builder.bean;
    }

    public GateWayResultBean getBean() {
        return bean;
    }

    @Override
    public GatewayResponseBuilder newBuilder() {
        return new GatewayResponseBuilder(this);
    }

    @Override
    public ApiRequest request() {
        // The cast throws ClassCastException if the response was built around a request that is
        // not an ApiRequest.
        return (ApiRequest) super.request();
    }


    public static class GatewayResponseBuilder extends Builder {

        private GateWayResultBean bean;

        public GatewayResponseBuilder() {
        }

        /**
         * Starts from a plain JRResponse, so the bean stays null until setBean is called.
         */
        public GatewayResponseBuilder(JRResponse response) {
            super(response);
        }

        public GatewayResponseBuilder(GatewayResponse response) {
            super(response);
            bean = response.bean;
        }

        public GatewayResponseBuilder setBean(GateWayResultBean bean) {
            this.bean = bean;
            return this;
        }

        @Override
        public GatewayResponse build() {
            if (request == null) throw new IllegalStateException("request == null");
            if (code < 0) throw new IllegalStateException("code < 0: " + code);
            if (message == null) throw new IllegalStateException("message == null");
            return new GatewayResponse(this);
        }
    }
}
