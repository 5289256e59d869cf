/*
 * Starts a UT session in an external library that is reached only by reflection, so this code
 * compiles and runs without it. startUt wraps the given UtCallback in a dynamic proxy of the
 * library's callback interface, and that proxy dispatches on the invoked method name to the
 * matching UtCallback method. It then fetches the library singleton and invokes its startUT method
 * with the path, JSON, pass-through data, interval, timeout and proxy. If the library or any
 * looked-up member is missing, the error is printed and no callback ever fires.
 */
package net.dalsalio.tracking;

import java.lang.reflect.Method;

/**
 * UT，接口遥测系列
 */
@SuppressWarnings("unchecked")
public class UtTracker {

	private static final String TAG = "AutoTestWay";
	/** Ut回调类 */
	private static String UT_CALLBACK_CLASS_NAME = "com.jd.jrapp.library.ut.IUtCallback";
	/** Ut回调方法 */
	private static String CALLBACK_METHOD_NAME = "onCallBack";
	/**
	 * Method names the proxy compares against; a mismatch with the library silently drops that
	 * kind of callback.
	 */
	private static String START_METHOD_NAME = "onStart";
	private static String FINISH_METHOD_NAME = "onFinish";
	private static String ERROR_METHOD_NAME = "onError";
	private static String PROGRESS_METHOD_NAME = "onProgress";
	/** Ut启动方法 */
	private static String START_UT_METHOD_NAME = "startUT";
	/**
	 * Class and factory method names for the library singleton; a mismatch makes startUt print an
	 * error and return.
	 */
	private static String UT_INSTANCE_CLASS_NAME = "com.jd.jrapp.library.ut.UtInstance";
	private static String GET_INSTANCE_METHOD_NAME = "getInstance";

    static String getCallbackName() {
        return CALLBACK_METHOD_NAME;
    }

    static String getFinishName() {
        return FINISH_METHOD_NAME;
    }

	/**
	 * 进行UT调用
	 * @param path  接口路径
	 * @param jsonResult    接口返回数据
	 * @param data  自定义透传参数
	 * @param timeoutInterval   调用间隔
	 * @param timeoutMilliseconds   超时时间
	 * @param callback  回调方法
	 */
    public static void startUt(String path, String jsonResult, final Object[] data, int timeoutInterval, int timeoutMilliseconds, final UtCallback callback) {
		try {
			ProxyInvocationHandler proxy = new ProxyInvocationHandler() {
				@Override
				public Object invoke(Object object, Method method, Object[] args) throws Throwable {
					String mname = method.getName();
					// Dispatch is by name only, so each branch reads its arguments by position, in
					// the order the library passes them.
					if (mname.equals(getCallbackName())) {
						if (args != null && args.length > 0) {
                            if (callback != null) {
                                if (args != null && args.length > 2) {
                                    callback.onCallBack((String) args[0], (String) args[1], (String) args[2], args[3], (Object[]) args[4]);
                                }
                            }

						}
					} else if (mname.equals(getFinishName())) {
						// The defaults 0 and null are reported when the library passes fewer than
						// two arguments.
						long interval = 0;
						String key = null;
						if (args != null && args.length > 1) {
							interval = (Long) args[0];
							key = (String) args[1];
						}
						if (callback != null) {
							callback.onFinish(interval, key);
						}
					}
                    else if (mname.equals(PROGRESS_METHOD_NAME)) {
                        String baseUrl = null, currentUrl = null;
                        int current = 0, total = 0;
                        if (args != null && args.length > 1) {
                            baseUrl = (String) args[0];
                            currentUrl = (String) args[1];
                            current = (Integer) args[2];
                            total = (Integer) args[3];
                        }
                        if (callback != null) {
                            callback.onProgress(baseUrl, currentUrl, current, total);
                        }
                    }
                    else if (mname.equals(START_METHOD_NAME)) {
                        String key = null;
                        if (args != null && args.length > 0) {
                            key = (String) args[0];
                        }
                        if (callback != null) {
							callback.onStart(key);
						}
                    }
                    else if (mname.equals(ERROR_METHOD_NAME)) {
                        String key = null;
                        String result = null;
                        if (args != null && args.length > 0) {
                            key = (String) args[0];
                            result = (String) args[1];
                        }
                        if (callback != null) {
							callback.onError(key, result);
						}
                    }
					// Every proxied call, handled or not, returns the base handler's null.
					return super.invoke(object, method, args);
				}
			};

			final Class<?> utInstanceClass = Class.forName(UT_INSTANCE_CLASS_NAME);
			// Invoked with a null receiver, so getInstance must be static.
			Object utInstance = utInstanceClass.getMethod(GET_INSTANCE_METHOD_NAME).invoke(null);//获取ut实例
			Class callbackInterface = Class.forName(UT_CALLBACK_CLASS_NAME);//ut回调接口
			Object callbackProxy = ProxyInvocationHandler.newProxy(new Class[] {callbackInterface}, proxy);
			// The parameter list must match the library method exactly; the int timeout is widened
			// to the long parameter during reflective invocation.
			Method method = utInstanceClass.getDeclaredMethod(START_UT_METHOD_NAME, String.class, String.class, Object[].class, int.class, long.class, callbackInterface);
			method.invoke(utInstance, path,
                    jsonResult,
                    data,
                    timeoutInterval,
                    timeoutMilliseconds,
                    callbackProxy);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
