/*
 * Builds the parameters for two remote calls, fetching release data and reporting collected data,
 * and hands them to subclass transport methods. It then routes fetch results to the
 * ResourceCallback held by the request's ResourceSpec. init must run before fetchReleaseData or
 * reportData, since both read config and options. Subclasses call deliverResponse or deliverError
 * when a reply arrives.
 */
package delivery.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.resource.loader.ResourceCallback;
import app.resource.loader.ResourceRequest;
import app.resource.loader.ResourceSpec;
import delivery.response.ResourceParam;
import delivery.response.ResourceResponse;
import app.net.facade.ClientHub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractNetwork2 {

	/**
	 * Error type given to the callback for failures found in the response body rather than in the
	 * transport.
	 */
	public static final int ERROR_CODE = 101;
	private String packageName;
	protected Context context;
	protected ResourceRequest config;
	protected ResourceSpec options;

	public AbstractNetwork2(Context context) {
		this.context = context;
		this.packageName = context.getPackageName();
	}

	public void init (ResourceRequest request) {
		config = request;
		options = request.getResources();
	}

	public void fetchReleaseData() {
		Map<String ,Object> params = new HashMap<>();
		// Spec parameters are copied first, so the fixed keys below overwrite any spec entry with
		// the same name.
		params.putAll(options.getParams());
		params.put("type" , options.getType());
		params.put("buildVersion", config.getType());
		params.put("appCode" , config.getAppCode());
		params.put("packageName" , packageName);
		if (!TextUtils.isEmpty(config.getExtra())) {
			params.put("clientVersion" , config.getExtra());
		}
		if (!TextUtils.isEmpty(config.getKey())) {
			params.put("deviceId" , config.getKey());
		}
		if (!TextUtils.isEmpty(config.getModule())) {
			params.put("src" , config.getModule());
		}
		String buildNumber = "";
		// Any failure while reading the build number is swallowed and leaves it empty.
		try {
			buildNumber = ClientHub.getBuildNumber();
		} catch (Throwable e) {}
		// Device info is sent only without a build number: for example, if getBuildNumber throws,
		// deviceInfo carries the OS release and model as JSON text.
		if (TextUtils.isEmpty(buildNumber)) {
			JSONObject deviceInfo = new JSONObject();
			try {
				deviceInfo.put("systemVersion", "" + Build.VERSION.RELEASE);
			} catch (JSONException ignore) {
			}
			try {
				deviceInfo.put("deviceModel", "" + Build.MODEL);
			} catch (JSONException ignore) {
			}
			params.put("deviceInfo" , deviceInfo.toString());
		}
		requestReleaseData(params);
	}

	public void reportData(List<ResourceParam> params) {
		Map<String ,Object> requestParam = new HashMap<>();
		requestParam.putAll(options.getParams());
		requestParam.put("businessType" , options.getType());
		requestParam.put("buildVersion", config.getType());
		requestParam.put("appCode" , config.getAppCode());
		// Same base as fetchReleaseData, but the spec type goes under businessType and the report
		// list is passed as one value.
		requestParam.put("params" , params);
		requestCollectingData(requestParam);
	}

	protected abstract void requestReleaseData (Map<String ,Object> params);

	protected abstract void requestCollectingData(Map<String ,Object> params);

	/**
	 * Does nothing when init has not run or no callback is set.
	 */
	protected void deliverResponse(ResourceResponse response) {
		if (options != null) {
			ResourceCallback callback = options.getCallback();
			if (callback != null) {
				if (response != null) {
					try {
						// Success needs both code "00000" and the success flag; data is turned
						// into JSON and parsed into callback.getType().
						if ("00000".equals(response.code) && response.success) {
							callback.onSuccess(new Gson().fromJson(new Gson().toJson(response.data), callback.getType()));
						} else {
							callback.onError(ERROR_CODE, -1, "", new RuntimeException(response.toString()));
						}
					} catch (Throwable e) {
						callback.onError(ERROR_CODE, -1, "" , new RuntimeException(response.toString()));
					}
				} else {
					callback.onError(ERROR_CODE, -1, "response == null", null);
				}
			}
		}
	}
	
	protected void deliverError(int errorType , int errorCode , String errorMsg , Exception e) {
		if (options != null) {
			ResourceCallback callback = options.getCallback();
			if (callback != null) {
				callback.onError(errorType, errorCode, errorMsg, e);
			}
		}
	}

}
