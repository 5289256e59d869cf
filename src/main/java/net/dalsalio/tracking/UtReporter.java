/*
 * Feeds gateway JSON responses into an external UT library in debug builds and routes any result
 * it produces back to the original response callback. report checks the enabling conditions, packs
 * the callback and response details into an Object array passed through the library unchanged, and
 * starts a session via UtTracker; the session callback unpacks that array by fixed index.
 * configure, setTimeout and stop set the static state that report reads, and stop also halts the
 * library instance by reflection.
 */
package net.dalsalio.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.net.facade.ClientHub;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URL;

/**
 * ut写入
 */
public class UtReporter {
	/**
	 * Set only through configure; while it is false, report does nothing.
	 */
	private static boolean debugMode;
	/**
	 * Handed to UtTracker.startUt as its interval argument; stop sets it to -1.
	 */
	private static int interval;
	/**
	 * Handed to UtTracker.startUt as the timeout in milliseconds.
	 */
	private static int timeout = 350;

	/**
	 * ut写入
	 * @param context	上下文
	 * @param code		状态码
	 * @param message	消息
	 * @param url		链接
	 * @param jsonResult	json结果
	 * @param listener	监听器，用于回调下一步操作
	 */
	public static void report(Context context, int code, String message, final String url, final String jsonResult,final GatewayResponseCallback listener) {
		try {
			// Proceeds only when debug mode is on, the app is debuggable, both strings are
			// non-empty and the URL contains gw/generic.
			if (!(debugMode && isDebuggable(context))||TextUtils.isEmpty(jsonResult)||TextUtils.isEmpty(url)||!(url.contains("gw/generic"))) {
				return;
			}

			String baseUrl = null;
			Object[] objects = new Object[5];
			try{
				if (!TextUtils.isEmpty(url)) {
						// Keeps only the path, so a URL whose path is /gw/generic/list gives
						// baseUrl /gw/generic/list.
						baseUrl = new URL(url).getPath();
				}
				// The slot order here must match the casts in onCallBack below; if any step
				// throws, the later slots stay null.
				objects[0] = new WeakReference<Object>(listener);
				objects[1] = listener.getType();
				objects[2] = code;
				objects[3] = message;
				objects[4] = listener;
			}
			catch(Throwable e){

			}

			UtTracker.startUt(baseUrl, jsonResult, objects, interval, timeout,new UtCallback() {

				@Override
				public void onCallBack(String url, String key, String result, Object object2, Object[] objects) {
					try{
						if (TextUtils.isEmpty(result)) {
							return;
						}
						Log.d("UtInstance", "key=" + key + ",result=" + result);
						//取出透传的参数
						Type type = (Type) objects[1];
						int code = (Integer) objects[2];
						String message = (String) objects[3];
						WeakReference<Object> reference = (WeakReference<Object>) objects[0];
						GatewayResponseCallback listener = (GatewayResponseCallback) objects[4];
						// Parses result into the callback's declared type, the same one that
						// getType supplied above.
						Object data = new Gson().fromJson(result, type);

						if(data == null){
							return;
						}

						if(reference==null){
							return;
						}

						if(listener ==null){
							return;
						}

						// Delivers the parsed object first and then the raw JSON, through the same
						// callback the original response used.
						listener.onDataSuccess(code,message,data);
						listener.onJsonSuccess(result);
					}
					catch(Throwable e){

					}

				}

				// Shows a short toast such as /a,2/5 for item 2 of 5 at /a.
				@Override
				public void onProgress(String baseUrl, String currentUrl, int current, int total) {
					//会话进度
					Toast.makeText(context, currentUrl + "," + current + "/" + total, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(String url, String errMessage) {
					//会话错误
				}

				@Override
				public void onFinish(long interval, String url) {
					//会话结束
				}

				@Override
				public void onStart(String url) {
					//会话开始
				}
			});
		} catch (Throwable e) {

		}
	}

	public static void stop() {
		// Clearing debug mode first makes any later report return at once.
		configure(false, -1);
        stopUtInstance();
	}

    private static void stopUtInstance()
    {
        try {
            // Looked up by name so the library is optional; each kind of failure is only logged
            // under stopUtError.
            Class<?> cls = Class.forName("com.jd.jrapp.library.ut.UtInstance");
            Object object = cls
                    .getMethod("getInstance")
                    .invoke(new Object());
            cls.getMethod("stopUt").invoke(object);
        } catch (ClassNotFoundException e) {
            ClientHub.logMessage("stopUtError",e.getMessage());
        } catch (NoSuchMethodException e) {
            ClientHub.logMessage("stopUtError", e.getMessage());
        } catch (Exception e) {
            ClientHub.logMessage("stopUtError", e.getMessage());
        }
        catch (Throwable throwable){
            ClientHub.logMessage("stopUtError", throwable.getMessage());
        }
    }

	public static void configure(boolean debug, int interval) {
		UtReporter.debugMode = debug;
		UtReporter.interval = interval;
	}

	public static boolean isEnabled() {
		return debugMode;
	}

	public static void setTimeout(int t) {
		timeout = t;
	}

	public static boolean isDebuggable(Context context) {
		try {
			if (context == null) {
				return false;
			}
			// True only when the application's FLAG_DEBUGGABLE bit is set; a null context or any
			// error gives false.
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Throwable e) {
			return false;
		}
	}
}
