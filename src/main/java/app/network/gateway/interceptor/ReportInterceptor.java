/*
 * Forwards a summary of each response to UtReporter, but only when reporting is enabled and
 * UtReporter.isDebuggable holds for the context. The report is posted to the main looper, so the
 * result code, message, URL and JSON string are read when it runs, not when the response arrives.
 * Every error is swallowed, and the response always passes on unchanged.
 */
package app.network.gateway.interceptor;

import android.content.Context;
import android.os.Handler;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;

import app.net.interceptor.BaseResponseInterceptor;
import net.dalsalio.tracking.UtReporter;

/**
 * 上报拦截器
 */
public class ReportInterceptor extends BaseResponseInterceptor<GatewayResponse> {

    @Override
    protected GatewayResponse transformResponse(GatewayResponse response) throws Exception {

        try {
            reportResponse(context, response, getResponseCallback());
        } catch (Throwable e) {
        }

        return response;
    }

    private void reportResponse(final Context context, final GatewayResponse response, final GatewayResponseCallback callback) {

        try {

            // A missing response or callback means nothing is reported.
            if (response == null || callback == null) {
                return;
            }

            if (!UtReporter.isEnabled() || !UtReporter.isDebuggable(context)) {
                return;
            }

            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    final int logic_code = response.getBean().getResultCode();
                    final String logic_message = response.getBean().getResultMsg();
                    final String url = response.request().getUrl();
                    final String json = response.getBean().getJsonString();

                    UtReporter.report(context, logic_code, logic_message, url, json, callback);
                }
            });

        } catch (Throwable e) {
        }
    }

    @Override
    public int priority() {
        return 500;
    }

}
