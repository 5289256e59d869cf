/*
 * Sends the parameters from AbstractNetwork2 as URL parameters to two gateway paths under baseUrl,
 * with cache and signing turned off, using a new GatewayClient for each request. FetchCallback
 * passes fetch results to deliverResponse or deliverError; ReportCallback only logs, in debug
 * mode. Both callbacks are built with RunPlace.WORK_THREAD, which decides the thread the gateway
 * calls them on.
 */
package delivery.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.RunPlace;

import delivery.response.BaseResponse;
import delivery.response.ResourceResponse;
import net.dalsalio.GatewayClient;
import app.net.facade.ClientHub;
import app.net.interceptor.BaseRequestInterceptor;
import network.request.interceptor.ApiRequest;

import java.util.Map;

public class DefaultNetwork extends AbstractNetwork2 {

	private String baseUrl ;

	public DefaultNetwork(Context context) {
		// Takes the base URL from ClientHub.
		this(context , ClientHub.getGatewayUrl());
	}

	public DefaultNetwork(Context context, String baseUrl) {
		super(context);
		this.baseUrl = baseUrl;
		// The client built here is discarded; it exists so that a missing gateway library fails at
		// construction as a RuntimeException.
		try {
			new GatewayClient(context);
		} catch (Throwable e) {
			throw new RuntimeException("Deliverer DefaultNetwork construction fail , please compile 'com.jd.jrapp.library:bmcnetwork_jrgetway' or customize AbstractNetwork and set it", e);
		}
	}

	@Override
	public void requestReleaseData(Map params) {
		final String url = baseUrl + "/gw/generic/app/newna/m/getReleaseData";
		ApiRequest.Builder builder = new ApiRequest.Builder()
				.putUrlParams(params)
				.disableCache()
				.disableSign()
				.url(url);
		GatewayClient client = new GatewayClient(context);
		client.sendRequest(builder.build(), new FetchCallback(this));
	}

	@Override
	public void requestCollectingData(Map<String, Object> params) {
		final String url = baseUrl + "/gw/generic/app/newna/m/collectingData";
		ApiRequest.Builder builder = new ApiRequest.Builder()
				.putUrlParams(params)
				.disableCache()
				.disableSign()
				.url(url);
		GatewayClient client = new GatewayClient(context);
		client.sendRequest(builder.build(), new ReportCallback(this));
	}

	/**
	 * Holds the network so replies reach its callback; its debug check reads config, which init
	 * sets.
	 */
	public static class FetchCallback extends GatewayResponseCallback<ResourceResponse> {

		private DefaultNetwork network;

		FetchCallback(DefaultNetwork network) {
			super(RunPlace.WORK_THREAD);
			this.network = network;
		}

		@Override
		public void onDataSuccess(int code, String msg, ResourceResponse response) {
			super.onDataSuccess(code, msg, response);
			if (network.config.isDebug()) Log.d("Deliverer" , "deliver fetch success:" + new Gson().toJson(response));
			if (network != null) {
				network.deliverResponse(response);
			}
		}

		@Override
		public void onFailure(int httpCode, int errorCode, String errorMessage, Exception exception) {
			super.onFailure(httpCode, errorCode, errorMessage, exception);
			if (network.config.isDebug()) {
				Log.d("Deliverer" , "deliver fetch fail:" + (exception != null ? exception.getMessage() : errorMessage));
				if (exception != null) exception.printStackTrace();
			}
			if (network != null) {
				// The HTTP code is passed as the error type, unlike the fixed ERROR_CODE used for
				// failures found in the response body.
				network.deliverError(httpCode, errorCode, errorMessage, exception);
			}
		}
	}

	/**
	 * Report results are logged in debug mode and otherwise dropped; no ResourceCallback is told.
	 */
	public static class ReportCallback extends GatewayResponseCallback<BaseResponse> {

		private DefaultNetwork network ;

		ReportCallback(DefaultNetwork network) {
			super(RunPlace.WORK_THREAD);
			this.network = network;
		}

		@Override
		public void onDataSuccess(int code, String msg, BaseResponse response) {
			super.onDataSuccess(code, msg, response);
			if (network.config.isDebug()) Log.d("Deliverer" , "deliver report success:" + new Gson().toJson(response));
		}

		@Override
		public void onFailure(int httpCode, int errorCode, String errorMessage, Exception exception) {
			super.onFailure(httpCode, errorCode, errorMessage, exception);
			if (network.config.isDebug()) {
				Log.d("Deliverer" , "deliver report fail:" + (exception != null ? exception.getMessage() : errorMessage));
				if (exception != null) exception.printStackTrace();
			}
		}
	}


	/**
	 * Rebuilds each request it intercepts with fixed deviceId, clientVersion and buildVersion URL
	 * parameters.
	 */
	public static class HeaderInterceptor extends BaseRequestInterceptor {
		@Override
		protected ApiRequest requestInterceptor(ApiRequest request) throws Exception {
			ApiRequest newRequest = request.newBuilder()
					.putUrlParam("deviceId", "358520086110900")
					.putUrlParam("clientVersion", "6.0.30")
					.putUrlParam("buildVersion", 300)
					.build();
			return newRequest;
		}

		@Override
		public int priority() {
			return 250;
		}
	}

}
